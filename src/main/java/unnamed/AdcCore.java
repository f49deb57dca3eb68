/*
 * Holds the static core of the SDK: a shared Context, a lazily built Controller, one-time
 * initialization, and helpers used throughout. Most helpers read or write a Json wrapper while
 * locking on its data object, and they log JSON errors rather than throw them. getController
 * builds the Controller on first use from an AppInfo file read through loadObject, which calls
 * getController again, so the field must be assigned before that read. Listener helpers add to the
 * registry's per-name lists, and dispatchEvents runs the registry's dispatchers. Other helpers
 * build bridge calls for a WebView, insert a script tag into HTML and resolve cursor columns.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements EventLogger only to write a debug note; init passes one instance to ViewController.
 */
public final class AdcCore implements EventLogger {
   @SuppressLint({"StaticFieldLeak"})
   public static Context context;
   /**
    * Set lazily by getController; once it is set, later calls return this same instance.
    */
   public static Controller controller;
   public static boolean initialized;
   public static boolean listening;
   /**
    * Its started flag makes init do its setup only once.
    */
   public static final InitState state = new InitState();

   // Alternates the characters of both strings; the first may be at most one character longer.
   public static String interleave(String first, String second) {
      int firstLength = first.length();
      int secondLength = second.length();
      // The length difference must be 0 or 1. For example, "abc" and "de" give "adbec", while "ab"
      // and "abc" throw.
      if(firstLength - secondLength >= 0 && firstLength - secondLength <= 1) {
         StringBuilder builder = new StringBuilder(first.length() + second.length());

         for(int index = 0; index < first.length(); ++index) {
            builder.append(first.charAt(index));
            // When second is one shorter, the last character of first has no partner and is
            // appended alone.
            if(second.length() > index) {
               builder.append(second.charAt(index));
            }
         }

         return builder.toString();
      } else {
         throw new IllegalArgumentException("Invalid input received");
      }
   }

   /**
    * Splits the raw query on '&' and each pair on '=', then URL-decodes key and value into map, so
    * a repeated key keeps its last value. "a=1&b" gives a→"1" and b→null, and "k=" also gives null
    * because split drops trailing empty strings. "a=1=2" throws IllegalArgumentException, and
    * pairs read before it stay in map.
    */
   public static void parseQuery(URI uri, HashMap map) {
      Scanner scanner = new Scanner(uri.getRawQuery());
      scanner.useDelimiter("&");

      try {
         while(scanner.hasNext()) {
            String[] pair = scanner.next().split("=");
            String value;
            if(pair.length == 1) {
               value = null;
            } else {
               if(pair.length != 2) {
                  throw new IllegalArgumentException("qpi");
               }

               value = URLDecoder.decode(pair[1], "UTF-8");
            }

            map.put(URLDecoder.decode(pair[0], "UTF-8"), value);
         }
      } catch (UnsupportedEncodingException e) {
         // UTF-8 is always supported
      }
   }

   /**
    * Reads under the object's lock; fallback comes back when the key is missing or its value
    * cannot be turned into a long.
    */
   public static long getLong(Json json, String key, long fallback) {
      synchronized(json.data) {
         fallback = json.data.optLong(key, fallback);
         return fallback;
      }
   }

   /**
    * Never returns null: a missing key or a non-array value gives a new empty JsonArray.
    */
   public static JsonArray getArray(Json json, String key) {
      synchronized(json.data) {
         JSONArray array = json.data.optJSONArray(key);
         JsonArray result;
         if(array != null) {
            result = new JsonArray(array);
         } else {
            result = new JsonArray();
         }

         return result;
      }
   }

   /**
    * On malformed text, logs the exception through the Controller's logger, prefixed with source
    * (the message is empty when source is null), and returns an empty Json instead of throwing.
    */
   public static Json parseObject(String text, String source) {
      try {
         return new Json(text);
      } catch (JSONException e) {
         String message = "";
         if(source != null) {
            message = Diagnostics.concat(source, ": ").append(e.toString()).toString();
         }

         getController().getLogger().log(message, 0, 0, true);
         return new Json();
      }
   }

   /**
    * Copies keys from each non-null argument, in order, into a new Json, so a key found in several
    * takes its value from the last one. For example, {a:1,b:2} then {b:3} give {a:1,b:3}. Each
    * source is read under its own lock while the result's lock is held.
    */
   public static Json mergeObjects(Json... objects) {
      Json merged = new Json();
      Json[] sources = objects;
      int count = objects.length;

      for(int index = 0; index < count; ++index) {
         Json source = sources[index];
         if(source != null) {
            synchronized(merged.data) {
               synchronized(source.data) {
                  Iterator keys = source.data.keys();

                  while(keys.hasNext()) {
                     String key = (String)keys.next();

                     try {
                        merged.data.put(key, source.data.get(key));
                     } catch (JSONException e) {
                        ;
                     }
                  }
               }
            }
         }
      }

      return merged;
   }

