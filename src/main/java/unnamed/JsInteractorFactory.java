/*
 * Builds a JavascriptAdController for the given helper, giving each controller its own new
 * JavascriptInteractor.
 */
package unnamed;

import com.amazon.device.ads.JavascriptInteractor;

final class JsInteractorFactory implements AdControllerFactory  {

  @Override
  public final AdController createController(final AdControllerHelper helper) {
    final JavascriptInteractor javascriptInteractor = new JavascriptInteractor();
    return new JavascriptAdController(helper, javascriptInteractor);
  }
}
