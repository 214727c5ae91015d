/*
 * Shows or hides the soft keyboard for a view after a delay in milliseconds, by posting the work
 * to the view's message queue.
 */
package au.com.privavik.helpme.framework;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

   public static void showKeyboard(final Context context, final View view, int delay) {
      // The delay lets the view be laid out and focused before the request. Until then
      // showSoftInput may have no effect.
      view.postDelayed(new Runnable() {
         @Override
         public void run() {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, 0);
         }
      }, delay);
   }

   public static void hideKeyboard(final Context context, final View view, int delay) {
      view.postDelayed(new Runnable() {
         @Override
         public void run() {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token is read when the task runs rather than when it is posted, so it
            // belongs to the window the view is in by then.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
         }
      }, delay);
   }

}
