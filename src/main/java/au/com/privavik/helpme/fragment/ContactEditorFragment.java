/*
 * Edits the user's name, two emergency contact numbers and the sound-alarm flag, working on a
 * private copy of ApplicationMain.contact. updateInterface fills the form from that copy when the
 * view is created. validateForm runs a fixed chain of field checks that write each accepted value
 * back into the copy, and trySaveDetails saves and publishes the copy only when the whole chain
 * passes. The pick buttons launch the system phone picker through the activity. On return,
 * onResume reads the result that ApplicationMain holds and restarts a CursorLoader, whose
 * onLoadFinished copies the picked number into the matching pair of fields.
 */
package au.com.privavik.helpme.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.framework.KeyboardUtil;
import au.com.privavik.helpme.framework.ValidationUtil;
import au.com.privavik.helpme.model.Contact;

import com.google.gson.Gson;

public class ContactEditorFragment extends FragmentBase
                                    implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "ContactEditorFragment";

    /**
     * Request codes passed to startActivityForResult. onResume and onLoadFinished compare
     * ApplicationMain.activityRequestCode against them to decide whether a pick result belongs
     * here and which pair of fields it fills.
     */
    private static final int CHOOSE_FIRST_CONTACT_NUMBER = 1;
    private static final int CHOOSE_SECOND_CONTACT_NUMBER = 2;

    /**
     * Loader id used by retrieveContactNumber and matched in onCreateLoader; any other id gets a
     * null loader.
     */
    private static final int CONTACT_NUMBER_LOADER = 3;

    private Contact contact;

    /**
     * Text and hint colors handed to every validation step and used directly by the two match
     * checks; they are read once in onAttach.
     */
    private int mInvalidColor;
    private int mInvalidHintColor;
    private int mValidColor;
    private int mValidHintColor;

    /**
     * Results of the confirm-field checks, null when that field failed. The match checks compare
     * them with the contact's numbers, and they are never saved.
     */
    private String confirmedFirstContactNumber;
    private String confirmedSecondContactNumber;

    private EditText edtYourName;
    private EditText edtFirstContactNumber;
    private EditText edtConfirmFirstContactNumber;
    private EditText edtSecondContactNumber;
    private EditText edtConfirmSecondContactNumber;
    private CheckBox chkSoundAlarm;
    private ImageButton btnChooseFirstContact;
    private ImageButton btnChooseSecondContact;
    private Button btnSaveDetails;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Loaded here so the colors are set before the view exists and before any validation can
        // run.
        loadEditTextColors();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        // A copy of the shared instance, since validation writes into it even when the form is
        // never saved. trySaveDetails hands it to ApplicationMain once it is saved.
        Gson gson = new Gson();
        contact = gson.fromJson(gson.toJson(ApplicationMain.contact), Contact.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_editor, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        edtYourName = view.findViewById(R.id.edtYourName);
        edtFirstContactNumber = view.findViewById(R.id.edtFirstContactNumber);
        edtConfirmFirstContactNumber = view.findViewById(R.id.edtConfirmFirstContactNumber);
        edtSecondContactNumber = view.findViewById(R.id.edtSecondContactNumber);
        edtConfirmSecondContactNumber = view.findViewById(R.id.edtConfirmSecondContactNumber);
        btnChooseFirstContact = view.findViewById(R.id.btnChooseFirstContact);
        btnChooseFirstContact.setOnClickListener(this);
        btnChooseSecondContact = view.findViewById(R.id.btnChooseSecondContact);
        btnChooseSecondContact.setOnClickListener(this);
        chkSoundAlarm = view.findViewById(R.id.chkSoundAlarm);
        btnSaveDetails = view.findViewById(R.id.btnSaveDetails);
        btnSaveDetails.setOnClickListener(this);

        // Fills the fields from the copied contact each time the view is created, so text typed
        // since then is replaced by the copy's current values.
        updateInterface();
    }

    @Override public void onResume() {
        super.onResume();

        // Acts only on an OK result for one of this fragment's two request codes while a result
        // intent is still present.
        if (ApplicationMain.activityResultIntent != null && ApplicationMain.activityResultCode == Activity.RESULT_OK
                && (ApplicationMain.activityRequestCode == CHOOSE_FIRST_CONTACT_NUMBER
                    || ApplicationMain.activityRequestCode == CHOOSE_SECOND_CONTACT_NUMBER)) {
            retrieveContactNumber();
        }
    }

    @Override public String getTitle() {
        return getString(R.string.contact_details_upper);
    }

    private void loadEditTextColors() {
        Resources resources = getActivity().getResources();

        mValidColor = resources.getColor(R.color.bright_foreground_holo_light);
        mInvalidColor = resources.getColor(android.R.color.holo_red_dark);
        mValidHintColor = resources.getColor(R.color.hint_foreground_holo_light);
        mInvalidHintColor = resources.getColor(android.R.color.holo_red_light);
    }

    private void updateInterface() {
        // A null field shows as empty text. Each confirm field gets the same number as its main
        // field, so an unchanged contact passes the match checks on save.
        if (contact.userName != null) {
            edtYourName.setText(contact.userName);
        }
        else {
            edtYourName.setText("");
        }

        if (contact.firstContactNumber != null) {
            edtFirstContactNumber.setText(contact.firstContactNumber);
            edtConfirmFirstContactNumber.setText(contact.firstContactNumber);
        }
        else {
            edtFirstContactNumber.setText("");
            edtConfirmFirstContactNumber.setText("");
        }

        if (contact.secondContactNumber != null) {
            edtSecondContactNumber.setText(contact.secondContactNumber);
            edtConfirmSecondContactNumber.setText(contact.secondContactNumber);
        }
        else {
            edtSecondContactNumber.setText("");
            edtConfirmSecondContactNumber.setText("");
        }

        chkSoundAlarm.setChecked(contact.soundAlarm);
    }


    /**
     * Runs eight steps in a fixed order. isValid stays true, so the result equals stepValid, the
     * AND of all steps. Each step is called before its result is combined with stepValid, so every
     * step runs even after a failure and writes its field into contact or the confirmed strings.
     * After the first failure, later steps get formValid false and error id 0. Example: a bad
     * first number fails step two, step three then gets false and 0, and the method returns false.
     */
    private boolean validateForm(boolean showErrors) {
        boolean isValid = true;

        boolean stepValid = validateYourName(isValid, showErrors ? R.string.your_name_error : 0);
        stepValid = validateFirstContactNumber(isValid && stepValid, isValid && stepValid && showErrors ? R.string.first_contact_number_error : 0) && stepValid;
        stepValid = validateConfirmFirstContactNumber(isValid && stepValid, isValid && stepValid && showErrors ? R.string.first_contact_numbers_not_match : 0) && stepValid;
        stepValid = areFirstContactNumbersMatch(isValid && stepValid, isValid && stepValid && showErrors ? R.string.first_contact_numbers_not_match : 0) && stepValid;
        stepValid = validateSecondContactNumber(isValid && stepValid, isValid && stepValid && showErrors ? R.string.second_contact_number_error : 0) && stepValid;
        stepValid = validateConfirmSecondContactNumber(isValid && stepValid, isValid && stepValid && showErrors ? R.string.second_contact_numbers_not_match : 0) && stepValid;
        stepValid = areSecondContactNumbersMatch(isValid && stepValid, isValid && stepValid && showErrors ? R.string.second_contact_numbers_not_match : 0) && stepValid;
        stepValid = validateSoundAlarm(isValid && stepValid, 0) && stepValid;

        return stepValid || !isValid;
    }

    private boolean validateYourName(boolean formValid,
                                     int errorResourceId) {
        ValidationUtil.StringValidationResult userNameValidationResult = ValidationUtil.validateString(getActivity(),
                edtYourName,
                formValid,
                errorResourceId,
                mValidColor,
                mInvalidColor,
                mValidHintColor,
                mInvalidHintColor,
                false,
                false,
                true);

        // A failing step sets the field to null on this fragment's copy of the contact.
        contact.userName = userNameValidationResult.isValid ? userNameValidationResult.string : null;

        return userNameValidationResult.isValid;
    }

    private boolean validateFirstContactNumber(boolean formValid,
                                               int errorResourceId) {
        ValidationUtil.PhoneNumberValidationResult firstContactNumberValidationResult = ValidationUtil.validatePhoneNumber(getActivity(),
                edtFirstContactNumber,
                formValid,
                errorResourceId,
                mValidColor,
                mInvalidColor,
                mValidHintColor,
                mInvalidHintColor);

        // As with the name, a rejected number clears firstContactNumber in the copy, so the match
        // check that follows sees null and returns false.
        contact.firstContactNumber = firstContactNumberValidationResult.isValid ? firstContactNumberValidationResult.phoneNumber : null;

        return firstContactNumberValidationResult.isValid;
    }

    private boolean validateConfirmFirstContactNumber(boolean formValid,
                                                      int errorResourceId) {
        ValidationUtil.PhoneNumberValidationResult confirmedFirstContactNumberValidationResult = ValidationUtil.validatePhoneNumber(getActivity(),
                edtConfirmFirstContactNumber,
                formValid,
                errorResourceId,
                mValidColor,
                mInvalidColor,
                mValidHintColor,
                mInvalidHintColor);

        // Kept in a field rather than in the contact, since only the match check reads it.
        confirmedFirstContactNumber = confirmedFirstContactNumberValidationResult.isValid ? confirmedFirstContactNumberValidationResult.phoneNumber : null;

        return confirmedFirstContactNumberValidationResult.isValid;
    }

    private boolean areFirstContactNumbersMatch(boolean formValid,
                                                int errorResourceId) {
        // When either side is null this returns false without touching colors or focus, leaving
        // that case to the earlier step. On a mismatch, focus moves to the confirm field only when
        // no earlier step failed, and both fields take the invalid colors. Example: 0412345678
        // against 0412345679 fails here even though each passed its own check.
        if (contact.firstContactNumber != null && confirmedFirstContactNumber != null) {
            if (contact.firstContactNumber.equals(confirmedFirstContactNumber)) {
                edtFirstContactNumber.setTextColor(mValidColor);
                edtFirstContactNumber.setHintTextColor(mValidHintColor);

                edtConfirmFirstContactNumber.setTextColor(mValidColor);
                edtConfirmFirstContactNumber.setHintTextColor(mValidHintColor);

                return true;
            }
            else {
                if (formValid) {
                    edtConfirmFirstContactNumber.requestFocus();
                }

                if (errorResourceId != 0) {
                    Toast.makeText(getActivity(), errorResourceId, Toast.LENGTH_SHORT).show();
                }

                edtFirstContactNumber.setTextColor(mInvalidColor);
                edtFirstContactNumber.setHintTextColor(mInvalidHintColor);

                edtConfirmFirstContactNumber.setTextColor(mInvalidColor);
                edtConfirmFirstContactNumber.setHintTextColor(mInvalidHintColor);

                return false;
            }
        }

        return false;
    }

    private boolean validateSecondContactNumber(boolean formValid,
                                                int errorResourceId) {
        ValidationUtil.PhoneNumberValidationResult secondContactNumberValidationResult = ValidationUtil.validatePhoneNumber(getActivity(),
                edtSecondContactNumber,
                formValid,
                errorResourceId,
                mValidColor,
                mInvalidColor,
                mValidHintColor,
                mInvalidHintColor);

        contact.secondContactNumber = secondContactNumberValidationResult.isValid ? secondContactNumberValidationResult.phoneNumber : null;

        return secondContactNumberValidationResult.isValid;
    }

    private boolean validateConfirmSecondContactNumber(boolean formValid,
                                                       int errorResourceId) {
        ValidationUtil.PhoneNumberValidationResult confirmedSecondContactNumberValidationResult = ValidationUtil.validatePhoneNumber(getActivity(),
                edtConfirmSecondContactNumber,
                formValid,
                errorResourceId,
                mValidColor,
                mInvalidColor,
                mValidHintColor,
                mInvalidHintColor);

        confirmedSecondContactNumber = confirmedSecondContactNumberValidationResult.isValid ? confirmedSecondContactNumberValidationResult.phoneNumber : null;

        return confirmedSecondContactNumberValidationResult.isValid;
    }

    private boolean areSecondContactNumbersMatch(boolean formValid,
                                                 int errorResourceId) {
        // Mirrors areFirstContactNumbersMatch for the second pair, with the same null and mismatch
        // handling.
        if (contact.secondContactNumber != null && confirmedSecondContactNumber != null) {
            if (contact.secondContactNumber.equals(confirmedSecondContactNumber)) {
                edtSecondContactNumber.setTextColor(mValidColor);
                edtSecondContactNumber.setHintTextColor(mValidHintColor);

                edtConfirmSecondContactNumber.setTextColor(mValidColor);
                edtConfirmSecondContactNumber.setHintTextColor(mValidHintColor);

                return true;
            }
            else {
                if (formValid) {
                    edtConfirmSecondContactNumber.requestFocus();
                }

                if (errorResourceId != 0) {
                    Toast.makeText(getActivity(), errorResourceId, Toast.LENGTH_SHORT).show();
                }

                edtSecondContactNumber.setTextColor(mInvalidColor);
                edtSecondContactNumber.setHintTextColor(mInvalidHintColor);

                edtConfirmSecondContactNumber.setTextColor(mInvalidColor);
                edtConfirmSecondContactNumber.setHintTextColor(mInvalidHintColor);

                return false;
            }
        }

        return false;
    }

    private boolean validateSoundAlarm(boolean formValid,
                                       int errorResourceId) {
        // Always returns true, so this step never fails the form; it only copies the checkbox
        // state into the contact.
        contact.soundAlarm = chkSoundAlarm.isChecked();

        return true;
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChooseFirstContact:
                showContactNumberPicker(CHOOSE_FIRST_CONTACT_NUMBER);
                break;
            case R.id.btnChooseSecondContact:
                showContactNumberPicker(CHOOSE_SECOND_CONTACT_NUMBER);
                break;
            case R.id.btnSaveDetails:
                trySaveDetails();
                break;
        }
    }

    private void trySaveDetails() {
        // Only a fully valid form is saved. The copy is saved first and then becomes
        // ApplicationMain.contact, so the shared instance changes only on a successful save;
        // onBackPressed then leaves the editor.
        if (validateForm(true)) {
            KeyboardUtil.hideKeyboard(getActivity(), getView(), 0);

            contact.save(getActivity().getApplicationContext());
            ApplicationMain.contact = contact;

            getActivity().onBackPressed();
        }
    }

    private void showContactNumberPicker(int requestCode) {
        // Picks from the phone-number table rather than whole contacts, so the returned URI points
        // at a single number row. The activity starts the picker, so the result is delivered to
        // the activity, not to this fragment.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

        getActivity().startActivityForResult(intent, requestCode);
    }

    private void retrieveContactNumber() {
        // restartLoader makes onCreateLoader run again, so the pending result intent is read there
        getLoaderManager().restartLoader(CONTACT_NUMBER_LOADER, null, this);
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case CONTACT_NUMBER_LOADER:
                // The URI of the selected phone number; onResume only restarts the loader when a result intent is present
                Uri uri = ApplicationMain.activityResultIntent.getData();
                // Cleared at once so the same result is not loaded again on the next resume.
                ApplicationMain.activityResultIntent = null;

                // With a null projection and selection, the query returns every column of that one
                // row.
                return new CursorLoader(getActivity(), uri, null, null, null, null);
            default:
                return null;
        }
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor leaves the fields as they are. Whitespace is stripped, so "0412 345 678"
        // becomes "0412345678", and the number fills both a field and its confirm field so the
        // pair matches. The contact itself is updated only when the form is next validated.
        if (data.moveToFirst()) {
            String phoneNumber = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            if (phoneNumber != null) {
                phoneNumber = phoneNumber.replaceAll("\\s", "");

                // activityRequestCode selects which pair is filled; any other code fills nothing.
                switch (ApplicationMain.activityRequestCode) {
                    case CHOOSE_FIRST_CONTACT_NUMBER:
                        edtFirstContactNumber.setText(phoneNumber);
                        edtConfirmFirstContactNumber.setText(phoneNumber);
                        break;
                    case CHOOSE_SECOND_CONTACT_NUMBER:
                        edtSecondContactNumber.setText(phoneNumber);
                        edtConfirmSecondContactNumber.setText(phoneNumber);
                        break;
                }
            }
        }
    }

    /**
     * No cursor is kept, so there is nothing to release.
     */
    @Override public void onLoaderReset(Loader<Cursor> loader) {}
}
