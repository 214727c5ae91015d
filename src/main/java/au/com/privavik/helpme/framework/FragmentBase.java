/*
 * Base fragment that logs each lifecycle and menu callback under the concrete subclass's simple
 * name, then defers to the superclass. It supplies default back-press, title, subtitle and
 * home-as-up answers for subclasses to override. On attach it looks up a FragmentBaseListener
 * through CallbackUtil, and on each resume it reports itself to that listener when there is one.
 */
package au.com.privavik.helpme.framework;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentBase extends Fragment {
    
    /**
     * Told every time a FragmentBase resumes, once the fragment's own resume work has run.
     */
    public interface FragmentBaseListener {

        public abstract void onFragmentResume(FragmentBase fragment);
    }

    public static final String TAG = FragmentBase.class.getSimpleName();
    
    /**
     * Package-private and set on each attach; onResume skips the notification while it is null.
     */
    FragmentBaseListener callback;
    
    public boolean onBackPressed() {
        // Tags use the runtime subclass name, not TAG, so logs from different fragments can be
        // told apart.
        Log.d(this.getClass().getSimpleName(), "onBackPressed");
        // The default of false reports the back press as not handled; subclasses override this to
        // change that.
        return false;
    }

    public String getTitle() {
        // Null means this fragment supplies no title; subclasses override to give one.
        return null;
    }

    public String getSubtitle() {
        // Null means no subtitle, as with getTitle.
        return null;
    }
    
    public boolean displayHomeAsUp() {
        // Defaults to not asking for the home-as-up button.
        return false;
    }
    
    // Lifecycle

    @Override
    public void onAttach(Activity activity) {
        Log.d(this.getClass().getSimpleName(), "onAttach");
        super.onAttach(activity);
        
        // Looked up on every attach, so a fragment that is detached and attached again resolves
        // its listener afresh.
        callback = CallbackUtil.getCallback(FragmentBaseListener.class, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(this.getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(this.getClass().getSimpleName(), "onCreateView");
        // The base Fragment returns no view here, so subclasses with a layout must override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        Log.d(this.getClass().getSimpleName(), "onInflate");
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(this.getClass().getSimpleName(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(this.getClass().getSimpleName(), "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d(this.getClass().getSimpleName(), "onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d(this.getClass().getSimpleName(), "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(this.getClass().getSimpleName(), "onResume");
        // The superclass resume runs before the listener is told, so the listener sees a fragment
        // that has already resumed.
        super.onResume();
        
        if (callback != null) {
            callback.onFragmentResume(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(this.getClass().getSimpleName(), "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(this.getClass().getSimpleName(), "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Also logs the selected item's title, which needs a non-null item.
        Log.d(this.getClass().getSimpleName(), "onOptionsItemSelected:" + item.getTitle());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Log.d(this.getClass().getSimpleName(), "onCreateContextMenu");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Log.d(this.getClass().getSimpleName(), "onContextItemSelected");
        return super.onContextItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(this.getClass().getSimpleName(), "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        Log.d(this.getClass().getSimpleName(), "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(this.getClass().getSimpleName(), "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(this.getClass().getSimpleName(), "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(this.getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d(this.getClass().getSimpleName(), "onDetach");
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(this.getClass().getSimpleName(), "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
}
