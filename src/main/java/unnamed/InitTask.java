/*
 * Starts the Dispatcher, then sends it a new DispatchRequest.
 */
package unnamed;

public final class InitTask implements Runnable {
   @Override
   public final void run() {
      Dispatcher.start();
      Dispatcher.dispatch(new DispatchRequest());
   }
}
