package au.com.privavik.helpme.framework;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple form validation utility classes for multiple types of forms UI elements.
 */
public class ValidationUtil {

    public static final String TAG = "ValidationUtil";

    // Custom types

    /**
     * Enclosed String validation result.
     */
    public static class StringValidationResult {

        /**
         * Every result starts invalid. A validator only assigns isValid on the paths it accepts or
         * checks, so any other path reports invalid.
         */
        public boolean isValid = false;
        public boolean isBlank = false;
        /**
         * Holds null whenever the result is invalid, and also for a null input accepted through
         * allowNull.
         */
        public String string = null;
    }

    /**
     * Enclosed email validation result.
     */
    public static class EmailValidationResult {

        public boolean isValid = false;
        public String email = null;
    }

    /**
     * Enclosed amount validation result.
     */
    public static class AmountValidationResult {

        public boolean isValid = false;
        public boolean isBlank = false;
        /**
         * Stays 0 when parsing fails, the same value an accepted blank gets. isValid and isBlank
         * are needed to tell the two apart.
         */
        public double amount = 0;
    }

    /**
     * Enclosed date validation result.
     */
    public static class DateValidationResult {

        public boolean isValid = false;
        /**
         * May be null even when isValid is true, for a blank or null input accepted without
         * giveNowOfBlankOrNull.
         */
        public Calendar date = null;
    }

    /**
     * Enclosed phone number validation result.
     */
    public static class PhoneNumberValidationResult {

        public boolean isValid = false;
        /**
         * Stays null for null or empty input; otherwise it holds the trimmed text whether valid or
         * not.
         */
        public String phoneNumber = null;
    }

    /**
     * Enclosed checked state validation result.
     */
    public static class CheckedStateValidationResult {

        public boolean isValid = false;
        public boolean isChecked = false;
    }

    /**
     * Enclosed checked id validation result.
     */
    public static class CheckedIdValidationResult {

        public boolean isValid = false;
        public boolean isChecked = false;
        /**
         * Holds the raw id passed in, including -1 for a RadioGroup with nothing checked.
         */
        public int checkedId = 0;
    }

    // Validation utilities

    /**
     * Validates a string.
     *
     * @param string The string to validate.
     * @param allowNull Whether to return valid when string is null.
     * @param allowBlank Whether to return valid when string is blank.
     * @param trim Whether to trim the string before returning it.
     * @return A string validation result object.
     */
    public static StringValidationResult isString(String string, boolean allowNull,
                                                  boolean allowBlank, boolean trim) {
        StringValidationResult result = new StringValidationResult();
        if (string != null) {
            // The empty check comes before trimming. "" is handled as blank below without
            // trimming, while "   " is trimmed to "" and handled by the inner else branch.
            if (!string.isEmpty()) {
                String trimmed = string.trim();
                if (!trimmed.isEmpty()) {
                    if (trim) {
                        result.string = trimmed;
                        result.isValid = true;
                    } else {
                        result.string = string;
                        result.isValid = true;
                    }
                } else {
                    // Blank like "", whether or not blank input is allowed.
                    result.isBlank = true;
                    if (allowBlank) {
                        // With trim, "   " is returned as ""; without trim the spaces are returned
                        // as they were.
                        if (trim) {
                            result.isBlank = true;
                            result.string = trimmed;
                            result.isValid = true;
                        } else {
                            result.string = string;
                            result.isValid = true;
                        }
                    }
                }
            } else {
                // isBlank is set whether or not blank input is allowed, so callers can tell an
                // empty field from a rejected value.
                result.isBlank = true;
                if (allowBlank) {
                    result.string = string;
                    result.isValid = true;
                }
            }
        } else {
            // Null also counts as blank, but only allowNull decides validity here; allowBlank is
            // ignored.
            result.isBlank = true;
            if (allowNull) {
                result.string = null;
                result.isValid = true;
            }
        }
        return result;
    }

