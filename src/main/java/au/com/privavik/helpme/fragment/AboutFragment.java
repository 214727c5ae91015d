/*
 * Shows the About screen: it inflates its layout, loads a bundled HTML page from the app assets
 * into the layout's WebView, and supplies the uppercase about string as its title.
 */
package au.com.privavik.helpme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.framework.FragmentBase;

public class AboutFragment extends FragmentBase
{
    public static final String TAG = "AboutFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = (WebView)view.findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/About.html");
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.about_uppercase);
    }
}
