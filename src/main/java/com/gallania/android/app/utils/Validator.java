/*
 * Static checks for form input: email, US phone formatting, names, minimum age, password strength,
 * ZIP codes and birth-date pickers. Password checks report failures as a bitmask built by
 * getPasswordValidationFailures, which the isPassword...Failed helpers decode one bit at a time;
 * isValidPassword is true only when the mask is 0.
 */
package com.gallania.android.app.utils;

import android.support.annotation.Nullable;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonemetadata;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Validator {

    /**
     * A user exactly this many years old passes isValidAge only once the birthday's month and day
     * have been reached this year.
     */
    public static final int MINIMUM_AGE = 13;
    public static final int PASSWORD_MIN_CHARS = 7;

    /**
     * Each constant is a distinct bit (1, 2, 4, 8), so several failures fit in one int. For
     * example, "abc" fails COUNT, NUMBER and UPPER, giving 7.
     */
    public static final int PASS_VALIDATION_ERROR_COUNT = 1;
    public static final int PASS_VALIDATION_ERROR_NUMBER = 1 << 1;
    public static final int PASS_VALIDATION_ERROR_UPPER = 1 << 2;
    public static final int PASS_VALIDATION_ERROR_LOWER = 1 << 3;

    /**
     * Rejects empty input, a leading or trailing dot, text not matching Android's email pattern,
     * and any two consecutive dots.
     */
    public static final boolean isValidEmail(CharSequence target) {
		boolean rc = false;
		
		if (target == null || target.length() == 0) {
			rc = false;
		} else if (target.charAt(0) == '.' || target.charAt(target.length() - 1) == '.') {
			rc = false;
		} else if (Patterns.EMAIL_ADDRESS.matcher(target).matches()) { 
			// check for '..' - expensive, but the rainy day case only does it only once
			boolean two_dots_found = false;
			for (int i = 0; i < target.length(); i++) {
				// charAt(i + 1) can't run past the end: it is evaluated only when char i is a dot,
				// and the last char was already checked not to be one.
				if (target.charAt(i) == '.' && target.charAt(i + 1) == '.') {
					two_dots_found = true;
					break;
				}
			}
			
			if (two_dots_found == false) {
				rc = true;
			}
		}
		
		return rc;
    }

    /**
     * Parses the input as a US number and, only if it is valid, formats its national digits as
     * groups of 3, 3 and 4 joined by dashes through the custom pattern. Returns null for invalid
     * or unparsable input, printing parse errors to stderr.
     */
    public static final String getFormattedNumber(String number){
    	
    	PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    	String formattedNumber = null;
    	try{
    		Phonenumber.PhoneNumber usNumber = null;
    		List<Phonemetadata.NumberFormat> formats = new ArrayList<Phonemetadata.NumberFormat>();
    		Phonemetadata.NumberFormat format = new Phonemetadata.NumberFormat();
    		format.setPattern("(\\d{3})(\\d{3})(\\d{4})");
    		format.setFormat("$1-$2-$3");
    		formats.add(format);
    		usNumber = phoneUtil.parse(number,"US");
    		if(phoneUtil.isValidNumber(usNumber)){
    			if(phoneUtil.isPossibleNumber(usNumber)){
    				formattedNumber = phoneUtil.formatByPattern(usNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL, formats);
    			}



    		}
    	}catch(NumberParseException e){
    		System.err.println("NumberParseException was thrown: " + e.toString());
    	}catch (Exception e) {
    		System.err.println("Exception was thrown: " + e.toString());
		}
		return formattedNumber;
    }

    /**
     * Only checks that the name is non-empty; a null name throws.
     */
    public static boolean isValidName(String name) {
        return name.length() > 0;
    }

    public static boolean isValidAge(int year, int month, int day) {
        DateTime dt = DateTime.now();

        int y = dt.getYear() - year;
        boolean isOldEnough = true;

        // y is the difference in calendar years. Above 13 passes and below 13 fails; at exactly 13
        // the birthday must not be later this year. month is compared with Joda's 1-to-12 month,
        // so a birth month after the current one, or the current month with a later day, fails.
        if (y <= MINIMUM_AGE) {
            if (y != MINIMUM_AGE) {
                isOldEnough = false;
            } else if (month == dt.getMonthOfYear()) {
                if (day > dt.getDayOfMonth()) {
                    isOldEnough = false;
                }
            } else if (month >= dt.getMonthOfYear()) {
                isOldEnough = false;
            }
        }

        return isOldEnough;
    }

    public static boolean isValidPassword(String password) {
        return getPasswordValidationFailures(password) == 0;
    }

    public static int getPasswordValidationFailures(String password) {
        int fails = 0;

        // Null fails every rule, giving 15.
        if (password == null) {
            fails = PASS_VALIDATION_ERROR_COUNT | PASS_VALIDATION_ERROR_NUMBER | PASS_VALIDATION_ERROR_UPPER | PASS_VALIDATION_ERROR_LOWER;
        } else {
            if (password.length() < PASSWORD_MIN_CHARS) {
                fails |= PASS_VALIDATION_ERROR_COUNT;
            }
            // String.matches must match the whole string, hence the .* on each side.
            if (!password.matches(".*\\d.*")) {
                fails |= PASS_VALIDATION_ERROR_NUMBER;
            }
            if (!password.matches(".*[A-Z].*")) {
                fails |= PASS_VALIDATION_ERROR_UPPER;
            }
            if (!password.matches(".*[a-z].*")) {
                fails |= PASS_VALIDATION_ERROR_LOWER;
            }
        }

        return fails;
    }

    public static boolean isPasswordCountFailed(int errorBitmask) {
        // Each helper masks out only its own bit, so other set bits don't change the answer.
        return PASS_VALIDATION_ERROR_COUNT == (errorBitmask & PASS_VALIDATION_ERROR_COUNT);
    }

    public static boolean isPasswordNumberFailed(int errorBitmask) {
        return PASS_VALIDATION_ERROR_NUMBER == (errorBitmask & PASS_VALIDATION_ERROR_NUMBER);
    }

    public static boolean isPasswordUpperFailed(int errorBitmask) {
        return PASS_VALIDATION_ERROR_UPPER == (errorBitmask & PASS_VALIDATION_ERROR_UPPER);
    }

    public static boolean isPasswordLowerFailed(int errorBitmask) {
        return PASS_VALIDATION_ERROR_LOWER == (errorBitmask & PASS_VALIDATION_ERROR_LOWER);
    }

    // ACCEPTS: null, empty string, ddddd, ddddd-dddd
    public static boolean isValidZipCode(String zipcode) {

        // Null and empty are accepted; isNonEmptyValidZipCode rejects empty input and throws on
        // null.
        if(isEmpty(zipcode)) {
            return true;
        }

        final boolean expr = zipcode.matches("\\d{5}(-\\d{4})?");

        return expr;
    }

    public static boolean isNonEmptyValidZipCode(String s) {
        return s.matches("\\d{5}(-\\d{4})?");
    }

    public static boolean isValidRegistrationBirthDateInput(int year, int month, int day) {
        int ALL_DATES = -1;
        int JANUARY = 0;
        // -1 in all three fields (nothing chosen) is valid. Otherwise the month must be 0 or above
        // and at least one of year or day must be set. Months here start at 0.
        return (month == ALL_DATES && year == ALL_DATES && day == ALL_DATES) || (month != ALL_DATES && month >= JANUARY && !(year == ALL_DATES && day == ALL_DATES));
    }

    public static boolean isEmpty(@Nullable final String s) {
        return (s == null || s.isEmpty());
    }
}