   @VisibleForTesting
   public static void callOmidBridge(WebView webView, String method, Object... arguments) {
      if(webView != null) {
         StringBuilder builder = new StringBuilder(128);
         builder.append("javascript: if(window.omidBridge!==undefined){omidBridge.");
         builder.append(method);
         builder.append("(");
         String script;
         if(arguments.length > 0) {
            Object[] values = arguments;
            int count = arguments.length;

            for(int index = 0; index < count; ++index) {
               Object argument = values[index];
               if(argument == null) {
                  builder.append('"');
                  builder.append('"');
               } else if(argument instanceof String) {
                  script = argument.toString();
                  // JSON objects are passed unquoted
                  if(script.startsWith("{")) {
                     builder.append(script);
                  } else {
                     builder.append('"');
                     builder.append(script);
                     builder.append('"');
                  }
               } else {
                  builder.append(argument);
               }

               builder.append(",");
            }

            // Drops the comma left after the last argument; with no arguments this is skipped, so
            // the '(' stays.
            builder.setLength(builder.length() - 1);
         }

         builder.append(")}");
         script = builder.toString();
         Handler handler = webView.getHandler();
         // Off the handler's thread, the load is posted to the view's handler; with no handler, or
         // when already on that thread, it loads directly.
         if(handler != null && Looper.myLooper() != handler.getLooper()) {
            handler.post(new EvaluateJsTask(webView, script));
         } else {
            webView.loadUrl(script);
         }
      } else {
         // A null WebView is only reported, under the OMIDLIB tag, when Logger.loggingEnabled is
         // set.
         String message = "The WebView is null for ".concat(method);
         if(Logger.loggingEnabled && !TextUtils.isEmpty(message)) {
            Log.i("OMIDLIB", message);
         }

      }
   }

   /**
    * Appends listener to the list for name and creates the list on first use; adding the same
    * listener twice registers it twice.
    */
   public static void addEventListener(String name, EventListener listener) {
      HashMap listenerMap = getController().getRegistry().listenerMap;
      ArrayList existing = (ArrayList)listenerMap.get(name);
      ArrayList listeners = existing;
      if(existing == null) {
         listeners = new ArrayList();
         listenerMap.put(name, listeners);
      }

      listeners.add(listener);
   }

   /**
    * Stores value under the object's lock; a JSON error, such as a NaN or infinite value, is
    * logged with the key and value.
    */
   public static void putDouble2(Json json, String key, double value) {
      try {
         synchronized(json.data) {
            json.data.put(key, value);
            return;
         }
      } catch (JSONException e) {
         String keyPart = " with key: ".concat(key);
         String valuePart = " and value: " + value;
         Diagnostics.log("JSON error in ADCJSON putDouble(): " + keyPart + valuePart, 0, 0, true);
      }
   }

   /**
    * Delegates to Json.putString and logs any JSONException along with the key and value.
    */
   public static void putString2(Json json, String key, String value) {
      try {
         json.putString(key, value);
      } catch (JSONException e) {
         StringBuilder message = Diagnostics.start("JSON error in ADCJSON putString(): ");
         message.append(e.toString());
         message.append(" with key: " + key);
         message.append(" and value: " + value);
         Diagnostics.log(message.toString(), 0, 0, true);
      }

   }

   /**
    * Stores the wrapped JSONArray under key, so value must be non-null; JSON errors are logged,
    * not thrown.
    */
   public static void putArray2(Json json, String key, JsonArray value) {
      try {
         synchronized(json.data) {
            json.data.put(key, value.data);
            return;
         }
      } catch (JSONException e) {
         String error = e.toString();
         String keyPart = " with key: " + key;
         String valuePart = " and value: " + value;
         Diagnostics.log("JSON error in ADCJSON putArray(): " + error + keyPart + valuePart, 0, 0, true);
      }
   }

   /**
    * Stores the wrapped JSONObject under key, so value must be non-null; JSON errors are logged,
    * not thrown.
    */
   public static void putObject2(Json json, String key, Json value) {
      try {
         synchronized(json.data) {
            json.data.put(key, value.data);
            return;
         }
      } catch (JSONException e) {
         StringBuilder message = Diagnostics.start("JSON error in ADCJSON putObject(): ");
         message.append(e.toString());
         message.append(" with key: " + key);
         message.append(" and value: " + value);
         Diagnostics.log(message.toString(), 0, 0, true);
      }
   }

