/*
 * Wraps org.json reads and writes so that callers get a default or null instead of an exception.
 * Each getter treats a missing key and an explicit JSON null the same way and returns the default.
 * Each put swallows JSONException.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
  public static int getInt(final JSONObject json, final String name, final int defaultValue) {
    // optInt also falls back to defaultValue when the value can't be coerced, so "12" gives 12
    // while "abc" gives defaultValue.
    return !json.isNull(name) ? json.optInt(name, defaultValue) : defaultValue;
  }

  public static String getString(final JSONObject json, final String name, final String defaultValue) {
    return !json.isNull(name) ? json.optString(name, defaultValue) : defaultValue;
  }

  public static JSONArray getJsonArray(final JSONObject json, final String name) {
    return !json.isNull(name) ? json.optJSONArray(name) : null;
  }

  /**
   * Malformed text returns null, so callers check for null instead of catching JSONException.
   */
  public static JSONObject parseJsonObject(final String jsonString) {
    JSONObject jsonObj;
    try { jsonObj = new JSONObject(jsonString); } catch (JSONException e) {
      jsonObj = null;
    }

    return jsonObj;
  }

  public static JSONObject getJsonObjectAt(final JSONArray array, final int index) {
    JSONObject jsonObject = null;

    // An index outside the array counts as null here and also returns null. An element that is not
    // an object makes getJSONObject throw, and that case returns null as well.
    if (!array.isNull(index)) {
      try { jsonObject = array.getJSONObject(index); } catch (JSONException e) {

      }
    }

    return jsonObject;
  }

  public static void putLong(final JSONObject json, final String name, final long value) {
    try { json.put(name, value); } catch (JSONException e) {

    }
  }

  public static boolean getBoolean(final JSONObject json, final String name, final boolean defaultValue) {
    return !json.isNull(name) ? json.optBoolean(name, defaultValue) : defaultValue;
  }

  public static void putInt(final JSONObject json, final String name, final int value) {
    try { json.put(name, value); } catch (JSONException e) {

    }
  }

  public static void putString(final JSONObject json, final String name, final String value) {
    // Null and empty strings are skipped, so the key stays absent, or keeps its earlier value,
    // rather than being written as empty.
    if(value == null || value.equals("")){
      return;
    }

    try {
      json.put(name, value);
    } catch (JSONException e) {

    }
  }

  public static void putBoolean(final JSONObject json, final String name, final boolean value) {
    try { json.put(name, value); } catch (JSONException e) {

    }
  }
}
