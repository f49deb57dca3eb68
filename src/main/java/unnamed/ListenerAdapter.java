/*
 * Implements Callbacks.Listener with no members of its own; the controller argument is not kept.
 */
package unnamed;

public final class ListenerAdapter implements Callbacks.Listener {
   public ListenerAdapter(Controller controller) {
   }
}
