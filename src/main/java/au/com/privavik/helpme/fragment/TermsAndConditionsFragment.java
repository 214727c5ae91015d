/*
 * Shows the terms and conditions page bundled with the app in a WebView, under the uppercase terms
 * title.
 */
package au.com.privavik.helpme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.framework.FragmentBase;

public class TermsAndConditionsFragment extends FragmentBase {

    public static final String TAG = TermsAndConditionsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/TermsAndConditions.html");
    }

    @Override
    public String getTitle() {
        return getString(R.string.terms_and_conditions_uppercase);
    }
}
