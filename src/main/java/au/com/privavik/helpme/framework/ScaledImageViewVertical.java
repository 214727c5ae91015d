package au.com.privavik.helpme.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Takes its width from the measure spec and sets its height from the drawable's aspect ratio.
 */
public class ScaledImageViewVertical extends ImageView {

   private int mExactlyWidth = 0;
   private int mExactlyHeight = 0;
   /**
    * Starts high so the first AT_MOST pass always lowers it.
    */
   private int mMinMostWidth = 999999;
   private int mMinMostHeight = 999999;

   public ScaledImageViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public ScaledImageViewVertical(Context context) {
      this(context, null);
   }

   public ScaledImageViewVertical(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // With no drawable, the ImageView's own measurement is kept.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      Drawable d = getDrawable();
      if (d != null) {
         int width = MeasureSpec.getSize(widthMeasureSpec);
         int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
         int height = MeasureSpec.getSize(heightMeasureSpec);
         int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

         int intrinsicDWidth = d.getIntrinsicWidth();
         int intrinsicDHeight = d.getIntrinsicHeight();

         // Keeps the smallest AT_MOST bound seen across passes. An EXACTLY width is always stored,
         // since the parent has fixed it; an EXACTLY height only if it fits within that bound.
         if (widthMode == MeasureSpec.AT_MOST && width < mMinMostWidth) {
            mMinMostWidth = width;
         }

         if (heightMode == MeasureSpec.AT_MOST && height < mMinMostHeight) {
            mMinMostHeight = height;
         }

         if (widthMode == MeasureSpec.EXACTLY) {
            mExactlyWidth = width;
         }

         if (heightMode == MeasureSpec.EXACTLY && height <= mMinMostHeight) {
            mExactlyHeight = height;
         }

         // Passes that are not EXACTLY reuse the stored exact size, so the view keeps one size
         // across passes.
         if (widthMode != MeasureSpec.EXACTLY && mExactlyWidth > 0) {
            width = mExactlyWidth;
         }

         if (heightMode != MeasureSpec.EXACTLY && mExactlyHeight > 0) {
            height = mExactlyHeight;
         }

         // An EXACTLY pass uses the stored value. For the height that is 0 if no exact size has
         // fit the bound yet; the height is not used below.
         if (widthMode == MeasureSpec.EXACTLY) {
            width = mExactlyWidth;
         }

         if (heightMode == MeasureSpec.EXACTLY) {
            height = mExactlyHeight;
         }

         // Height follows the drawable's aspect ratio at the chosen width
         int scaledHeight = (width * intrinsicDHeight) / (intrinsicDWidth == 0 ? 1 : intrinsicDWidth);

         // The height spec is not used. For example, width 300 with a 200x100 drawable gives 150.
         // An intrinsic width of 0 is treated as 1.
         setMeasuredDimension(width, scaledHeight);
      }
   }
}
