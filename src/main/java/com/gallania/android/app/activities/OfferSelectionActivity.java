/*
 * Shows up to three reward offers for a status taken from the launching intent, and opens a detail
 * screen when one is tapped. When the app state reports online, offers come from a gateway
 * request, and taps go to the activity-level onClick, which also records analytics events.
 * Offline, offers come from a local database cursor, and each filled slot gets its own listener
 * that rereads its row. The cursor field is shared by those listeners and onPause, which closes it
 * only when the activity is finishing. Both paths hide the loading view, reveal the offers
 * container and hide slots beyond the number of offers available.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrino.csp.wawa.RedeemOffer;
import com.melrino.csp.wawa.RedeemOfferAttribute;
import com.melrino.csp.wawa.RedeemOfferMetric;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.database.RewardOfferDBA;
import com.gallania.android.app.models.ImageObject;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGetOfferOptionsRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.List;

/**
 * Has three fixed offer slots, each a layout with a title, an optional subtitle and an image;
 * offers after the third are never shown.
 */
public class OfferSelectionActivity extends NavigationActivity implements OnClickListener {

    public static final String TAG = OfferSelectionActivity.class.getSimpleName();

    /**
     * Keys for the extras put on the intents this activity starts. The online and offline paths
     * use the same keys, so the detail screens get the same extras in either mode.
     */
    public static final String  OFFER_IMAGE       		= "offer_image";
    public static final String  REWARD_OFFER_ID    		= "reward_offer_id";
    public static final String  REWARD_ID         		= "reward_id";
    public static final String  REWARD_UPC        		= "reward_upc";
    public static final String  ACTIVATION_TIME   		= "act_time";
    public static final String  LINE_2_DESC        		= "line_2_desc";

    private AppInstanceStates appInstanceStates;
    /**
     * Offline result rows. It stays open after onCreate because the per-slot listeners read it on
     * tap. It is closed right away when empty, otherwise in onPause once the activity is
     * finishing.
     */
    private Cursor cursor;
    /**
     * Set only by a successful online request. It stays null offline, which is how onClick tells
     * the two modes apart.
     */
    private List<OfferModel> offers;
    /**
     * Status filter from the launching intent, sent both to the server request and to the local
     * query.
     */
    private String offerStatus;

