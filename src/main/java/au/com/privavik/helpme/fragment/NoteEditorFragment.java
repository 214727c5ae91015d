/*
 * Edits one Note passed in the fragment arguments and then saves it, optionally texting a summary
 * to the stored emergency contacts. The form is filled from the note once the view exists. Colour
 * and car type are each split over two radio groups that behave as one, and two toolbars trade
 * places as the soft keyboard appears or hides. Saving validates every field in order, and each
 * validator writes its parsed value back into the same note. The note is then stored in the shared
 * note list, and if sending was ticked, an SMS app is opened with the composed message.
 */
package au.com.privavik.helpme.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.framework.EnvironmentUtil;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.framework.KeyboardUtil;
import au.com.privavik.helpme.framework.ValidationUtil;
import au.com.privavik.helpme.model.Note;
import au.com.privavik.helpme.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteEditorFragment extends FragmentBase implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
	public static final String TAG = "NoteEditorFragment";
	/**
	 * Argument key under which the caller puts the Serializable Note to edit; onCreate reads it
	 * back.
	 */
	public static final String ARG_NOTE = "ARG_NOTE";

	/**
	 * The note being edited: it is loaded into the form by updateInterface and overwritten field
	 * by field by the validators before it is saved and sent.
	 */
	private Note note;
    private ArrayAdapter<Note.CarBrand> carBrandArrayAdapter;
    /**
     * Forward and reverse maps between enum values and radio button ids; the reverse maps are
     * built from the forward ones so both always hold the same pairs.
     */
    private Map<Note.Colour, Integer> colourToCheckedIdMap;
    private Map<Integer, Note.Colour> checkedIdToColourMap;
    private Map<Note.CarType, Integer> carTypeToCheckedIdMap;
    private Map<Integer, Note.CarType> checkedIdToCarTypeMap;

    /**
     * The bottom toolbar shows while the keyboard is hidden, and the inner one while it is shown;
     * each holds its own send checkbox and save button.
     */
    private LinearLayout bottomToolbar;
    private LinearLayout innerToolbar;
    
    private EditText edtCarNumberPlate;
    private Spinner spnCarBrand;
    private TextView lblColour;
    private RadioGroup rgpColour1;
    private RadioGroup rgpColour2;
    private TextView lblCarType;
    private RadioGroup rgpCarType1;
    private RadioGroup rgpCarType2;
    private EditText edtNumberOfPeople;
    private EditText edtNumberOfMale;
    private EditText edtNumberOfFemale;
    private CheckBox chkSendNote;    
    private Button btnSaveNote;
    
    private CheckBox chkSendNote2;    
    private Button btnSaveNote2;
    
    /**
     * Text and hint colours for valid and invalid fields, read once in onAttach and passed to
     * every ValidationUtil call.
     */
    private int mValidColor;
    private int mInvalidColor;
    private int mValidHintColor;
    private int mInvalidHintColor;
    
	@Override
	public String getTitle()
	{
		return getString(R.string.help_notes);
	}

    @Override
    public boolean displayHomeAsUp()
    {
        return true;
    }

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// These run before the view exists, because onViewCreated hands the adapter to the spinner
		// and fills the form through the maps.
		loadEditTextColors();
		loadRadioButtonMaps();
		createCarBrandArrayAdapter();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		Bundle args = getArguments();
		// Without arguments the note stays null and updateInterface leaves the form blank.
		if (args != null)
			note = (Note) args.getSerializable(ARG_NOTE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_note_editor, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		edtCarNumberPlate = (EditText) view.findViewById(R.id.edtCarNumberPlate);
		spnCarBrand = (Spinner) view.findViewById(R.id.spnCarBrand);
		// The adapter built in onAttach lists CarBrand values in declaration order, which lets
		// updateInterface select a brand by its ordinal.
		spnCarBrand.setAdapter(carBrandArrayAdapter);
        lblColour = (TextView) view.findViewById(R.id.lblColour);
		rgpColour1 = (RadioGroup) view.findViewById(R.id.rgpColour1);
		rgpColour1.setOnCheckedChangeListener(this);
		rgpColour2 = (RadioGroup) view.findViewById(R.id.rgpColour2);
		rgpColour2.setOnCheckedChangeListener(this);
        lblCarType = (TextView) view.findViewById(R.id.lblCarType);
		rgpCarType1 = (RadioGroup) view.findViewById(R.id.rgpCarType1);
		rgpCarType1.setOnCheckedChangeListener(this);
		rgpCarType2 = (RadioGroup) view.findViewById(R.id.rgpCarType2);
		rgpCarType2.setOnCheckedChangeListener(this);
		edtNumberOfPeople = (EditText) view.findViewById(R.id.edtNumberOfPeople);
		edtNumberOfMale = (EditText) view.findViewById(R.id.edtNumberOfMale);
		edtNumberOfFemale = (EditText) view.findViewById(R.id.edtNumberOfFemale);
		chkSendNote = (CheckBox) view.findViewById(R.id.chkSendNote);
		chkSendNote.setOnClickListener(this);
		btnSaveNote = (Button) view.findViewById(R.id.btnSaveNote);
		btnSaveNote.setOnClickListener(this);
		
		chkSendNote2 = (CheckBox) view.findViewById(R.id.chkSendNote2);
		chkSendNote2.setOnClickListener(this);
		btnSaveNote2 = (Button) view.findViewById(R.id.btnSaveNote2);
		btnSaveNote2.setOnClickListener(this);
        
		// Looked up before monitorKeyboard runs, because the layout listener toggles both
		// toolbars.
		bottomToolbar = (LinearLayout) view.findViewById(R.id.bottomToolbar);
        innerToolbar = (LinearLayout) view.findViewById(R.id.innerToolbar);
		
		monitorKeyboard();
		
		// Filled once per view, so edits not yet saved outlast a pause; a recreated view gets its
		// typed values back from its saved state after this.
		updateInterface();
	}
	
	@Override
	public void onDestroyView()
	{
		// The window observer outlives this view, so the listener is taken off it here.
		getView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardMonitor);
		super.onDestroyView();
	}
	
	ViewTreeObserver.OnGlobalLayoutListener keyboardMonitor;
	private void monitorKeyboard()
	{
	    // Keeps the observer current when the method is called, so one listener can be removed and
	    // re-added on it.
	    final ViewTreeObserver viewTreeObserver = this.getView().getViewTreeObserver();
	        
	    // The listener is created once per fragment instance and reused, so the same object can
	    // later be removed in onDestroyView.
	    if (keyboardMonitor == null)
	    {
	    	keyboardMonitor = new ViewTreeObserver.OnGlobalLayoutListener()
	        {
	            @Override
	            public void onGlobalLayout() {

	            	View view = NoteEditorFragment.this.getView();
	            	if (view != null)
	            	{
	                    int viewHeight = view.getHeight();
	                    int parentHeight = view.getRootView().getHeight();
	                    // The root view's height minus this view's height is compared with the
	                    // view's top offset in the window. With the keyboard hidden, the gap is
	                    // roughly the space above the view, for example 1920 - 1776 = 144 against
	                    // a top offset of 144, so it counts as hidden. When the keyboard shrinks
	                    // the view to 1000, the gap becomes 920, exceeds 144, and counts as shown.
	                    int heightDifference = parentHeight - viewHeight;
	                    
	                    int[] location = new int[2];
	                    view.getLocationInWindow(location);
	                    int viewBottomY = location[1];
	                    
	                    if (heightDifference > viewBottomY)
	                    	onShowKeyboard();
	                    else
	                    	onHideKeyboard();
	            	}
	            }
	        };
	    }
	    
        // Removing before adding keeps the listener from being registered twice on the same
        // observer; the removal call was renamed at Jelly Bean, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            viewTreeObserver.removeOnGlobalLayoutListener(keyboardMonitor);
        else
            viewTreeObserver.removeGlobalOnLayoutListener(keyboardMonitor);
	    
	    viewTreeObserver.addOnGlobalLayoutListener(keyboardMonitor);
	}
	
	private void onHideKeyboard()
	{
		bottomToolbar.setVisibility(View.VISIBLE);
		innerToolbar.setVisibility(View.GONE);
	}
	
	private void onShowKeyboard()
	{
		bottomToolbar.setVisibility(View.GONE);
		innerToolbar.setVisibility(View.VISIBLE);
	}

    private void createCarBrandArrayAdapter()
    {
        // Needs an attached activity for its context, which is why it is called from onAttach
        // rather than from a field initialiser.
        carBrandArrayAdapter = new ArrayAdapter<Note.CarBrand>(getActivity(), android.R.layout.simple_spinner_item);
        for (Note.CarBrand brand : Note.CarBrand.values())
            carBrandArrayAdapter.add(brand);
        carBrandArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
	
    private void loadEditTextColors()
    {
        Resources res = getActivity().getResources();
        // The two holo_light colours come from the app's own resources, and the two red shades
        // come from the platform's resources.
        mValidColor = res.getColor(R.color.bright_foreground_holo_light);
        mInvalidColor = res.getColor(android.R.color.holo_red_dark);
        mValidHintColor = res.getColor(R.color.hint_foreground_holo_light);
        mInvalidHintColor = res.getColor(android.R.color.holo_red_light);
    }    
    
	private void loadRadioButtonMaps()
	{
		// Each id here must belong to a button inside rgpColour1 or rgpColour2, matching the split
		// used in updateInterface.
		colourToCheckedIdMap = new HashMap<Note.Colour, Integer>();
		colourToCheckedIdMap.put(Note.Colour.BLACK, R.id.rbtColourBlack);
		colourToCheckedIdMap.put(Note.Colour.RED, R.id.rbtColourRed);
        colourToCheckedIdMap.put(Note.Colour.YELLOW, R.id.rbtColourYellow);
        colourToCheckedIdMap.put(Note.Colour.GREY, R.id.rbtColourGrey);
        colourToCheckedIdMap.put(Note.Colour.CYAN, R.id.rbtColourCyan);
        colourToCheckedIdMap.put(Note.Colour.BLUE, R.id.rbtColourBlue);
        colourToCheckedIdMap.put(Note.Colour.WHITE, R.id.rbtColourWhite);
        colourToCheckedIdMap.put(Note.Colour.GREEN, R.id.rbtColourGreen);
        colourToCheckedIdMap.put(Note.Colour.ORANGE, R.id.rbtColourOrange);
        colourToCheckedIdMap.put(Note.Colour.BROWN, R.id.rbtColourBrown);
        
        checkedIdToColourMap = new HashMap<Integer, Note.Colour>();
        // Inverts the map so a checked id returned by validation can be turned back into its enum
        // value.
        for (Map.Entry<Note.Colour, Integer> entry : colourToCheckedIdMap.entrySet())
        	checkedIdToColourMap.put(entry.getValue(), entry.getKey());
        
        carTypeToCheckedIdMap = new HashMap<Note.CarType, Integer>();
        carTypeToCheckedIdMap.put(Note.CarType.UTE, R.id.rbtCarTypeUTE);
        carTypeToCheckedIdMap.put(Note.CarType.SEDAN, R.id.rbtCarTypeSedan);
        carTypeToCheckedIdMap.put(Note.CarType.SUV, R.id.rbtCarTypeSUV);
        carTypeToCheckedIdMap.put(Note.CarType.TRUCK, R.id.rbtCarTypeTruck);
        carTypeToCheckedIdMap.put(Note.CarType.HATCH, R.id.rbtCarTypeHatch);
        carTypeToCheckedIdMap.put(Note.CarType.CLASSIC, R.id.rbtCarTypeClassic);
        
        checkedIdToCarTypeMap = new HashMap<Integer, Note.CarType>();
        for (Map.Entry<Note.CarType, Integer> entry : carTypeToCheckedIdMap.entrySet())
        	checkedIdToCarTypeMap.put(entry.getValue(), entry.getKey());
	}
	
	private void updateInterface()
	{
		if (note != null)
		{
			if (note.carNumberPlate != null)
				edtCarNumberPlate.setText(note.carNumberPlate);
			else
				edtCarNumberPlate.setText("");
			
			// A null brand leaves the spinner on its default first item, and validateCarBrand
			// would then save that item.
			if (note.carBrand != null)
            {
				spnCarBrand.setSelection(note.carBrand.ordinal());
            }
			
			if (note.colour != null)
			{
				// The first five colours live in rgpColour1 and the rest in rgpColour2; checking a
				// button in one group fires onCheckedChanged, which clears the other group.
				switch (note.colour)
				{
					case BLACK:
					case RED:
					case YELLOW:
	        		case GREY:
					case CYAN:
						rgpColour1.check(colourToCheckedIdMap.get(note.colour));
						break;
		    		case BLUE:
		    		case WHITE:	        		
		    		case GREEN:
		    		case ORANGE:
		    		case BROWN:
		    			rgpColour2.check(colourToCheckedIdMap.get(note.colour));
	    				break;
	        		default:
	        			break;
				}
			}
			
			if (note.carType != null)
			{
				// Same split as for colours, with three car types in each of the two groups.
				switch (note.carType)
				{
		    		case UTE:
		    		case SEDAN:
		    		case SUV:
						rgpCarType1.check(carTypeToCheckedIdMap.get(note.carType));
						break;
		    		case TRUCK:
		    		case HATCH:
		    		case CLASSIC:
		    			rgpCarType2.check(carTypeToCheckedIdMap.get(note.carType));
	    				break;
	        		default:
	        			break;
				}
			}
			
			// Counts are shown as plain decimal text; a null count gives an empty field, which
			// validation later accepts and turns back into null.
			if (note.numberOfPeople != null)
				edtNumberOfPeople.setText(String.valueOf(note.numberOfPeople));
			else
				edtNumberOfPeople.setText("");
			
			if (note.numberOfMale != null)
				edtNumberOfMale.setText(String.valueOf(note.numberOfMale));
			else
				edtNumberOfMale.setText("");
			
			if (note.numberOfFemale != null)
				edtNumberOfFemale.setText(String.valueOf(note.numberOfFemale));
			else
				edtNumberOfFemale.setText("");
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Clearing a group fires its own change listener, with -1 as the checked id. That listener
		// would clear the group that was just chosen, so it is detached around clearCheck and
		// reattached afterwards. For example, choosing Blue in rgpColour2 clears rgpColour1
		// silently and keeps Blue checked.
		switch (group.getId())
		{
			case R.id.rgpColour1:
				rgpColour2.setOnCheckedChangeListener(null);
				rgpColour2.clearCheck();
				rgpColour2.setOnCheckedChangeListener(this);
				break;
			case R.id.rgpColour2:
				rgpColour1.setOnCheckedChangeListener(null);
				rgpColour1.clearCheck();            
				rgpColour1.setOnCheckedChangeListener(this);
				break;
			case R.id.rgpCarType1:
				rgpCarType2.setOnCheckedChangeListener(null);
				rgpCarType2.clearCheck();
				rgpCarType2.setOnCheckedChangeListener(this);
				break;
            case R.id.rgpCarType2:
                rgpCarType1.setOnCheckedChangeListener(null);
                rgpCarType1.clearCheck();            
                rgpCarType1.setOnCheckedChangeListener(this);
                break;
			default:
				break;
		}
	}
	
	private boolean validateForm(boolean showErrors)
	{
		// Every validator runs even after a failure, so every field gets its valid or invalid
		// colour and its value copied into note. Once isValid turns false, later fields get
		// message id 0, so only the first failing field reports a message. For example, if the
		// plate is empty and the people count is bad, only the plate error is shown.
		boolean isValid;

        isValid = validateCarNumberPlate(true, showErrors ? R.string.car_number_plate_error : 0);
        isValid = validateCarBrand(isValid, isValid && showErrors ? R.string.car_brand_error : 0) && isValid;
        isValid = validateColour(isValid, isValid && showErrors ? R.string.colour_error : 0) && isValid;
        isValid = validateCarType(isValid, isValid && showErrors ? R.string.car_type_error : 0) && isValid;
		
        isValid = validateNumberOfPeople(isValid, isValid && showErrors ? R.string.number_of_people_error : 0) && isValid;
        isValid = validateNumberOfMale(isValid, isValid && showErrors ? R.string.number_of_male_error : 0) && isValid;
        isValid = validateNumberOfFemale(isValid, isValid && showErrors ? R.string.number_of_female_error : 0) && isValid;

        return isValid;
	}

    private boolean validateCarNumberPlate(boolean previousValid, int errorMessageId)
    {
        ValidationUtil.StringValidationResult result = ValidationUtil.validateString(
            getActivity(), edtCarNumberPlate, previousValid, errorMessageId,
            mValidColor, mInvalidColor, mValidHintColor, mInvalidHintColor,
            true, true, true);
        
        // An invalid plate stores null rather than the rejected text.
        note.carNumberPlate = result.isValid ? result.string : null;

        return result.isValid; 
    }
	
    private boolean validateCarBrand(boolean previousValid, int errorMessageId)
    {
        // The spinner always has a selection from the CarBrand list, so this field cannot fail;
        // the parameters exist only to match the other validators.
        note.carBrand = (Note.CarBrand) spnCarBrand.getSelectedItem();
        return true; 
    }
    
    private boolean validateColour(boolean previousValid, int errorMessageId)
    {
    	// Group 1 is checked first with message id 0, so it reports nothing on its own.
    	ValidationUtil.CheckedIdValidationResult result = ValidationUtil.validateCheckedId(
                getActivity(), rgpColour1, 0,
                true, false, previousValid, 0,
                lblColour, mValidColor, mInvalidColor);
    	
    	note.colour = result.isValid ? checkedIdToColourMap.get(result.checkedId) : null; 
    	
    	// Only when group 1 gives no valid choice is group 2 checked, this time with the real
    	// message id, so a missing colour is reported against lblColour once.
    	if (!result.isValid)
        {
            result = ValidationUtil.validateCheckedId(
                getActivity(), rgpColour2, 0,
                true, true, previousValid, errorMessageId,
                lblColour, mValidColor, mInvalidColor);
            
            note.colour = result.isValid ? checkedIdToColourMap.get(result.checkedId) : null;
        }

        return result.isValid; 
    }
    
    private boolean validateCarType(boolean previousValid, int errorMessageId)
    {
    	// Same two-step check as validateColour, applied to the car type groups and lblCarType.
    	ValidationUtil.CheckedIdValidationResult result = ValidationUtil.validateCheckedId(
                getActivity(), rgpCarType1, 0,
                true, false, previousValid, 0,
                lblCarType, mValidColor, mInvalidColor);
    	
    	note.carType = result.isValid ? checkedIdToCarTypeMap.get(result.checkedId) : null; 
    	
    	if (!result.isValid)
        {
            result = ValidationUtil.validateCheckedId(
                getActivity(), rgpCarType2, 0,
                true, true, previousValid, errorMessageId,
                lblCarType, mValidColor, mInvalidColor);
            
            note.carType = result.isValid ? checkedIdToCarTypeMap.get(result.checkedId) : null;
        }

        return result.isValid; 
    }

    private boolean validateNumberOfPeople(boolean previousValid, int errorMessageId)
    {
        ValidationUtil.AmountValidationResult result = ValidationUtil.validateAmount(
            getActivity(), edtNumberOfPeople, previousValid, errorMessageId,
            mValidColor, mInvalidColor, mValidHintColor, mInvalidHintColor,
            true, false, true, false, false);
        
        // A valid but blank field stores null instead of zero. The amount is cast to int, so any
        // fractional part is dropped, for example 3.7 becomes 3.
        note.numberOfPeople = result.isValid && !result.isBlank ? Integer.valueOf((int) result.amount) : null;

        return result.isValid; 
    }
    
    private boolean validateNumberOfMale(boolean previousValid, int errorMessageId)
    {
        ValidationUtil.AmountValidationResult result = ValidationUtil.validateAmount(
            getActivity(), edtNumberOfMale, previousValid, errorMessageId,
            mValidColor, mInvalidColor, mValidHintColor, mInvalidHintColor,
            true, false, true, false, false);
        
        note.numberOfMale = result.isValid && !result.isBlank ? Integer.valueOf((int) result.amount) : null;

        return result.isValid; 
    }
    
    private boolean validateNumberOfFemale(boolean previousValid, int errorMessageId)
    {
        ValidationUtil.AmountValidationResult result = ValidationUtil.validateAmount(
            getActivity(), edtNumberOfFemale, previousValid, errorMessageId,
            mValidColor, mInvalidColor, mValidHintColor, mInvalidHintColor,
            true, false, true, false, false);
        
        note.numberOfFemale = result.isValid && !result.isBlank ? Integer.valueOf((int) result.amount) : null;

        return result.isValid; 
    }
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The two send checkboxes are mirrored so the choice survives the toolbar swap;
			// whichever save button is used, trySaveNote reads chkSendNote.
			case R.id.chkSendNote:
				chkSendNote2.setChecked(chkSendNote.isChecked());
				break;
			case R.id.btnSaveNote:
				trySaveNote();
				break;
			case R.id.chkSendNote2:
				chkSendNote.setChecked(chkSendNote2.isChecked());
				break;
			case R.id.btnSaveNote2:
				trySaveNote();
				break;
			default:
				break;
		}
	}

	/**
	 * The note is saved before any sending is tried, so it stays stored even when the SIM check
	 * fails and the screen is kept open with a toast. Leaving the screen follows a send attempt or
	 * a plain save.
	 */
	private void trySaveNote()
	{
		if (validateForm(true))
		{
            // Hide keyboard
            KeyboardUtil.hideKeyboard(getActivity(), getView(), 0);
            
			ApplicationMain.noteList.saveNote(getActivity().getApplicationContext(), note);
			
			// With the box ticked but no contact configured, the note is just saved and the screen
			// closes without any message.
			if (chkSendNote.isChecked() && isAnyContactAvailable())
			{
				if (EnvironmentUtil.hasSimCard(getActivity()))
				{
				    sendNote();
				    getActivity().onBackPressed();
				}
				else
				    Toast.makeText(getActivity(), R.string.sim_card_needed, Toast.LENGTH_SHORT).show();
			}
			else
				getActivity().onBackPressed();
		}
	}
	
	private boolean isAnyContactAvailable()
	{
		// Requires a user name, because composeMessage puts it in the text, and at least one of
		// the two numbers.
		return (ApplicationMain.contact.userName != null && 
				(ApplicationMain.contact.firstContactNumber != null ||
					ApplicationMain.contact.secondContactNumber != null));
	}

	private void sendNote()
	{
	    // Null numbers are skipped, so the list holds one or two entries, with the first contact
	    // listed first.
	    List<String> contactNumbers = new ArrayList<String>();
	    if (ApplicationMain.contact.firstContactNumber != null)
            contactNumbers.add(ApplicationMain.contact.firstContactNumber);
        
        if (ApplicationMain.contact.secondContactNumber != null)
            contactNumbers.add(ApplicationMain.contact.secondContactNumber);
        
	    String message = composeMessage();
        sendSMS(contactNumbers, message);
	}
	
	private String composeMessage()
	{
        // Each missing note field becomes an empty string, and enums are sent by their constant
        // names, so the format string always receives exactly eight arguments.
        String carNumberPlate = "";
        String carBrand = "";
        String colour = "";
        String carType = "";
        String numberOfPeople = "";
        String numberOfMale = "";
        String numberOfFemale = "";
        
        if (note != null)
        {
    	    if (note.carNumberPlate != null)
    	        carNumberPlate = note.carNumberPlate;
    	    
    	    if (note.carBrand != null)
    	       carBrand = note.carBrand.name();
    	    
    	    if (note.colour != null)
    	       colour = note.colour.name();
    	    
            if (note.carType != null)
               carType = note.carType.name();
    	    
            if (note.numberOfPeople != null)
               numberOfPeople = String.valueOf(note.numberOfPeople);
    	    
            if (note.numberOfMale != null)
                numberOfMale = String.valueOf(note.numberOfMale);
            
            if (note.numberOfFemale != null)
                numberOfFemale = String.valueOf(note.numberOfFemale);
        }
	    
	    // The argument order must match the placeholders in R.string.note_message: user name,
	    // plate, brand, colour, type, people, male, female.
	    return getString(R.string.note_message,
                ApplicationMain.contact.userName, 
                carNumberPlate,
                carBrand,
                colour,
                carType,
                numberOfPeople,
                numberOfMale,
                numberOfFemale);
	}
	
    private void sendSMS(List<String> phoneNumbers, String message)
    { 
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // All numbers go into one smsto URI, merged with a comma, so one compose screen addresses
        // every contact; sms_body pre-fills the text.
        smsIntent.setData(Uri.parse("smsto:" + StringUtil.mergeStrings(phoneNumbers, null, null, ",", false, true)));
        smsIntent.putExtra("sms_body", message);
        // If no app can handle the intent, nothing is sent, and trySaveNote still closes the
        // screen.
        if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(smsIntent);
    }    	
}
