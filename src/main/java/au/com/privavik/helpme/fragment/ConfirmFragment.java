/*
 * A reusable confirmation dialog that is set up entirely through its arguments Bundle. onAttach
 * finds a listener through CallbackUtil, onCreate copies the arguments into fields, and
 * onCreateDialog builds an AlertDialog from those fields. Each button click calls the matching
 * listener method and passes back the id and the two Serializable payloads, so one listener can
 * tell several dialogs apart and act on the data they carry.
 */
package au.com.privavik.helpme.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.framework.CallbackUtil;

public class ConfirmFragment extends DialogFragment implements DialogInterface.OnClickListener
{
    // Debug
    public static final String TAG = "ConfirmFragment";

    // Arguments
    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_ARBITRARY_DATA_1 = "ARG_ARBITRARY_DATA_1";
    public static final String ARG_ARBITRARY_DATA_2 = "ARG_ARBITRARY_DATA_2";
    public static final String ARG_ICON_RESOURCE = "ARG_ICON_RESOURCE";
    public static final String ARG_TITLE_RESOURCE = "ARG_TITLE_RESOURCE";
    public static final String ARG_MESSAGE_RESOURCE = "ARG_MESSAGE_RESOURCE";
    public static final String ARG_MESSAGE_STRING = "ARG_MESSAGE_STRING";
    public static final String ARG_POSITIVE_BUTTON_RESOURCE = "ARG_POSITIVE_BUTTON_RESOURCE";
    public static final String ARG_NEGATIVE_BUTTON_RESOURCE = "ARG_NEGATIVE_BUTTON_RESOURCE";
    public static final String ARG_NEUTRAL_BUTTON_RESOURCE = "ARG_NEUTRAL_BUTTON_RESOURCE";

    // Callback
    private ConfirmFragmentListener callback;

    // Data
    private int id;
    private Object arbitraryData1;
    private Object arbitraryData2;
    private int iconResource;
    private int titleResource;
    private int messageResource;
    private String messageString;
    private int positiveButtonResource;
    private int negativeButtonResource;
    private int neutralButtonResource;

    /**
     * Returns a fragment with no arguments; the caller attaches the Bundle, and without one every
     * int field stays 0 and both payloads stay null.
     */
    public static ConfirmFragment newInstance()
    {
        return new ConfirmFragment();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The listener is looked up again on each attach, and onClick checks it for null before
        // every call.
        callback = CallbackUtil.<ConfirmFragmentListener>getCallback(
                ConfirmFragmentListener.class, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // With no Bundle all fields keep their defaults, so the dialog falls back to the launcher
        // icon and the app name.
        if(args != null)
        {
            // getInt returns 0 for a missing key, and onCreateDialog reads 0 as "not set".
            id = args.getInt(ARG_ID);
            // The payloads go through the Bundle as Serializable, so callers must put Serializable
            // values under these keys.
            arbitraryData1 = args.getSerializable(ARG_ARBITRARY_DATA_1);
            arbitraryData2 = args.getSerializable(ARG_ARBITRARY_DATA_2);
            iconResource = args.getInt(ARG_ICON_RESOURCE);
            titleResource = args.getInt(ARG_TITLE_RESOURCE);
            messageResource = args.getInt(ARG_MESSAGE_RESOURCE);
            messageString = args.getString(ARG_MESSAGE_STRING);
            positiveButtonResource = args.getInt(ARG_POSITIVE_BUTTON_RESOURCE);
            negativeButtonResource = args.getInt(ARG_NEGATIVE_BUTTON_RESOURCE);
            neutralButtonResource = args.getInt(ARG_NEUTRAL_BUTTON_RESOURCE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A zero resource means unset, so this picks the launcher icon and the app name as
        // defaults.
        builder.setIcon(iconResource != 0 ? iconResource : R.drawable.ic_launcher);
        builder.setTitle(titleResource != 0 ? titleResource : R.string.app_name);

        // A message resource wins over the message string when both are given; when neither is
        // given, setMessage receives null.
        if(messageResource != 0)
        {
            builder.setMessage(messageResource);
        }
        else
        {
            builder.setMessage(messageString);
        }

        // Unlike the neutral button, these two are added without a zero check.
        builder.setPositiveButton(positiveButtonResource, this);
        builder.setNegativeButton(negativeButtonResource, this);

        if(neutralButtonResource != 0)
        {
            builder.setNeutralButton(neutralButtonResource, this);
        }

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Any other which value is ignored; all three cases pass the same id and payloads and
        // differ only in the method called.
        switch(which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                if(callback != null)
                {
                    callback.onPositiveButtonClicked(id, arbitraryData1, arbitraryData2);
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                if(callback != null)
                {
                    callback.onNegativeButtonClicked(id, arbitraryData1, arbitraryData2);
                }
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                if(callback != null)
                {
                    callback.onNeutralButtonClicked(id, arbitraryData1, arbitraryData2);
                }
                break;
        }
    }

    /**
     * Each method receives the dialog id and both payloads exactly as they were read from the
     * arguments.
     */
    public interface ConfirmFragmentListener
    {
        void onPositiveButtonClicked(int id, Object arbitraryData1, Object arbitraryData2);
        void onNegativeButtonClicked(int id, Object arbitraryData1, Object arbitraryData2);
        void onNeutralButtonClicked(int id, Object arbitraryData1, Object arbitraryData2);
    }
}
