/*
 * Runs the navigation drawer: a group of radio buttons, one per screen, whose taps reach
 * selectItem, which closes the drawer and calls the host's NavigationFragmentListener once per
 * change of item. The chosen id lives in mCurrentSelectedItemId; it is saved with the instance
 * state, restored in onCreate and reapplied through selectButton on every onResume. The host must
 * call setUp with the drawer's container id and its DrawerLayout before the drawer toggle is used,
 * because onConfigurationChanged, onOptionsItemSelected and setDrawerEnabled dereference it
 * without a check. Until the user opens the drawer, setUp opens it on a fresh start; a flag in the
 * default shared preferences records that the drawer has been opened.
 */
package au.com.privavik.helpme.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.framework.CallbackUtil;
import au.com.privavik.helpme.framework.FragmentBase;

public class NavigationFragment extends FragmentBase implements View.OnClickListener {

    public static final String TAG = "NavigationFragment";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    RadioGroup navigationButtons;
    RadioButton btnHome, btnContacts, btnHelpNumbers, btnSafetyTips, btnNearbySafety, btnMyNotes, btnVideos, btnAbout, btnTermsAndConditions;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private NavigationFragmentListener mListener;
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;
    /**
     * Id last sent to the listener. The value -1 means nothing has been sent yet, which tells
     * selectItem to leave the drawer as it is on that first dispatch.
     */
    private int realSelectedItemId = -1;
    /**
     * Id to show and save. It is chosen in onCreate, updated by selectItem, written out in
     * onSaveInstanceState and reapplied in onResume.
     */
    private int mCurrentSelectedItemId = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The result may be null, so every dispatch in selectItem checks mListener before calling
        // it.
        mListener = CallbackUtil.getCallback(NavigationFragmentListener.class, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            // A restored state falls back to btnHome when the key is absent. Setting
            // mFromSavedInstanceState stops setUp from opening the drawer a second time after
            // re-creation.
            mCurrentSelectedItemId = savedInstanceState.getInt(STATE_SELECTED_POSITION, R.id.btnHome);
            mFromSavedInstanceState = true;
        } else if (ApplicationMain.contact.firstContactNumber == null) {
            mCurrentSelectedItemId = R.id.btnContacts;
        } else {
            mCurrentSelectedItemId = R.id.btnHome;
        }
    }

    /**
     * Closes the drawer, even when the same item is tapped again, except on the first dispatch,
     * which comes from onResume and leaves setUp's first-run drawer or a restored one open. The
     * listener is called only when the id differs from the last one dispatched. An id that no case
     * matches is still recorded but dispatches nothing.
     */
    private void selectItem(int id) {
        // Close the drawer
        if (mDrawerLayout != null && realSelectedItemId != -1) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (realSelectedItemId != id) {
            // Both fields move together, so a later save and resume reselect this item without
            // sending it to the listener again.
            realSelectedItemId = mCurrentSelectedItemId = id;

            switch (mCurrentSelectedItemId) {

                case R.id.btnHome:
                    if (mListener != null) {
                        mListener.onHomeClicked();
                    }
                    break;

                case R.id.btnContacts:
                    if (mListener != null) {
                        mListener.onContactsClicked();
                    }
                    break;

                case R.id.btnHelpNumbers:
                    if (mListener != null) {
                        mListener.onHelpNumbersClicked();
                    }
                    break;

                case R.id.btnSafetyTips:
                    if (mListener != null) {
                        mListener.onSafetyTipsClicked();
                    }
                    break;

                case R.id.btnNearbySafety:
                    if (mListener != null) {
                        mListener.onNearbySafetyClicked();
                    }
                    break;

                case R.id.btnMyNotes:
                    if (mListener != null) {
                        mListener.onMyNotesClicked();
                    }
                    break;

                case R.id.btnVideos:
                    if (mListener != null) {
                        mListener.onVideosClicked();
                    }
                    break;
                case R.id.btnAbout:
                    if (mListener != null) {
                        mListener.onAboutClicked();
                    }
                    break;
                case R.id.btnTermsAndConditions:
                    if (mListener != null) {
                        mListener.onTermsAndConditionsClicked();
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navigationButtons = (RadioGroup) view.findViewById(R.id.navigationButtons);

        btnHome = (RadioButton) view.findViewById(R.id.btnHome);
        // Every button shares this fragment's onClick, which passes the button's view id to
        // selectItem. The RadioGroup's checked state changes through the button itself.
        btnHome.setOnClickListener(this);

        btnContacts = (RadioButton) view.findViewById(R.id.btnContacts);
        btnContacts.setOnClickListener(this);

        btnHelpNumbers = (RadioButton) view.findViewById(R.id.btnHelpNumbers);
        btnHelpNumbers.setOnClickListener(this);

        btnSafetyTips = (RadioButton) view.findViewById(R.id.btnSafetyTips);
        btnSafetyTips.setOnClickListener(this);

        btnNearbySafety = (RadioButton) view.findViewById(R.id.btnNearbySafety);
        btnNearbySafety.setOnClickListener(this);

        btnMyNotes = (RadioButton) view.findViewById(R.id.btnMyNotes);
        btnMyNotes.setOnClickListener(this);

        btnVideos = (RadioButton) view.findViewById(R.id.btnVideos);
        btnVideos.setOnClickListener(this);

        btnAbout = (RadioButton) view.findViewById(R.id.btnAbout);
        btnAbout.setOnClickListener(this);

        btnTermsAndConditions = (RadioButton) view.findViewById(R.id.btnTermsAndConditions);
        btnTermsAndConditions.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: after the user picks btnVideos and the app pauses, resuming checks btnVideos
        // again. selectItem then closes the drawer but calls no listener, because
        // realSelectedItemId already equals that id.
        selectButton(mCurrentSelectedItemId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate under the same key when the fragment is re-created.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedItemId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the action bar's home icon and opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void selectButton(final int buttonId) {
        // post queues the work on the UI thread through the group's handler, so it runs after the
        // current call, such as onResume, has returned.
        navigationButtons.post(new Runnable() {
            @Override
            public void run() {
                // check only updates the group and does not fire the buttons' click listeners, so
                // selectItem is called directly.
                navigationButtons.check(buttonId);
                selectItem(buttonId);
            }
        });
    }

    /**
     * @return actionBar, used to interact with the container ActionBar
     */
    private ActionBar getActionBar() {
        // The host activity must be an ActionBarActivity, or this cast throws.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    public void setDrawerEnabled(boolean enabled) {
        mDrawerToggle.setDrawerIndicatorEnabled(enabled);
        // Disabling the drawer also hides its indicator and locks the drawer closed, so neither a
        // swipe nor the home icon can open it.
        mDrawerLayout.setDrawerLockMode(enabled ?
                        DrawerLayout.LOCK_MODE_UNLOCKED :
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        );
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp has supplied a layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // openDrawer, closeDrawer and isDrawerOpen all act on this view, so fragmentId must name
        // the drawer view inside drawerLayout.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);

        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Defer code dependent on restoration of previous instance state.
        // If the user has not seen the drawer before, show it so they know about it exists.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_navigation_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // A drawer event can arrive after the fragment has been detached; returning early
                // avoids calling getActivity when no activity is attached.
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                // After the first open sets the flag in memory and in preferences, later starts
                // skip the automatic opening in setUp.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers syncState until the current UI-thread work is done, so the
                // indicator matches the drawer's open or closed state at that point.
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle is what delivers the open and close events above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onClick(View view) {
        // Tapping the item already selected only closes the drawer, because selectItem skips the
        // dispatch for an unchanged id.
        int id = view.getId();
        selectItem(id);
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * The host implements this, and each method matches one button id in selectItem.
     */
    public interface NavigationFragmentListener {
        public void onHomeClicked();

        public void onContactsClicked();

        public void onHelpNumbersClicked();

        public void onSafetyTipsClicked();

        public void onNearbySafetyClicked();

        public void onMyNotesClicked();

        public void onVideosClicked();

        public void onAboutClicked();

        public void onTermsAndConditionsClicked();
    }
}
