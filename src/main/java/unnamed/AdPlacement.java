/*
 * Maps lowercase hyphenated placement names onto the enum constants, so text such as "top-left"
 * can be turned into a screen position through fromName.
 */
package unnamed;

import java.util.HashMap;

public enum AdPlacement {
  TOP_LEFT, TOP_RIGHT, CENTER, BOTTOM_LEFT, BOTTOM_RIGHT, TOP_CENTER, BOTTOM_CENTER;

  private static final HashMap<String, AdPlacement> valueByName;

  static {
    (valueByName = new HashMap<String, AdPlacement>()).put("top-left", AdPlacement.TOP_LEFT);
    AdPlacement.valueByName.put("top-right", AdPlacement.TOP_RIGHT);
    AdPlacement.valueByName.put("top-center", AdPlacement.TOP_CENTER);
    AdPlacement.valueByName.put("bottom-left", AdPlacement.BOTTOM_LEFT);
    AdPlacement.valueByName.put("bottom-right", AdPlacement.BOTTOM_RIGHT);
    AdPlacement.valueByName.put("bottom-center", AdPlacement.BOTTOM_CENTER);
    AdPlacement.valueByName.put("center", AdPlacement.CENTER);
  }

  /**
   * Lookup is exact and case-sensitive: "top-left" gives TOP_LEFT, but "TOP_LEFT", "Top-Left", an
   * unknown name or null all give null, which callers must handle.
   */
  public static AdPlacement fromName(final String name) {
    return AdPlacement.valueByName.get(name);
  }
}
