/*
 * Runs the home screen for users who are not signed in, and sends signed-in users straight on to
 * WawaHomeActivity. onCreate inflates the layout, binds the annotated views and, when a fest is
 * active, reskins the screen for it. Each onResume requests guest home data. On success it stores
 * the response, hands it to the inherited fest, promotion and upgrade handlers, and loads the
 * first promo image into the banner. Sign-in and register taps go to inherited handlers. Check-in
 * and fest taps sign the user in during a fest and otherwise open check-in.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crittercism.app.Crittercism;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.Fest;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGuestHomeDataRequest;
import com.gallania.android.app.utils.ImageUtil;

import java.util.ArrayList;

public class UnauthenticatedHomeActivity extends BaseHomeActivity
{
    @Bind(R.id.unauth_home_register)
    Button registerButton;

    @Bind(R.id.wawaNutritionIcon)
    ImageView nutritionButton;

    @Bind(R.id.unauth_home_sign_in)
    Button signInButton;

    @Bind(R.id.unauth_home_big_logo)
    ImageView bigLogo;

    @Bind(R.id.unauth_spacer)
    View spacer;

    @Bind(R.id.unauth_home_main_content)
    View mainContainer;

    @Bind(R.id.unauth_divider_one)
    View dividerOne;
    @Bind(R.id.unauth_divider_two)
    View dividerTwo;

    @Bind(R.id.unauth_hoagiefest_banner)
    ImageView banner;

    @Bind(R.id.unauth_home_fest_bg_footer)
    ImageView footerImage;

    @Bind(R.id.checkInButtonStandardContainer)
    View checkInButton;

    @Bind(R.id.unauth_home_fest_button)
    ImageView festButton;

    @Bind(R.id.unauth_home_toolbar)
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The early return after finish keeps the rest of onCreate from inflating and binding a
        // screen that is already closing.
        if (appInstanceStates.getUserState() == UserState.LOGGEDIN)
        {
            startActivity(new Intent(this, WawaHomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_home_unauthenticated_top);
        // Binding must follow setContentView, since the binder looks the views up in the inflated
        // layout and fails on any that are missing.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        configureNavDrawer();


        if (appInstanceStates.isFestActive())
        {
            initiateFest();
        }

        // The banner is made visible in every case, whether or not a fest is active.
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new request is sent on every resume with no cache key, so coming back to this screen
        // refetches the guest home data each time.
        WawaGuestHomeDataRequest wawaMainHandler = new WawaGuestHomeDataRequest(this);

        wawaSpiceManager.execute(wawaMainHandler, null, -1L, new AppDefaultRequestListener<CompositeResponseObject>(this)
        {
            @Override
            public final void onRequestSuccess(final CompositeResponseObject wawaMainObject)
            {
                // homeObject is assigned before the helper calls, so any of them that reads the
                // field sees this response.
                homeObject = wawaMainObject;

                updateFestData(wawaMainObject);

                handlePromotions(wawaMainObject.promotions);

                setBanner(wawaMainObject.anonymousHomeScreenProms);

                onAppUpgradeRequirementsReceived(wawaMainObject.getAppUpgrade());
            }

            @Override
            public final void onRequestFailure(final SpiceException spiceException)
            {
                // Failures get only the default listener's handling; nothing on this screen
                // changes.
                super.onRequestFailure(spiceException);
            }
        });
        // This runs right after the request is queued, not after its response arrives.
        setTextRight("Manage Cards", null);
    }

    @Override
    public void initiateFest()
    {
        super.initiateFest();

        // The type starts as the last stored fest type and is replaced by the active fest's own
        // type when one exists. For example, a last type of "FOOTBALL" with an active fest of type
        // "HOAGIE FEST" yields "HOAGIE FEST".
        String festType = "";

        Fest fest = AppInstanceStates.getAppInstanceStates().getActiveFest();
        festType = appInstanceStates.getLastFestType();
        if (fest != null)
        {
            festType = fest.festType;
        }

        // A null or empty type leaves the standard layout untouched.
        if (TextUtils.isEmpty(festType))
        {
            return;
        }


        int registerColor, buttonBG;
        int bgImageID, footerImageID, logoID;
        int nutritionImage, festImageID;
        // Only the two listed types reskin the screen; any other value returns before a view is
        // changed. A logo or footer id of 0 marks that piece as unused.
        switch (festType)
        {
            case "HOAGIE FEST":
                nutritionImage = R.drawable.btn_nutrition;
                festImageID = R.drawable.btn_hoagiefest;
                buttonBG = R.drawable.amountreward_box;
                registerColor = R.color.hoagie_fest_orange;
                bgImageID = R.drawable.bg_hoagiefest;
                logoID = 0;
                footerImageID = 0;
                break;
            case "FOOTBALL":
                nutritionImage = R.drawable.btn_nutrition_full;
                festImageID = R.drawable.btn_sweepstakes_full;
                buttonBG = R.drawable.button_fest_football;
                registerColor = R.color.fest_blue;
                bgImageID = R.drawable.bg_sky_loggedout;
                logoID = R.drawable.logo_wawa;
                footerImageID = R.drawable.bg_field_loggedout;
                break;
            default:
                return;
        }

        // Hoagie Fest has logo id 0, so it hides the big logo and shows the spacer in its place;
        // Football shows the logo and hides the spacer.
        mainContainer.setBackgroundResource(bgImageID);
        if (logoID == 0)
        {
            bigLogo.setVisibility(View.GONE);
            spacer.setVisibility(View.VISIBLE);
        }
        else
        {
            bigLogo.setImageResource(R.drawable.logo_wawa);
            bigLogo.setVisibility(View.VISIBLE);
            spacer.setVisibility(View.GONE);
        }

        registerButton.setTextColor(ContextCompat.getColor(this, registerColor));
        signInButton.setBackgroundResource(buttonBG);

        nutritionButton.setImageResource(nutritionImage);
        festButton.setImageResource(festImageID);

        // The footer is likewise shown only when the chosen theme sets a footer id, which among
        // these two is Football only.
        if (footerImageID != 0)
        {
            footerImage.setImageResource(R.drawable.bg_field_loggedout);
            footerImage.setVisibility(View.VISIBLE);
        }
        else
        {
            footerImage.setVisibility(View.GONE);
        }

        // In either fest the check-in container and both dividers are hidden, and the fest button
        // is shown in their place.
        checkInButton.setVisibility(View.GONE);

        dividerOne.setVisibility(View.GONE);
        dividerTwo.setVisibility(View.GONE);

        festButton.setVisibility(View.VISIBLE);
    }

    /**
     * Loads only the first promo's image into the banner. A null list, an empty list or a null
     * first entry leaves the banner as it is.
     */
    public void setBanner(ArrayList<CompositeResponseObject.PromoObject> promoObjects)
    {
        if (promoObjects != null
                && !promoObjects.isEmpty()
                && promoObjects.get(0) != null)
        {
            CompositeResponseObject.PromoObject promoObject = promoObjects.get(0);
            ImageUtil.loadImage(this,
                    banner,
                    new ImageObject(promoObject.imgUrl));
        }
    }

    @OnClick(R.id.unauth_home_sign_in)
    public void onSignInClicked()
    {
        onSignIn(null);
    }

    @OnClick(R.id.unauth_home_register)
    public void onRegisterClicked()
    {
        onRegister(null);
    }

    @OnClick({R.id.checkInButton, R.id.checkInButtonHitBox, R.id.checkInButtonStandardContainer,
            R.id.unauth_home_fest_button, R.id.wawaNutritionIcon})
    public void onClick(View view)
    {
        // The four check-in and fest views share one branch: during an active fest they act like
        // the sign-in button, and otherwise they log a breadcrumb and open CheckinActivity. Any
        // other id reaches default and does nothing.
        switch (view.getId())
        {
            case R.id.checkInButton:
            case R.id.checkInButtonHitBox:
            case R.id.checkInButtonStandardContainer:
            case R.id.unauth_home_fest_button:
                if (appInstanceStates.isFestActive())
                {
                    onSignInClicked();
                }
                else
                {
                    Crittercism.leaveBreadcrumb("Checkin Button Pressed");
                    startActivity(new Intent(this, CheckinActivity.class));
                }
                break;
            case R.id.wawaNutritionIcon:
                Crittercism.leaveBreadcrumb("Nutrition pressed");
                onNutrition(view);
                break;
            default:
                break;
        }
    }
}
