/*
 * Holds resize settings in a JSONObject that is seeded with a top-right custom close position and
 * with offscreen placement allowed. Width and height are read back from that object and are 0
 * while unset.
 */
package unnamed;

import org.json.JSONObject;

final class ResizeProperties {
  final JSONObject json;
  private final String closePosition;
  final Boolean allowOffscreen;

  public ResizeProperties() {
    this.json = new JSONObject();
    this.closePosition = "top-right";
    this.allowOffscreen = true;
    // The fields hold only the values seeded here, so later edits to json are not reflected in
    // closePosition or allowOffscreen.
    JsonUtils.putString(this.json, "customClosePosition", this.closePosition);
    JsonUtils.putBoolean(this.json, "allowOffscreen", this.allowOffscreen);
  }

  public final int getWidth() {
    return JsonUtils.getInt(this.json, "width", 0);
  }

  public final int getHeight() {
    return JsonUtils.getInt(this.json, "height", 0);
  }
}
