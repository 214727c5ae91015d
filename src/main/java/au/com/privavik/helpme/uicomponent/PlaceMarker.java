/*
 * Turns a nearby-search place into a Bitmap for a map marker. getCombinedBitmap inflates a marker
 * layout and fills in the place's name and address, then styles it by place type. It then hands
 * the view to getBitmap, which lays the view out off-screen and copies what it draws.
 */
package au.com.privavik.helpme.uicomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.config.Constants;
import au.com.privavik.helpme.model.NearbySearchResult;

public class PlaceMarker {
    public static Bitmap getCombinedBitmap(Context context, NearbySearchResult item) {
        LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_marker, null);
        LinearLayout containerInfoWindow = (LinearLayout) mainLayout.findViewById(R.id.containerInfoWindow);
        TextView txtName = (TextView) mainLayout.findViewById(R.id.txtName);
        TextView txtAddress = (TextView) mainLayout.findViewById(R.id.txtAddress);
        ImageView imgMarker = (ImageView) mainLayout.findViewById(R.id.imgMarker);

        // With a null item, the layout is rendered with its default contents, and the address
        // keeps whatever visibility the layout declares.
        if (item != null) {
            // The background, name colour and icon all come from this one PlaceType, which falls
            // back to POLICE when no type tag matches.
            Constants.PlaceType placeType = item.getPlaceType();

            containerInfoWindow.setBackgroundResource(placeType.getMarkerInfoWindowBgResourceId());
            txtName.setTextColor(context.getResources().getColor(placeType.getMarkerColorResourceId()));

            txtName.setText(item.name);
            txtAddress.setVisibility(View.VISIBLE);
            txtAddress.setText(item.vicinity);

            imgMarker.setImageResource(placeType.getMarkerIconResourceId());
        }

        return getBitmap(context, mainLayout);
    }

    private static Bitmap getBitmap(Context context, View view) {
        view.setDrawingCacheEnabled(true);

        // The view is never attached to a window, so it has to be measured with UNSPECIFIED specs
        // and then laid out at its measured size. Without this, the drawing cache would have
        // nothing sized to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache(true);

        // A copy is taken before the cache is disabled on the next line, because disabling the
        // cache releases the cache bitmap.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return returnedBitmap;
    }
}
