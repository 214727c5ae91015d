/*
 * TextView that, on construction, applies the font named by its customFont attribute in the
 * FontableComponent styleable, using FontUtil to load and cache it.
 */
package au.com.privavik.helpme.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import au.com.privavik.helpme.R;

public class FontableTextView extends TextView {
    
    public FontableTextView(Context context) {
        // Every constructor funnels into the three-argument one, so the font is applied exactly
        // once.
        this(context, null);
    }
    
    public FontableTextView(Context context, AttributeSet attrs) {
        // Uses the platform's default text view style when no style is given.
        this(context, attrs, android.R.attr.textViewStyle);
    }
    
    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtil.setCustomFont(this, context, attrs, R.styleable.FontableComponent, R.styleable.FontableComponent_customFont);
    }
}