    /**
     * Validates an email address.
     *
     * @param email The email address to validate.
     * @param allowNull Whether to return valid when the email address is null.
     * @param allowBlank Whether to return valid when the email address is blank.
     * @param trim Whether to trim the string before returning it.
     * @return An email address validation result object.
     */
    public static EmailValidationResult isEmail(String email, boolean allowNull,
                                                boolean allowBlank, boolean trim) {
        EmailValidationResult result = new EmailValidationResult();
        if (email != null) {
            if (!email.isEmpty()) {
                String trimmed = email.trim();
                if (!trimmed.isEmpty()) {
                    // Accepts runs of letters and digits joined by optional single separators,
                    // ending in a letter or digit, read one character at a time so that a long
                    // run cannot be split in many ways. Then comes '@', one or more dot-terminated
                    // domain labels that may contain single hyphens, and a final label of at least
                    // two letters. The pattern is compiled on every call.
                    Pattern pattern = Pattern.compile(
                            "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                    Matcher matcher = pattern.matcher(trimmed);
                    if (trim) {
                        result.email = trimmed;
                        result.isValid = matcher.matches();
                    } else {
                        result.email = email;
                        result.isValid = matcher.matches();
                    }
                } else {
                    if (allowBlank) {
                        if (trim) {
                            result.email = trimmed;
                            result.isValid = true;
                        } else {
                            result.email = email;
                            result.isValid = true;
                        }
                    }
                }
            } else {
                // An empty email is judged by allowBlank alone; unlike the whitespace-only case,
                // no trim choice applies.
                if (allowBlank) {
                    result.email = email;
                    result.isValid = true;
                }
            }
        } else {
            // A null email is judged by allowNull alone.
            if (allowNull) {
                result.email = null;
                result.isValid = true;
            }
        }
        return result;
    }

    /**
     * Validates an amount.
     *
     * @param amount The amount to validate.
     * @param allowBlank Whether to return valid when the amount is blank or null. Blank amount
     *                   will give a zero value in the returned result.
     * @param allowZero Whether to return valid when the amount is zero.
     * @param allowLessThanZero Whether to return valid when the amount is less than zero.
     * @param isDouble Whether to parse the amount as a double, otherwise as an integer.
     * @return An amount validation result object.
     */
    public static AmountValidationResult isAmount(String amount,
                                                  boolean allowBlank, boolean allowZero,
                                                  boolean allowLessThanZero, boolean isDouble) {
        AmountValidationResult result = new AmountValidationResult();
        // isAccepted marks that a number, either parsed or the blank default, is ready for the
        // range check. Input that is never accepted skips that check and stays invalid.
        boolean isAccepted = false ;
        if (amount != null) {
            if (!amount.isEmpty()) {
                // Integer.parseInt rejects surrounding spaces, so trimming first lets " 42 " parse
                // as 42 in integer mode.
                amount = amount.trim();
                try {
                    if (isDouble) {
                        // Double.parseDouble also accepts exponent forms, so "1e3" gives 1000.0.
                        result.amount = Double.parseDouble(amount);
                    } else {
                        // In integer mode a decimal such as "1.5", or a value beyond the int
                        // range, throws and leaves the amount unaccepted.
                        result.amount = Integer.parseInt(amount);
                    }
                    isAccepted = true;
                } catch (Exception e) {}
            } else {
                result.isBlank = true;
                if (allowBlank) {
                    result.amount = 0;
                    isAccepted = true;
                }
            }
        } else {
            result.isBlank = true;
            if (allowBlank) {
                result.amount = 0;
                isAccepted = true;
            }
        }
        if (isAccepted) {
            // Blank input accepted through allowBlank still reaches this check with an amount of
            // 0, so it is rejected when allowZero is false. For example, "0" with allowZero false
            // is invalid, and so is "-2.5" with allowLessThanZero false; "3" passes with both
            // flags false.
            if ((allowZero || result.amount != 0)
                    && (allowLessThanZero || result.amount >= 0)) {
                result.isValid = true;
            }
        }
        return result;
    }

    /**
     * Validates a date.
     *
     * @param date The date to validate.
     * @param dateFormat The date string format to check as validation criteria.
     * @param allowNull Whether to return valid when the date is null.
     * @param allowBlank Whether to return valid when the date is blank.
     * @param giveNowOfBlankOrNull Whether to set the calendar to current time when accepting a
     *                             blank or null date string.
     * @return A date validation result object.
     */
    public static DateValidationResult isDate(String date, String dateFormat,
                                              boolean allowNull, boolean allowBlank, boolean giveNowOfBlankOrNull) {
        DateValidationResult result = new DateValidationResult();
        if (date != null) {
            if (!date.isEmpty()) {
                date = date.trim();
                // A whitespace-only date becomes empty after trimming and is then handled like a
                // blank one.
                if (!date.isEmpty()) {
                    // With a null or empty dateFormat no parse is attempted, so any non-blank date
                    // stays invalid.
                    if (dateFormat != null && !dateFormat.isEmpty()) {
                        result.date = DateFormatUtil.parse(
                                date, null, null,
                                dateFormat, null);
                        // A null from DateFormatUtil.parse is the only failure signal used.
                        result.isValid = !(result.date == null);
                    }
                } else {
                    if (allowBlank) {
                        // Without giveNowOfBlankOrNull an accepted blank date is valid but has a
                        // null Calendar. Callers must check date for null even when isValid is
                        // true.
                        if (giveNowOfBlankOrNull) {
                            result.date = Calendar.getInstance();
                        }
                        result.isValid = true;
                    }
                }
            } else {
                if (allowBlank) {
                    if (giveNowOfBlankOrNull) {
                        result.date = Calendar.getInstance();
                    }
                    result.isValid = true;
                }
            }
        } else {
            // Null input is judged by allowNull alone; allowBlank does not apply here.
            if (allowNull) {
                if (giveNowOfBlankOrNull) {
                    result.date = Calendar.getInstance();
                }
                result.isValid = true;
            }
        }
        return result;
    }

    /**
     * Validates a phone number.
     *
     * @param phoneNumber The phone number to validate.
     * @return A phone number validation result object.
     */
    public static PhoneNumberValidationResult isPhoneNumber(String phoneNumber) {
        PhoneNumberValidationResult result = new PhoneNumberValidationResult();
        // Null and empty input are always invalid; this validator has no allow flags.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            phoneNumber = phoneNumber.trim();
            // Validity is decided entirely by PhoneNumberUtils.isGlobalPhoneNumber on the trimmed
            // text.
            result.isValid = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
            result.phoneNumber = phoneNumber;
        }

        return result;
    }