    private LinearLayout offersLayout;
    private LinearLayout offer1Layout;
    private LinearLayout offer2Layout;
    private LinearLayout offer3Layout;
    private TextView offer1Title;
    private TextView offer2Title;
    private TextView offer3Title;
    private ImageView offer1Image;
    private ImageView offer2Image;
    private ImageView offer3Image;
    private TextView offer1RemainingTime;
    private TextView offer2RemainingTime;
    private TextView offer3RemainingTime;
    private RelativeLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offer_selection_top);

        configureNavDrawer();

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        getSupportActionBar().setTitle(R.string.reward_offers);

        appInstanceStates = AppInstanceStates.getAppInstanceStates();

        loadingView = (RelativeLayout)findViewById(R.id.loadingView);

        offersLayout = (LinearLayout)findViewById(R.id.offersLayout);
        // Stays invisible until one of the paths below has offers; if the online response carries
        // no list, it never appears.
        offersLayout.setVisibility(View.INVISIBLE);

        offer1Layout = (LinearLayout)findViewById(R.id.offer1Layout);
        offer2Layout = (LinearLayout)findViewById(R.id.offer2Layout);
        offer3Layout = (LinearLayout)findViewById(R.id.offer3Layout);

        // These registrations route taps to onClick. The offline path later replaces them for the
        // slots it fills with a description.
        offer1Layout.setOnClickListener(this);
        offer2Layout.setOnClickListener(this);
        offer3Layout.setOnClickListener(this);

        offer1Title = (TextView) findViewById(R.id.offer1Title);
        offer2Title = (TextView) findViewById(R.id.offer2Title);
        offer3Title = (TextView) findViewById(R.id.offer3Title);

        offer1Image = (ImageView) findViewById(R.id.offer1Image);
        offer2Image = (ImageView) findViewById(R.id.offer2Image);
        offer3Image = (ImageView) findViewById(R.id.offer3Image);

        offer1RemainingTime = (TextView) findViewById(R.id.offer1RemainingTime);
        offer2RemainingTime = (TextView) findViewById(R.id.offer2RemainingTime);
        offer3RemainingTime = (TextView) findViewById(R.id.offer3RemainingTime);

        Intent intent = getIntent();
        // The launching intent must carry extras; the value under MESSAGE_INDEX becomes the status
        // filter for both data sources.
        offerStatus = intent.getExtras().getString(MessagesActivity.MESSAGE_INDEX);

        // The online flag in the shared app state decides the source: the server request, or the
        // local reward database.
        if (appInstanceStates.isOnline) {

            PingFederateAccessObject pfObject = appInstanceStates.getPfObject();

            // The request is keyed by the customer ID from the stored access object together with
            // the status filter.
            WawaGetOfferOptionsRequest request = new WawaGetOfferOptionsRequest(pfObject.customerID,offerStatus);

            wawaSpiceManager.execute(request, null, -1L,
                    new AppDefaultRequestListener(this) {
                        @Override
                        public void onRequestSuccess(Object result) {
                            // The result is cast directly, so this request must deliver an
                            // OfferOptionsResponse.
                            WawaMobileGatewayService.OfferOptionsResponse offerOptionsResponse = (WawaMobileGatewayService.OfferOptionsResponse) result;

                            offers = offerOptionsResponse.rewards;

                            // The loading view is hidden before the null check, so an empty
                            // response leaves a blank screen rather than a spinner.
                            loadingView.setVisibility(View.GONE);

                            if (offers != null) {
                                offersLayout.setVisibility(View.VISIBLE);

                                // Slots past the list size are hidden. With two offers, only the
                                // third slot is hidden; with one offer, the second and third are
                                // hidden.
                                if (offers.size() < 3) {
                                    offer3Layout.setVisibility(View.INVISIBLE);
                                }

                                if (offers.size() < 2) {
                                    offer2Layout.setVisibility(View.INVISIBLE);
                                }

                                if (offers.size() <= 0) {
                                    offer1Layout.setVisibility(View.INVISIBLE);
                                }

                                // The loop walks the whole list, but the switch handles only
                                // indexes 0 to 2. With five offers, the last two are ignored.
                                for (int i=0;i<offers.size();i++) {
                                    OfferModel offer = offers.get(i);

                                    switch (i) {
                                        case 0:
                                            // A slot with no description shows the placeholder and
                                            // gets no subtitle or image. onClick also ignores taps
                                            // on it.
                                            if (TextUtils.isEmpty(offer.rewardDescription)) {
                                                offer1Title.setText("No data");
                                            } else {
                                                offer1Title.setText(offer.rewardDescription);
                                                // The subtitle shows line1 and is made visible only
                                                // when line1 is non-empty. line2 is kept for the
                                                // detail screen in onClick.
                                                if (offer.additionalContent != null) {
                                                    if (!TextUtils.isEmpty(offer.additionalContent.line1)) {
                                                        ((TextView)findViewById(R.id.offer1Subtitle)).setText(offer.additionalContent.line1);
                                                        ((TextView)findViewById(R.id.offer1Subtitle)).setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                // The list shows the thumbnail URL; the full
                                                // imageUrl is what onClick passes on.
                                                ImageObject imageObject = new ImageObject(offer.thumbnailUrl);
                                                ImageUtil.loadImage(OfferSelectionActivity.this, offer1Image, imageObject);
                                            }
                                            break;
                                        case 1:
                                            if (TextUtils.isEmpty(offer.rewardDescription)) {
                                                offer2Title.setText("No data");
                                            } else {
                                                offer2Title.setText(offer.rewardDescription);
                                                if (offer.additionalContent != null) {
                                                    if (!TextUtils.isEmpty(offer.additionalContent.line1)) {
                                                        ((TextView)findViewById(R.id.offer2Subtitle)).setText(offer.additionalContent.line1);
                                                        ((TextView)findViewById(R.id.offer2Subtitle)).setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                ImageObject imageObject = new ImageObject(offer.thumbnailUrl);
                                                ImageUtil.loadImage(OfferSelectionActivity.this, offer2Image, imageObject);
                                            }
                                            break;
                                        case 2:
                                            if (TextUtils.isEmpty(offer.rewardDescription)) {
                                                offer3Title.setText("No data");
                                            } else {
                                                offer3Title.setText(offer.rewardDescription);
                                                if (offer.additionalContent != null) {
                                                    if (!TextUtils.isEmpty(offer.additionalContent.line1)) {
                                                        ((TextView)findViewById(R.id.offer3Subtitle)).setText(offer.additionalContent.line1);
                                                        ((TextView)findViewById(R.id.offer3Subtitle)).setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                ImageObject imageObject = new ImageObject(offer.thumbnailUrl);
                                                ImageUtil.loadImage(OfferSelectionActivity.this, offer3Image, imageObject);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    });
        } else {
            loadingView.setVisibility(View.GONE);

            // The connection is opened here and closed only inside a slot listener, just before
            // the detail screen starts.
            final RewardOfferDBA rewardOfferDba = RewardOfferDBA.getInstance(this);
            rewardOfferDba.openConnection();
            // Rows are read by fixed column index throughout this branch: 4 is the status, 9 the
            // title, 10 the subtitle and 7 the list image.
            cursor = rewardOfferDba.getRewardRecord(offerStatus);

            // A null or empty cursor skips all slot setup. The offers container then stays
            // invisible and the cursor is closed in the else branch.
            if (cursor != null && cursor.getCount() != 0) {
                // The loop below reads the current row on each pass and advances it at the end, so
                // it must start on the first row.
                cursor.moveToFirst();

                offersLayout.setVisibility(View.VISIBLE);

                // Same hiding rule as the online path, but driven by the row count instead of the
                // list size.
                if (cursor.getCount() < 3) {
                    offer3Layout.setVisibility(View.INVISIBLE);
                }

                if (cursor.getCount() < 2) {
                    offer2Layout.setVisibility(View.INVISIBLE);
                }

                if (cursor.getCount() <= 0) {
                    offer1Layout.setVisibility(View.INVISIBLE);
                }

                // Runs once per row, but only rows 0, 1 and 2 fill a slot. Any further rows are
                // read and skipped.
                for (int i=0;i<cursor.getCount();i++) {
                    // status is captured by value for the listener, so each listener keeps its own
                    // row's status. The other fields are reread from the cursor at tap time.
                    final String status = cursor.getString(4);
                    String description = cursor.getString(9);
                    String line2Desc = cursor.getString(10);

                    if (i == 0) {
                        if (TextUtils.isEmpty(description)) {
                            offer1Title.setText("No data");
                        } else {
                            offer1Title.setText(description);
                            if (!TextUtils.isEmpty(line2Desc)) {
                                ((TextView)findViewById(R.id.offer1Subtitle)).setText(line2Desc);
                                ((TextView)findViewById(R.id.offer1Subtitle)).setVisibility(View.VISIBLE);
                            }
                            // The list image comes from column 7, while the listener passes column
                            // 8 as the detail image.
                            String imageURL = cursor.getString(7);
                            ImageObject imageObject = new ImageObject(imageURL);
                            ImageUtil.loadImage(this, offer1Image, imageObject);

                            // Replaces the activity-level listener for this slot, so offline taps
                            // never reach onClick. A slot without a description keeps the old
                            // listener.
                            offer1Layout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (cursor != null) {
                                        Intent intent = new Intent(OfferSelectionActivity.this, OfferActivateActivity.class);

                                        // Status is compared case-insensitively. A redeemed row
                                        // goes to the activated screen; any other status goes to
                                        // the activation screen.
                                        if (status.equalsIgnoreCase("redeemed")) {
                                            intent = new Intent(OfferSelectionActivity.this, OfferActivatedActivity.class);
                                        }

                                        // After the loop the cursor sits past the last row, so
                                        // each listener must reposition to its own row before
                                        // reading. This one uses row 0.
                                        cursor.moveToFirst();

                                        // Detail extras come from fixed columns: 8 is the image, 1
                                        // the reward offer ID, 2 the reward ID, 6 the UPC and 3
                                        // the activation time. Column 11, not the subtitle column
                                        // 10, supplies the line-2 extra.
                                        intent.putExtra(OFFER_IMAGE, cursor.getString(8));
                                        intent.putExtra(REWARD_OFFER_ID, cursor.getString(1));
                                        intent.putExtra(REWARD_ID, cursor.getString(2));
                                        intent.putExtra(REWARD_UPC, cursor.getString(6));
                                        intent.putExtra(ACTIVATION_TIME, cursor.getString(3));

                                        if (!TextUtils.isEmpty(cursor.getString(11)))
                                            intent.putExtra(LINE_2_DESC, cursor.getString(11));

                                        // The DB connection is closed before the detail screen
                                        // starts, but the cursor stays open.
                                        rewardOfferDba.closeConnection();
                                        startActivity(intent);
                                    } else {
                                        // With no cursor the listener finishes the activity
                                        // instead of opening a detail screen.
                                        finish();
                                    }
                                }
                            });
                        }
                    } else if (i == 1) {
                        if (TextUtils.isEmpty(description)) {
                            offer2Title.setText("No data");
                        } else {
                            offer2Title.setText(description);
                            if (!TextUtils.isEmpty(line2Desc)) {
                                ((TextView)findViewById(R.id.offer2Subtitle)).setText(line2Desc);
                                ((TextView)findViewById(R.id.offer2Subtitle)).setVisibility(View.VISIBLE);
                            }
                            String imageURL = cursor.getString(7);
                            ImageObject imageObject = new ImageObject(imageURL);
                            ImageUtil.loadImage(this, offer2Image, imageObject);

                            offer2Layout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (cursor != null) {
                                        Intent intent = new Intent(OfferSelectionActivity.this, OfferActivateActivity.class);

                                        if (status.equalsIgnoreCase("redeemed")) {
                                            intent = new Intent(OfferSelectionActivity.this, OfferActivatedActivity.class);
                                        }

                                        // Only the second and third slot listeners add this
                                        // boolean flag, and only when the row's status is
                                        // "selected".
                                        if (status.equalsIgnoreCase("selected")) {
                                            intent.putExtra("selected",true);
                                        }

                                        // Repositions to row 1 so the second slot always reads its
                                        // own row, whatever the cursor position is.
                                        cursor.moveToPosition(1);

                                        intent.putExtra(OFFER_IMAGE, cursor.getString(8));
                                        intent.putExtra(REWARD_OFFER_ID, cursor.getString(1));
                                        intent.putExtra(REWARD_ID, cursor.getString(2));
                                        intent.putExtra(REWARD_UPC, cursor.getString(6));
                                        intent.putExtra(ACTIVATION_TIME, cursor.getString(3));

                                        if (!TextUtils.isEmpty(cursor.getString(11)))
                                            intent.putExtra(LINE_2_DESC, cursor.getString(11));

                                        rewardOfferDba.closeConnection();

                                        startActivity(intent);

                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    } else if (i == 2) {
                        if (TextUtils.isEmpty(description)) {
                            offer3Title.setText("No data");
                        } else {
                            offer3Title.setText(description);
                            if (!TextUtils.isEmpty(line2Desc)) {
                                ((TextView)findViewById(R.id.offer3Subtitle)).setText(line2Desc);
                                ((TextView)findViewById(R.id.offer3Subtitle)).setVisibility(View.VISIBLE);
                            }
                            String imageURL = cursor.getString(7);
                            ImageObject imageObject = new ImageObject(imageURL);
                            ImageUtil.loadImage(this, offer3Image, imageObject);

                            offer3Layout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (cursor != null) {
                                        Intent intent = new Intent(OfferSelectionActivity.this, OfferActivateActivity.class);

                                        if (status.equalsIgnoreCase("redeemed")) {
                                            intent = new Intent(OfferSelectionActivity.this,OfferActivatedActivity.class);
                                        }

                                        if (status.equalsIgnoreCase("selected")) {
                                            intent.putExtra("selected",true);
                                        }

                                        // Same repositioning for the third slot, at row 2.
                                        cursor.moveToPosition(2);

                                        intent.putExtra(OFFER_IMAGE, cursor.getString(8));
                                        intent.putExtra(REWARD_OFFER_ID, cursor.getString(1));
                                        intent.putExtra(REWARD_ID, cursor.getString(2));
                                        intent.putExtra(REWARD_UPC, cursor.getString(6));
                                        intent.putExtra(ACTIVATION_TIME, cursor.getString(3));

                                        if (!TextUtils.isEmpty(cursor.getString(11)))
                                            intent.putExtra(LINE_2_DESC, cursor.getString(11));

                                        rewardOfferDba.closeConnection();

                                        startActivity(intent);

                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                    // Advancing on every pass keeps the loop index equal to the cursor row. After
                    // the last pass the cursor is past the end.
                    cursor.moveToNext();
                }

            } else {
                // An empty cursor has nothing for listeners to read, so it is closed immediately.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The cursor is closed only when the activity is finishing. An ordinary pause, such as
        // opening a detail screen, leaves it open, so the slot listeners still work when the user
        // returns.
        if (isFinishing()) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int index;
        // Maps the three slot layouts to list indexes 0, 1 and 2; a tap on any other view is
        // ignored.
        switch (v.getId()) {
            case R.id.offer1Layout:
                index = 0;
                break;
            case R.id.offer2Layout:
                index = 1;
                break;
            case R.id.offer3Layout:
                index = 2;
                break;
            default:
                return;
        }

        // Offline slots without a description keep this listener but have no loaded offers
        if (offers == null) {
            return;
        }

        // Hidden slots cover every index past the list size, so a tap normally maps to an existing
        // entry.
        final OfferModel offer = offers.get(index);

        // Taps on offers whose status is expired, notselected or redeemedExpired (compared
        // case-insensitively) do nothing.
        if (offer.offerStatus.equalsIgnoreCase("expired") || offer.offerStatus.equalsIgnoreCase("notselected") || offer.offerStatus.equalsIgnoreCase("redeemedExpired")) {
        } else {
            // An offer without a description was shown with the placeholder, and a tap on it is
            // ignored the same way.
            if (TextUtils.isEmpty(offer.rewardDescription)) {
            } else {
                Intent intent = new Intent(this, OfferActivateActivity.class);

                // The activated screen is chosen from the status of the tapped offer.
                if (offer.offerStatus.equalsIgnoreCase("redeemed")) {
                    intent = new Intent(this,OfferActivatedActivity.class);
                }

                // The extras mirror the offline keys but come from the model: imageUrl, the two
                // IDs, the article UPC, the activation time and the line2 text.
                intent.putExtra(OFFER_IMAGE,offer.imageUrl);
                intent.putExtra(REWARD_OFFER_ID,offer.rewardOfferID);
                intent.putExtra(REWARD_ID,offer.rewardID);
                intent.putExtra(REWARD_UPC,offer.articleUPC);
                intent.putExtra(ACTIVATION_TIME,offer.offerActivationTime);
                if (offer.additionalContent != null) {
                    if (!TextUtils.isEmpty(offer.additionalContent.line2))
                        intent.putExtra(LINE_2_DESC,offer.additionalContent.line2);
                }

                startActivity(intent);

                // Two separate events are built per tap. One, with screen name "Reward Offers",
                // goes to createEvent through the builder.
                AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                    @Override
                    @NonNull
                    public WawaCSPEvent makeMessage() {
                        return buildOfferEvent(offer, "Reward Offers");
                    }
                });

                // The other, with screen name "Selected Offer", is handed to addEventInWaiting
                // under the offer's reward offer ID.
                AnalyticsUtil.addEventInWaiting(offer.rewardOfferID,
						buildOfferEvent(offer, "Selected Offer"));
            }
        }

    }

    /**
     * Builds a RedeemOffer event with the category fixed to "Rewards". It copies the offer's
     * expiration date and description into the expiration and offer-type attributes, and its
     * retail value into the value metric.
     */
    private static WawaCSPEvent buildOfferEvent(OfferModel offer, String screenName) {
        WawaCSPEvent event = new WawaCSPEvent(RedeemOffer.class);
        event.setAttribute(RedeemOfferAttribute.ctx_screen_name, screenName);
        event.setAttribute(RedeemOfferAttribute.ctx_category, "Rewards");
        event.setAttribute(RedeemOfferAttribute.ctx_offer_exp, offer.expirationDate);
        event.setAttribute(RedeemOfferAttribute.ctx_offer_type, offer.rewardDescription);
        event.setMetric(RedeemOfferMetric.ctx_offer_value, offer.retailValue);
        return event;
    }
}