   /**
    * Converts each element through JsonArray.getString while holding the array's lock; an empty
    * array gives an empty result.
    */
   public static String[] toStringArray(JsonArray array) {
      synchronized(array.data) {
         String[] result = new String[array.data.length()];

         for(int index = 0; index < array.data.length(); ++index) {
            result[index] = array.getString(index);
         }

         return result;
      }
   }

   /**
    * Behaves like addEventListener: it creates the per-name list lazily and keeps duplicates.
    */
   public static void registerListener(String name, EventListener listener) {
      HashMap listenerMap = getController().getRegistry().listenerMap;
      ArrayList existing = (ArrayList)listenerMap.get(name);
      ArrayList listeners = existing;
      if(existing == null) {
         listeners = new ArrayList();
         listenerMap.put(name, listeners);
      }

      listeners.add(listener);
   }

   /**
    * Only the first call does setup, guarded by state.started. It builds the ViewController on
    * AdcManager's singleton with a Handler bound to the calling thread's Looper, so it must run on
    * a thread that has one. It also stores display density, the window manager and the application
    * context in shared static holders.
    */
   public static void init(Context context) {
      InitState initState = state;
      Context appContext = context.getApplicationContext();
      Preconditions.checkNotNull(appContext, "Application Context cannot be null");
      if(!initState.started) {
         initState.started = true;
         AdcManager manager = AdcManager.getInstance();
         AdcCore core = new AdcCore();
         Handler handler = new Handler();
         manager.viewController = new ViewController(handler, appContext, core, manager);
         appContext.getApplicationContext();
         WindowManager previousWindowManager = ScreenInfo.windowManager;
         ScreenInfo.density = appContext.getResources().getDisplayMetrics().density;
         ScreenInfo.windowManager = (WindowManager)appContext.getSystemService("window");
         ApplicationContextHolder.holder.context = appContext.getApplicationContext();
      }
   }

   /**
    * Takes value first, unlike the other put helpers; JSON errors are logged with the key and
    * value.
    */
   public static void putInteger2(int value, Json json, String key) {
      try {
         json.putInteger(value, key);
      } catch (JSONException e) {
         StringBuilder message = Diagnostics.start("JSON error in ADCJSON putInteger(): ");
         message.append(e.toString());
         message.append(" with key: ".concat(key));
         message.append(" and value: " + value);
         Diagnostics.log(message.toString(), 0, 0, true);
      }

   }

   /**
    * Stores the flag under the object's lock; a JSON error is logged, not thrown.
    */
   public static void putBoolean2(Json json, String key, boolean value) {
      try {
         synchronized(json.data) {
            json.data.put(key, value);
            return;
         }
      } catch (JSONException e) {
         String error = e.toString();
         String keyPart = " with key: ".concat(key);
         String valuePart = " and value: " + value;
         Diagnostics.log("JSON error in ADCJSON putBoolean(): " + error + keyPart + valuePart, 0, 0, true);
      }
   }

   /**
    * Works like toStringArray, but each element goes through JsonArray.getJson.
    */
   public static Json[] toObjectArray(JsonArray array) {
      synchronized(array.data) {
         Json[] result = new Json[array.data.length()];

         for(int index = 0; index < array.data.length(); ++index) {
            result[index] = array.getJson(index);
         }

         return result;
      }
   }

   public static Controller getController() {
      if(!isControllerSet()) {
         Context appContext = context;
         if(appContext == null) {
            // Without a context, a new Controller is returned and the field stays null, so the
            // next call tries again.
            return new Controller();
         } else {
            // Assigned before loadObject runs, because loadObject and parseObject call
            // getController; with the field set, those calls return it instead of building
            // another.
            controller = new Controller();
            // Reads adc3/AppInfo under the app's files directory; a missing, unreadable or
            // malformed file yields an empty Json and so an empty zone list.
            Json appInfoJson = loadObject(appContext.getFilesDir().getAbsolutePath() + "/adc3/AppInfo");
            JsonArray zoneIds = getArray(appInfoJson, "zoneIds");
            String appId = appInfoJson.getString("appId");
            AppInfo appInfo = new AppInfo();
            if(appId != null) {
               appInfo.appId = appId;
               putString2(appInfo.data, "app_id", appId);
            }

            appInfo.setZoneIds(toStringArray(zoneIds));
            controller.setAppInfo(appInfo);
         }
      }

      return controller;
   }

