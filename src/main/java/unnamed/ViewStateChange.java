/*
 * Carries one view-state event: the new ViewState plus a map of string extras that starts empty
 * and can be filled by callers.
 */
package unnamed;

import java.util.HashMap;

public final class ViewStateChange {

  public final ViewState state;

  public enum ViewState {
   RENDERED, VISIBLE, HIDDEN, DESTROYED, CLOSED, READY, RESIZED, BRIDGE_ADDED, BACK_BUTTON_PRESSED,
  }

  final HashMap<String, String> extras;

  public ViewStateChange(final ViewState state) {
    this.extras = new HashMap<String, String>();
    this.state = state;
  }
}
