package au.com.privavik.helpme.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.application.ApplicationBase;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.util.AlertDialogHelper;
import au.com.privavik.helpme.util.PermissionHelper;

/**
 * Base of the app's activities: registers itself with the application, shows the resumed
 * fragment's title and passes permission results to PermissionHelper.
 */
public abstract class ActivityBase extends ActionBarActivity implements FragmentBase.FragmentBaseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ApplicationBase) getApplication()).initActivity(this);
    }

    /**
     * A fragment that gives no title or subtitle leaves the current one.
     */
    @Override
    public void onFragmentResume(FragmentBase fragment) {
        ActionBar actionBar = getSupportActionBar();
        if (fragment.getTitle() != null) {
            actionBar.setTitle(fragment.getTitle());
        }
        if (fragment.getSubtitle() != null) {
            actionBar.setSubtitle(fragment.getSubtitle());
        }
    }

    /**
     * Google Play services can't be used: says so with the error code, and nothing goes further.
     */
    public void showErrorDialog(int errorCode) {
        AlertDialogHelper.showAlertNotCancelable(this, getString(R.string.app_name),
                getString(R.string.google_play_services_unavailable, errorCode));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionHelper.getInstance().handleRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
