/*
 * A radio button that tints its left compound drawable with a color read from the
 * ColoredRadioButton styleable attributes in its XML. The two shorter constructors chain into the
 * three-argument one, which reads the attributes after the superclass has set up its drawables.
 */
package au.com.privavik.helpme.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import au.com.privavik.helpme.R;

public class ColoredRadioButton extends RadioButton
{
	public ColoredRadioButton(Context context)
	{
		this(context, null);
	}

	public ColoredRadioButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ColoredRadioButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// set radio color (indices of the color and checked color attributes)
		applyColor(context, attrs, R.styleable.ColoredRadioButton,
			R.styleable.ColoredRadioButton_radioColor, R.styleable.ColoredRadioButton_radioColorChecked);
	}

	private void applyColor(Context context, AttributeSet attrs, int[] styleable,
		int color, int checkedColor)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, styleable);
		// When the layout gives no radioColor, the tint is black.
		int c1 = a.getColor(color, Color.BLACK);
		@SuppressWarnings("unused")
		int c2 = a.getColor(checkedColor, 0);
		Drawable d = getCompoundDrawables()[0];
		// A multiplier of 0 drops the drawable's own RGB, and adding c1 paints every pixel in c1
		// while keeping its alpha. For example, a grey circle with radioColor red becomes a red
		// circle.
		LightingColorFilter cf = new LightingColorFilter(0, c1);
		d.setColorFilter(cf);
		// Recycled last, because the TypedArray must not be read after this call.
		a.recycle();
	}
}