    /**
     * Validates a checked state.
     *
     * @param checked The current checked state.
     * @param desiredChecked The checked state that is valid.
     * @param allowAny Whether any checked state is valid.
     * @return A checked state validation result object.
     */
    public static CheckedStateValidationResult isDesiredCheckedState(boolean checked,
                                                                     boolean desiredChecked, boolean allowAny) {
        CheckedStateValidationResult result = new CheckedStateValidationResult();

        // allowAny makes both states valid, while isChecked still reports the actual state.
        result.isValid = checked == desiredChecked || allowAny;
        result.isChecked = checked;

        return result;
    }

    /**
     * Validates a checked state of radio buttons.
     *
     * @param checkedId The checked id of the radio group to validate.
     * @return A checked state validation result object.
     */
    public static CheckedIdValidationResult isDesiredCheckedId(int checkedId,
                                                               int desiredCheckedId, boolean allowAny, boolean uncheckedAllowed) {
        CheckedIdValidationResult result = new CheckedIdValidationResult();

        result.checkedId = checkedId;
        // RadioGroup reports -1 when nothing is checked. Any id of 0 or below is treated as
        // unchecked here.
        result.isChecked = checkedId > 0;

        // With nothing checked, only uncheckedAllowed decides; allowAny and desiredCheckedId are
        // not consulted.
        if (!result.isChecked) {
            result.isValid = uncheckedAllowed;
        } else {
            // With allowAny false only an exact id match is valid; any other checked button fails.
            result.isValid = allowAny || checkedId == desiredCheckedId;
        }

        return result;
    }

    // Validation conditional delegators

