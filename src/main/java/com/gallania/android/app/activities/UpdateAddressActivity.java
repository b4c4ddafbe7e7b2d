/*
 * Lets the user edit the postal address and phone number held in the app's user model. onCreate
 * finds the form fields and fills a state spinner from the states array, using the app's regular
 * font. It then copies the current address into the form and preselects the stored state. Done
 * writes the form back into the model's address and contact objects and closes the screen; Cancel
 * closes it without writing. The prefill and the Done handler both read the user model through the
 * application object.
 */
package com.gallania.android.app.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.FdcProfileModel;
import com.gallania.android.app.models.ProfileModel;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.Arrays;

public class UpdateAddressActivity extends BaseActivity
{
    private EditText streetAddressField, addressLine2Field, cityField, zipField, phoneField;
    private Spinner stateSpinner;

    private Button cancelButton, doneButton;

    private ProfileModel profileModel;
    /**
     * Obtained by casting getApplication, so the application class must be AppInstanceStates or
     * onCreate fails at that cast.
     */
    private AppInstanceStates appInstanceStates;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_address_layout);

        getSupportActionBar().setTitle("Address");

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        appInstanceStates = (AppInstanceStates)getApplication();
        profileModel = appInstanceStates.getUserModel().profile;

        streetAddressField = (EditText)findViewById(R.id.streetAddrField);
        addressLine2Field = (EditText)findViewById(R.id.addr2Field);
        cityField = (EditText)findViewById(R.id.cityField);
        zipField = (EditText)findViewById(R.id.zipField);
        phoneField = (EditText)findViewById(R.id.phoneField);
        stateSpinner = (Spinner)findViewById(R.id.stateSpinner);

        ArrayAdapter<String> adapter =
            new ArrayAdapter<String>(this, R.layout.list_item, Arrays.asList(getResources().getStringArray(R.array.states)))
            {
                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent)
                {
                    // The cast assumes the list_item layout's root is a TextView. Both the closed
                    // view and the dropdown rows get the same typeface, so they match.
                    final View v = super.getView(position, convertView, parent);
                    ((TextView)v).setTypeface(AppInstanceStates.FONT_REGULAR);
                    return v;
                }

                @Override
                public View getDropDownView(final int position, final View convertView, final ViewGroup parent)
                {
                    final View v = super.getDropDownView(position, convertView, parent);
                    ((TextView)v).setTypeface(AppInstanceStates.FONT_REGULAR);
                    return v;
                }

            };
        // Dropdown rows use the platform spinner item layout, while the closed spinner keeps using
        // list_item.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);

        doneButton = (Button)findViewById(R.id.doneButton);

        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                Crittercism.leaveBreadcrumb("Update Address Done Button Pressed");
                // Each field's text is written into the model as typed, and a blank field becomes
                // an empty string. This handler sends nothing anywhere and then closes the screen.
                FdcProfileModel fdcprofile = appInstanceStates.getUserModel().fdcprofile;
                fdcprofile.address.postalCode = zipField.getText().toString();
                fdcprofile.address.line1 = streetAddressField.getText().toString();
                fdcprofile.address.line2 = addressLine2Field.getText().toString();
                fdcprofile.address.city = cityField.getText().toString();
                fdcprofile.contact.phone = phoneField.getText().toString();
                // Position 0 is the "State" placeholder, not a state code.
                if (stateSpinner.getSelectedItemPosition() > 0)
                {
                    // When the placeholder is still selected, the model keeps the state code it
                    // already held.
                    fdcprofile.address.stateCode = (String)stateSpinner.getSelectedItem();
                }

                finish();
            }
        });

        // Cancel leaves the model untouched, because the form is only written back in the Done
        // handler.
        cancelButton = (Button)findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                Crittercism.leaveBreadcrumb("Cancel Button Pressed");
                finish();
            }
        });

        FdcProfileModel fdcprofile = appInstanceStates.getUserModel().fdcprofile;
        // Null values in the model show as empty fields, since a null text is displayed as empty.
        zipField.setText(fdcprofile.address.postalCode);
        streetAddressField.setText(fdcprofile.address.line1);
        addressLine2Field.setText(fdcprofile.address.line2);
        cityField.setText(fdcprofile.address.city);
        phoneField.setText(fdcprofile.contact.phone);

        // Preselect the profile's state in the spinner
        for(int i = 0; i < stateSpinner.getAdapter().getCount(); i++)
        {
            // Each entry is compared to the stored code with equals, so the code must match an
            // entry exactly. With no match, or a null code, the spinner stays on the placeholder
            // at position 0. For example, a stored "PA" is selected only if the states array holds
            // exactly "PA".
            if (stateSpinner.getAdapter().getItem(i).equals(fdcprofile.address.stateCode))
            {
                stateSpinner.setSelection(i);
                break;
            }
        }

        appInstanceStates.sendScreenView(this.getLocalClassName());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // After a return from the background, the flag is cleared so the app records that it is in
        // the foreground again.
        if (AppInstanceStates.getAppInstanceStates().wasBackgrounded())
        {
            AppInstanceStates.getAppInstanceStates().flagForegrounded();
        }
    }
}