   /**
    * Reads the file as text and parses it; both I/O errors and malformed JSON end in a logged
    * message and an empty Json, never null.
    */
   public static Json loadObject(String path) {
      try {
         getController().getStorage();
         StringBuilder description = new StringBuilder();
         description.append("loadObject from filepath ");
         description.append(path);
         return parseObject(ObjectStorage.read(path, false).toString(), description.toString());
      } catch (IOException e) {
         StringBuilder message = Diagnostics.start("IOException in ADCJSON's loadObject: ");
         message.append(e.toString());
         getController().getLogger().log(message.toString(), 0, 0, true);
         return new Json();
      }
   }

   public static boolean hasContext() {
      boolean result;
      if(context != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static boolean isControllerSet() {
      boolean result;
      if(controller != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Calls dispatch on the registered dispatchers from last to first on the caller's thread,
    * holding the registry's listeners lock for the whole loop.
    */
   public static void dispatchEvents() {
      ListenerRegistry registry = getController().getRegistry();
      synchronized(registry.listeners) {
         int index = registry.listeners.size();

         while(true) {
            --index;
            if(index < 0) {
               break;
            }

            EventDispatcher dispatcher = (EventDispatcher)registry.listeners.get(index);
            dispatcher.dispatch();
         }

      }
   }

   /**
    * Falls back to the backtick-quoted name, e.g. `id`; if neither form exists,
    * getColumnIndexOrThrow throws IllegalArgumentException.
    */
   public static int getColumnIndexSafe(Cursor cursor, String column) {
      int index = cursor.getColumnIndex(column);
      if(index >= 0) {
         return index;
      } else {
         StringBuilder quoted = new StringBuilder();
         quoted.append("`");
         quoted.append(column);
         quoted.append("`");
         return cursor.getColumnIndexOrThrow(quoted.toString());
      }
   }

   /**
    * Writes the object's JSON text to path; an IOException is logged, not thrown.
    */
   public static void saveObject(Json json, String path) {
      try {
         getController().getStorage();
         String text = json.toString();
         ObjectStorage.write(path, text, false);
      } catch (IOException e) {
         StringBuilder message = Diagnostics.start("IOException in ADCJSON's saveObject: ");
         message.append(e.toString());
         Diagnostics.log(message.toString(), 0, 0, true);
      }

   }

   // Inserts the script into the HTML, skipping positions inside HTML comments.
   public static String injectScript(String script, String html) {
      Pattern pattern = HtmlPatterns.commentPattern;
      StringBuilder scriptBuilder = new StringBuilder();
      scriptBuilder.append("<script type=\"text/javascript\">");
      scriptBuilder.append(script);
      scriptBuilder.append("</script>");
      script = scriptBuilder.toString();
      Preconditions.checkNotEmpty(html, "HTML is null or empty");
      ArrayList comments = new ArrayList();
      int length = html.length();

      int position;
      int start;
      // Records each comment as {index of "<!--", index of "-->"}. For "<!--a-->x" that is {0,5},
      // and scanning resumes at 8. An unclosed comment gets {start, length} and ends the scan.
      for(position = 0; position < length; position = start) {
         start = html.indexOf("<!--", position);
         if(start < 0) {
            break;
         }

         int end = html.indexOf("-->", start);
         int[] range;
         if(end >= 0) {
            range = new int[]{start, end};
            comments.add(range);
            start = end + 3;
         } else {
            range = new int[]{start, length};
            comments.add(range);
            start = length;
         }
      }

      // Turns the list into an int[n][2] array for the placement helpers.
      int[][] ranges = (int[][])comments.toArray((int[][])Array.newInstance(Integer.TYPE, 0, 2));
      length = html.length();
      StringBuilder result = new StringBuilder(length + script.length() + 16);
      // Tries placements in a fixed order (head, comment, html, body, body start, doctype, then
      // script patterns) and returns the builder after the first helper that reports success. If
      // none does, the script tag is put before the whole HTML.
      return HtmlPatterns.insertAtMatches(html, result, HtmlPatterns.headPattern, script, ranges)?result.toString():(HtmlPatterns.insertAtMatch(html, result, HtmlPatterns.commentPattern, script, ranges)?result.toString():(HtmlPatterns.insertAtMatches(html, result, HtmlPatterns.htmlPattern, script, ranges)?result.toString():(HtmlPatterns.insertAtMatch(html, result, HtmlPatterns.bodyPattern, script, ranges)?result.toString():(HtmlPatterns.insertAtMatches(html, result, HtmlPatterns.bodyStartPattern, script, ranges)?result.toString():(HtmlPatterns.insertAtMatch(html, result, HtmlPatterns.doctypePattern, script, ranges)?result.toString():(HtmlPatterns.insertAtMatch(html, result, HtmlPatterns.scriptPattern, script, ranges)?result.toString():script.concat(html)))))));
   }

   @Override
   public final void logEvent(Bundle bundle) {
      if(Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
         Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
      }

   }
}