    /**
     * Validates a text field.
     *
     * @param context The retrieved application Context.
     * @param textEdit The EditText to validate.
     * @param setFocusWhenInvalid Whether to set focus on the EditText when invalid.
     * @param stringResIdWhenInvalid The resource id for a Toast message when invalid.
     * @param textColorWhenValid The text color when valid.
     * @param textColorWhenInvalid The text color when invalid.
     * @param hintTextColorWhenValid The hint text color when valid.
     * @param hintTextColorWhenInvalid The hint text color when invalid.
     * @param allowNull Whether to return valid when the string is null.
     * @param allowBlank Whether to return valid when the string is blank.
     * @param trim Whether to trim the string before returning it.
     * @return A string validation result object.
     */
    public static StringValidationResult validateString(final Context context, final EditText textEdit,
                                                        boolean setFocusWhenInvalid, int stringResIdWhenInvalid,
                                                        int textColorWhenValid, int textColorWhenInvalid,
                                                        int hintTextColorWhenValid, int hintTextColorWhenInvalid,
                                                        boolean allowNull, boolean allowBlank, boolean trim) {
        // A null Editable is passed on as a null string, so allowNull then decides the outcome.
        String string = (textEdit.getText() != null
                ? textEdit.getText().toString()
                : null);
        StringValidationResult result = isString(string, allowNull, allowBlank, trim);

        if (!result.isValid) {
            if (setFocusWhenInvalid) {
                textEdit.requestFocus();
            }

            // A resource id of 0 means no message, and no Toast is shown.
            if (stringResIdWhenInvalid != 0) {
                Toast.makeText(context, stringResIdWhenInvalid,
                        Toast.LENGTH_SHORT).show();
            }

            // Color 0 is the "not set" value for every color parameter. A fully transparent color,
            // whose int value is also 0, can therefore never be applied.
            if (textColorWhenInvalid != 0) {
                textEdit.setTextColor(textColorWhenInvalid);
            }

            if (hintTextColorWhenInvalid != 0) {
                // The text is cleared, the hint color set, and then the text restored exactly as
                // it was read before validation. The field therefore keeps its untrimmed content
                // whatever trim was. Each setText call notifies any TextWatcher attached to the
                // field.
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenInvalid);
                textEdit.setText(string);
            }
        } else {
            if (textColorWhenValid != 0) {
                textEdit.setTextColor(textColorWhenValid);
            }

            if (hintTextColorWhenValid != 0) {
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenValid);
                textEdit.setText(string);
            }
        }

        return result;
    }

    /**
     * Validates an email address text field.
     *
     * @param context The retrieved application Context.
     * @param textEdit  The EditText to validate.
     * @param setFocusWhenInvalid Whether to set focus on the EditText when invalid.
     * @param stringResIdWhenInvalid The resource id for a Toast message when invalid.
     * @param textColorWhenValid The text color when valid.
     * @param textColorWhenInvalid The text color when invalid.
     * @param hintTextColorWhenValid The hint text color when valid.
     * @param hintTextColorWhenInvalid The hint text color when invalid.
     * @param allowNull Whether to return valid when the email address is null.
     * @param allowBlank Whether to return valid when the email address is blank.
     * @param trim Whether to trim the string before returning it.
     * @return An email address validation result object.
     */
    public static EmailValidationResult validateEmail(final Context context, final EditText textEdit,
                                                      boolean setFocusWhenInvalid, int stringResIdWhenInvalid,
                                                      int textColorWhenValid, int textColorWhenInvalid,
                                                      int hintTextColorWhenValid, int hintTextColorWhenInvalid,
                                                      boolean allowNull, boolean allowBlank, boolean trim) {
        // As in validateString, a null Editable becomes a null string, judged by allowNull.
        String string = (textEdit.getText() != null
                ? textEdit.getText().toString()
                : null);
        EmailValidationResult result = isEmail(string, allowNull, allowBlank, trim);

        if (!result.isValid) {
            if (setFocusWhenInvalid) {
                textEdit.requestFocus();
            }

            // A resource id of 0 skips the Toast.
            if (stringResIdWhenInvalid != 0) {
                Toast.makeText(context, stringResIdWhenInvalid,
                        Toast.LENGTH_SHORT).show();
            }

            if (textColorWhenInvalid != 0) {
                textEdit.setTextColor(textColorWhenInvalid);
            }

            if (hintTextColorWhenInvalid != 0) {
                // Same clear, recolor and restore sequence as in validateString. The restored text
                // is the raw field content, not the possibly trimmed result.email.
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenInvalid);
                textEdit.setText(string);
            }
        } else {
            if (textColorWhenValid != 0) {
                textEdit.setTextColor(textColorWhenValid);
            }

            if (hintTextColorWhenValid != 0) {
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenValid);
                textEdit.setText(string);
            }
        }

        return result;
    }

    /**
     * Validates an amount text field.
     *
     * @param context The retrieved application Context.
     * @param textEdit The EditText to validate.
     * @param setFocusWhenInvalid Whether to set focus on the EditText when invalid.
     * @param stringResIdWhenInvalid The resource id for a Toast message when invalid.
     * @param textColorWhenValid The text color when valid.
     * @param textColorWhenInvalid The text color when invalid.
     * @param hintTextColorWhenValid The hint text color when valid.
     * @param hintTextColorWhenInvalid The hint text color when invalid.
     * @param allowBlankAndNull Whether a blank or null field is valid with a zero amount.
     * @param allowBlank Whether to return valid when the amount is blank or null.
     * @param allowZero Whether to return valid when the amount is zero.
     * @param allowNegative Whether to return valid when the amount is less than zero.
     * @param isDouble Whether to process the amount as a double or will default to an Integer.
     *
     * @return An amount validation result object.
     */
    public static AmountValidationResult validateAmount(final Context context, final EditText textEdit,
                                                        boolean setFocusWhenInvalid, int stringResIdWhenInvalid,
                                                        int textColorWhenValid, int textColorWhenInvalid,
                                                        int hintTextColorWhenValid, int hintTextColorWhenInvalid,
                                                        boolean allowBlankAndNull, boolean allowBlank,boolean allowZero,
                                                        boolean allowNegative,  boolean isDouble) {
        // A null Editable becomes null, which the blank bypass below treats like an empty string.
        String string = (textEdit.getText() != null
                ? textEdit.getText().toString()
                : null);

        // A blank or null field skips isAmount when that is allowed
        AmountValidationResult result;
        // This path lets a blank or null field be valid without going through isAmount. There, a
        // blank amount of 0 would still fail whenever allowZero is false. Only a truly empty
        // string counts here, since this check does not trim.
        if ((string == null || string.isEmpty()) && allowBlankAndNull) {
            result = new AmountValidationResult();

            // Is valid and blank, amount will be reset to zero now
            result.isValid = true;
            result.isBlank = true;
            result.amount = 0;
        } else {
            // Inside isAmount, allowBlank still applies but is followed by the zero check. So a
            // blank field with allowBlank true and allowZero false ends invalid on this path.
            result = isAmount(string, allowBlank, allowZero, allowNegative, isDouble);
        }

        if (!result.isValid) {
            if (setFocusWhenInvalid) {
                textEdit.requestFocus();
            }

            if (stringResIdWhenInvalid != 0) {
                Toast.makeText(context, stringResIdWhenInvalid,
                        Toast.LENGTH_SHORT).show();
            }

            if (textColorWhenInvalid != 0) {
                textEdit.setTextColor(textColorWhenInvalid);
            }

            if (hintTextColorWhenInvalid != 0) {
                // The field gets back its raw text, not the parsed amount.
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenInvalid);
                textEdit.setText(string);
            }
        } else {
            if (textColorWhenValid != 0) {
                textEdit.setTextColor(textColorWhenValid);
            }

            if (hintTextColorWhenValid != 0) {
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenValid);
                textEdit.setText(string);
            }
        }

        return result;
    }

    /**
     * Validates a date text field.
     *
     * @param context The retrieved application Context.
     * @param textEdit The EditText to validate.
     * @param dateFormat The date string format to check as validation criteria.
     * @param setFocusWhenInvalid Whether to set focus on the EditText when invalid.
     * @param stringResIdWhenInvalid The resource id for a Toast message when invalid.
     * @param textColorWhenValid The text color when valid.
     * @param textColorWhenInvalid The text color when invalid.
     * @param hintTextColorWhenValid The hint text color when valid.
     * @param hintTextColorWhenInvalid The hint text color when invalid.
     * @param allowNull Whether to return valid when the date is null.
     * @param allowBlank Whether to return valid when the date is blank.
     * @param giveNowOfBlankOrNull Whether to set the calendar to current time when accepting a
     *                             blank or null date string.
     * @return A date validation result object.
     */
    public static DateValidationResult validateDate(final Context context, final EditText textEdit,
                                                    String dateFormat,
                                                    boolean setFocusWhenInvalid, int stringResIdWhenInvalid,
                                                    int textColorWhenValid, int textColorWhenInvalid,
                                                    int hintTextColorWhenValid, int hintTextColorWhenInvalid,
                                                    boolean allowNull, boolean allowBlank, boolean giveNowOfBlankOrNull) {
        String string = (textEdit.getText() != null
                ? textEdit.getText().toString()
                : null);
        // The raw, untrimmed field text is passed on; isDate trims it itself.
        DateValidationResult result = isDate(string, dateFormat, allowNull,
                allowBlank, giveNowOfBlankOrNull);

        if (!result.isValid) {
            if (setFocusWhenInvalid) {
                textEdit.requestFocus();
            }

            if (stringResIdWhenInvalid != 0) {
                Toast.makeText(context, stringResIdWhenInvalid,
                        Toast.LENGTH_SHORT).show();
            }

            if (textColorWhenInvalid != 0) {
                textEdit.setTextColor(textColorWhenInvalid);
            }

            // The field keeps the text as typed, even when the result carries a current-time
            // Calendar for blank input.
            if (hintTextColorWhenInvalid != 0) {
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenInvalid);
                textEdit.setText(string);
            }
        } else {
            if (textColorWhenValid != 0) {
                textEdit.setTextColor(textColorWhenValid);
            }

            if (hintTextColorWhenValid != 0) {
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenValid);
                textEdit.setText(string);
            }
        }

        return result;
    }

    /**
     * Validates a phone number text field.
     *
     * @param context The retrieved application Context.
     * @param textEdit The EditText to validate.
     * @param setFocusWhenInvalid Whether to set focus on the EditText when invalid.
     * @param stringResIdWhenInvalid The resource id for a Toast message when invalid.
     * @param textColorWhenValid The text color when valid.
     * @param textColorWhenInvalid The text color when invalid.
     * @param hintTextColorWhenValid The hint text color when valid.
     * @param hintTextColorWhenInvalid The hint text color when invalid.
     * @return A phone number validation result object.
     */
    public static PhoneNumberValidationResult validatePhoneNumber(final Context context,
                                                                  final EditText textEdit,
                                                                  boolean setFocusWhenInvalid, int stringResIdWhenInvalid,
                                                                  int textColorWhenValid, int textColorWhenInvalid,
                                                                  int hintTextColorWhenValid, int hintTextColorWhenInvalid) {
        String string = (textEdit.getText() != null
                ? textEdit.getText().toString()
                : null);
        // isPhoneNumber trims the text, but the field itself keeps the untrimmed content.
        PhoneNumberValidationResult result = isPhoneNumber(string);

        if (!result.isValid) {
            if (setFocusWhenInvalid) {
                textEdit.requestFocus();
            }

            if (stringResIdWhenInvalid != 0) {
                Toast.makeText(context, stringResIdWhenInvalid,
                        Toast.LENGTH_SHORT).show();
            }

            if (textColorWhenInvalid != 0) {
                textEdit.setTextColor(textColorWhenInvalid);
            }

            // Same clear, recolor and restore sequence as the other text validators.
            if (hintTextColorWhenInvalid != 0) {
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenInvalid);
                textEdit.setText(string);
            }
        } else {
            if (textColorWhenValid != 0) {
                textEdit.setTextColor(textColorWhenValid);
            }

            if (hintTextColorWhenValid != 0) {
                textEdit.setText("");
                textEdit.setHintTextColor(hintTextColorWhenValid);
                textEdit.setText(string);
            }
        }

        return result;
    }

    /**
     * Validates a checked state of a checkable item e.g. Checkbox, RadioButton
     *
     * @param context The retrieved application Context.
     * @param checkBox The CheckBox to validate.
     * @param desiredChecked The checked state that is valid.
     * @param allowAny Whether any checked state is valid.
     * @param setFocusWhenInvalid Whether to set focus on the CheckBox when invalid.
     * @return A checked state validation result object.
     */
    public static CheckedStateValidationResult validateCheckedState(final Context context, final CheckBox checkBox,
                                                                    boolean desiredChecked, boolean allowAny,
                                                                    boolean setFocusWhenInvalid, int stringResIdWhenInvalid,
                                                                    int textColorWhenValid, int textColorWhenInvalid) {
        // Only the checked state is validated; a CheckBox has no hint, so only its text color is
        // changed.
        CheckedStateValidationResult result = isDesiredCheckedState(checkBox.isChecked(),
                desiredChecked, allowAny);

        if (!result.isValid) {
            if (setFocusWhenInvalid) {
                checkBox.requestFocus();
            }

            if (stringResIdWhenInvalid != 0) {
                Toast.makeText(context, stringResIdWhenInvalid,
                        Toast.LENGTH_SHORT).show();
            }

            // Color 0 is the "not set" value, so a zero color leaves the current text color
            // unchanged.
            if (textColorWhenInvalid != 0) {
                checkBox.setTextColor(textColorWhenInvalid);
            }
        } else {
            if (textColorWhenValid != 0) {
                checkBox.setTextColor(textColorWhenValid);
            }
        }

        return result;
    }

    /**
     * Validates the checked state of a RadioGroup
     * @param context The retrieved application Context.
     * @param radioGroup The RadioGroup to validate.
     * @param desiredCheckedId The ID of the check to validate for.
     * @param allowAny Whether to validate any ID that is different to the desiredCheckedId.
     * @param uncheckedIsValid Whether to validate when no this is unchecked.
     * @param focusOnInvalidAndShowInvalidMessage Whether to request focus on invalid.
     * @param invalidMessageStringResId The StringResId of the message to be show on invalid state.
     * @param labelToColor An optional TextView that can be used to show invalid and valid states.
     * @param validColorId The optional color when valid.
     * @param invalidColorId The optional color when invalid.
     * @return The result of validation.
     */
    public static CheckedIdValidationResult validateCheckedId(final Context context, final RadioGroup radioGroup,
                                                              int desiredCheckedId, boolean allowAny, boolean uncheckedIsValid,
                                                              boolean focusOnInvalidAndShowInvalidMessage, int invalidMessageStringResId,
                                                              TextView labelToColor, int validColorId, int invalidColorId) {
        // The group's current checked id is read once, and the result reflects that snapshot.
        CheckedIdValidationResult result = isDesiredCheckedId(radioGroup.getCheckedRadioButtonId(),
                desiredCheckedId, allowAny, uncheckedIsValid);

        if (!result.isValid) {
            // This flag only controls focus; the Toast depends solely on invalidMessageStringResId
            // being non-zero.
            if (focusOnInvalidAndShowInvalidMessage) {
                radioGroup.requestFocus();
            }

            if (invalidMessageStringResId != 0) {
                Toast.makeText(context, invalidMessageStringResId,
                        Toast.LENGTH_SHORT).show();
            }

            // RadioGroup shows no text of its own, so the valid or invalid state is shown on a
            // separate label. A null label or a color of 0 skips coloring.
            if (labelToColor != null && invalidColorId != 0) {
                labelToColor.setTextColor(invalidColorId);
            }
        } else {
            if (labelToColor != null && validColorId != 0) {
                labelToColor.setTextColor(validColorId);
            }
        }

        return result;
    }
}
