/*
 * Callback that receives a single string result through onResult.
 */
package unnamed;

interface StringCallback {
  void onResult(String result);
}
