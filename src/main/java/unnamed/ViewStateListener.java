/*
 * Receives each view-state change together with an AdControllerHelper.
 */
package unnamed;

public interface ViewStateListener {
  void onViewStateChanged(ViewStateChange value, AdControllerHelper helper);
}
