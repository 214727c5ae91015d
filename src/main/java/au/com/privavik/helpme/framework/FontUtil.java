/*
 * Loads typefaces from the app's "fonts/" asset folder and applies them to views. Each typeface is
 * cached by asset name behind a soft reference, so repeated requests reuse one Typeface while the
 * memory can still be reclaimed. The public setCustomFont reads the font name from a styled
 * attribute and hands it to the private overload, which gets the typeface through getFont.
 */
package au.com.privavik.helpme.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class FontUtil {
    
    /**
     * Keyed by the asset name as given, without the "fonts/" prefix; the garbage collector may
     * clear an entry's referent, and getFont then reloads it.
     */
    private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<String, SoftReference<Typeface>>();

    public static void setCustomFont(View view, Context context, AttributeSet attrs, int[] styleable, int index) {
        TypedArray array = context.obtainStyledAttributes(attrs, styleable);
        String customFont = array.getString(index);
        setCustomFont(view, context, customFont);
        // The font name was already read into a String, so the array can be recycled once the font
        // is set.
        array.recycle();
    }

    private static boolean setCustomFont(View view, Context context, String asset) {
        // A null or empty name leaves the view's current typeface untouched and reports false.
        if (TextUtils.isEmpty(asset))
            return false;

        try {
            Typeface tf = getFont(context, asset);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(tf);
            } else {
                ((Button) view).setTypeface(tf);
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, is printed and reported as false, and the view
            // keeps its previous typeface.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static Typeface getFont(Context context, String asset) {
        // Holding the cache lock across the check, the load and the put stops two threads from
        // loading the same asset at once.
        synchronized (fontCache) {
            if (fontCache.get(asset) != null) {
                SoftReference<Typeface> ref = fontCache.get(asset);
                // A cleared reference falls through to a fresh load that replaces the entry.
                if (ref.get() != null) {
                    return ref.get();
                }
            }

            // An asset name of "Title.ttf" is loaded from "fonts/Title.ttf".
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + asset);
            fontCache.put(asset, new SoftReference<Typeface>(typeface));

            return typeface;
        }
    }
}
