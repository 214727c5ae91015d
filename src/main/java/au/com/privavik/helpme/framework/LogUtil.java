/*
 * Writes an Intent's action, categories, data URI and extras to the debug log, one line each,
 * between start and end markers.
 */
package au.com.privavik.helpme.framework;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

public class LogUtil {

   public static final String TAG = LogUtil.class.getSimpleName();

   public static void logIntent(String tag, Intent intent) {

      // A null intent logs nothing, not even the markers.
      if (intent == null) {
         return;
      }

      logDebug(tag, "===Intent Info Start===");

      String action = intent.getAction();
      if (action != null) {
         logDebug(tag, "action[" + action + "]");
      }

      Set<String> categories = intent.getCategories();
      if (categories != null) {
         // The index only numbers the lines. Its order follows the set's iteration order, not the
         // order the categories were added.
         int i = 0;
         Iterator<String> iterator = categories.iterator();
         while (iterator.hasNext()) {
            String cat = iterator.next();
            logDebug(tag, "category(" + i + ")[" + cat + "]");
            i++;
         }
      }

      Uri data = intent.getData();
      if (data != null) {
         logDebug(tag, "data[" + data.toString() + "]");
      }

      Bundle extras = intent.getExtras();
      if (extras != null) {
         int i = 0;
         for (String key : extras.keySet()) {
               // String.valueOf writes a null extra as "null" rather than throwing.
               logDebug(tag, "extra(" + i + ")[" + key + ":" + String.valueOf(extras.get(key)) + "]");
               i++;
         }
      }

      logDebug(tag, "===Intent Info End===");
   }

   public static void logDebug(String tag, String msg) {
      Log.d(tag, msg);
   }

}
