/*
 * Provides a shared base for password-change screens that checks the current-password and
 * new-password inputs as the user works with them. Leaving the current-password input empty shows
 * an error on its wrapper. Each edit of the new password runs through Validator, and its failure
 * flags restyle four requirement labels through setPassReqStatus. The requirement list is shown
 * only while the new-password input has focus or holds text. The view fields must be bound before
 * any handler runs, since every handler reads them.
 */
package com.gallania.android.app.activities;

import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.Validator;

public class BaseChangePasswordActivity extends BaseActivity
{
	@Bind(R.id.wrapper_credentials)
	ViewGroup wrapperCredentials;
	@Bind(R.id.requirementLayout)
	LinearLayout requirementLayout;
	@Bind(R.id.wrapper_current_pass)
	TextInputLayout wrapper_current_pass;
	@Bind(R.id.field_current_pass)
	TextView field_current_pass;
	@Bind(R.id.wrapper_new_pass)
	TextInputLayout wrapper_new_pass;
	@Bind(R.id.field_new_pass)
	TextView field_new_pass;

	@Bind(R.id.pass_req_char_count)
	TextView reqCount;
	@Bind(R.id.pass_req_char_number)
	TextView reqNumber;
	@Bind(R.id.pass_req_char_upper)
	TextView reqUpper;
	@Bind(R.id.pass_req_char_lower)
	TextView reqLower;

	@OnFocusChange(R.id.field_current_pass)
	protected void onCurrentPasswordFocusChange(boolean hasFocus)
	{
		// Only losing focus is checked, so no error appears while the user is still typing. A
		// non-empty value passes null, which clears any earlier error. The text is not trimmed, so
		// a value of spaces counts as filled.
		if(!hasFocus)
		{
			String error = TextUtils.isEmpty(field_current_pass.getText()) ? getResources().getString(R.string.empty_field) : null;
			wrapper_current_pass.setError(error);
		}
	}

	@OnTextChanged(value = R.id.field_new_pass, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	protected void onPassTextChanged(Editable editable)
	{
		// A null Editable becomes a null string, not an empty one, before it reaches Validator.
		String pass = editable != null ? editable.toString() : null;
		int failureFlags = Validator.getPasswordValidationFailures(pass);
		
		setPassReqStatusOnTextChanged(failureFlags);
	}

	/**
	 * Used for a final check: every requirement starts valid and only the failed ones turn
	 * invalid. For example, flags that fail only the upper-case test leave three checkmarks and
	 * activate reqUpper.
	 */
	protected void setPassReqStatusOnValidate(int failed)
	{
		//mark all requirements valid to initialize state
		setPassReqStatus(reqCount, 1);
		setPassReqStatus(reqNumber, 1);
		setPassReqStatus(reqUpper, 1);
		setPassReqStatus(reqLower, 1);

		//set the requirements that failed
		if(Validator.isPasswordCountFailed(failed))
			setPassReqStatus(reqCount, 2);
		if(Validator.isPasswordNumberFailed(failed))
			setPassReqStatus(reqNumber, 2);
		if(Validator.isPasswordUpperFailed(failed))
			setPassReqStatus(reqUpper, 2);
		if(Validator.isPasswordLowerFailed(failed))
			setPassReqStatus(reqLower, 2);
		
	}

	/**
	 * Used while typing: a failed requirement stays neutral rather than invalid, and only passed
	 * ones get the checkmark, so partial input is not marked as wrong.
	 */
	protected void setPassReqStatusOnTextChanged(int failed)
	{
		//mark all requirements neutral to initialize state
		setPassReqStatus(reqCount, 0);
		setPassReqStatus(reqNumber, 0);
		setPassReqStatus(reqUpper, 0);
		setPassReqStatus(reqLower, 0);

		//set the requirements that passed
		if(!Validator.isPasswordCountFailed(failed))
			setPassReqStatus(reqCount, 1);
		if(!Validator.isPasswordNumberFailed(failed))
			setPassReqStatus(reqNumber, 1);
		if(!Validator.isPasswordUpperFailed(failed))
			setPassReqStatus(reqUpper, 1);
		if(!Validator.isPasswordLowerFailed(failed))
			setPassReqStatus(reqLower, 1);
	}

	/**
	 * This helper function updates the password requirement Views with the given status
	 * @param req The View whose status is being modified
	 * @param status The status to use on the requirement (0=neutral, 1=valid, 2=invalid)
	 */
	protected void setPassReqStatus(TextView req, int status)
	{
		// Any status other than 0, 1 or 2 leaves the view unchanged.
		switch(status)
		{
			case 0://neutral
			{
				req.setEnabled(false);
				req.setActivated(false);
				// Zeros remove every compound drawable, which clears a checkmark set by an earlier
				// valid status.
				req.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}break;

			case 1://valid
			{
				req.setEnabled(true);
				req.setActivated(false);
				req.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_green_checkmark, 0);
			}break;

			case 2://invalid
			{
				req.setEnabled(true);
				req.setActivated(true);
				req.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}break;
		}

	}

	@Nullable
	protected String getTextFromField(TextView field)
	{
		// Defaults to trimming, so "  ab " yields "ab" and an input of only spaces yields an empty
		// string.
		return getTextFromField(field, true);
	}

	@Nullable
	protected String getTextFromField(TextView field, boolean trim)
	{
		String text = null;
		// Returns null when the field itself or its text is null.
		if(field != null && field.getText() != null)
		{
			text = field.getText().toString();
			text = trim ? text.trim() : text;
		}

		return text;
	}

	/**
	 * Handler for focus changes on the new password field
	 * @param hasFocus a boolean flag indicating the new focus state of the field
	 */
	@OnFocusChange(R.id.field_new_pass)
	public void inputFocusChanged(boolean hasFocus)
	{
		// Because the value is trimmed, an entry of only spaces counts as empty and hides the list
		// once focus leaves.
		boolean isPassValEmpty = TextUtils.isEmpty(getTextFromField(field_new_pass));
		requirementLayout.setVisibility(hasFocus || !isPassValEmpty ? View.VISIBLE : View.GONE);
	}
}
