package com.gallania.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallania.android.app.activities.CardLookupActivity;
import com.gallania.android.app.activities.CardPaymentActivity;
import com.gallania.android.app.activities.OfferActivateActivity;
import com.gallania.android.app.activities.OfferActivatedActivity;
import com.gallania.android.app.activities.OfferSelectionActivity;
import com.gallania.android.app.activities.OfferStackingActivity;
import com.gallania.android.app.activities.OrderingIntroActivity;
import com.gallania.android.app.activities.RewardsTransactionHistoryActivity;
import com.gallania.android.app.activities.TransactionHistoryActivity;
import com.gallania.android.app.activities.TransactionReceiptActivity;
import com.gallania.android.app.activities.TransactionsFilterSortActivity;
import com.gallania.android.app.activities.WawaHomeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 27 (browse, activate and redeem rewards, also offline) and 28 (purchase history), run from
 * the launcher against the backend stand-in. Purchases are the store's part: the register rings
 * them up and scans them (POST /register/checkout), which is also how rewards are earned.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {
    private static final String EMAIL = "pat@example.com";
    private static final String PASSWORD = "Secret123";
    private static final String CARD = "6006491234500011";
    private static final long HOAGIE = 1001, ICED_TEA = 2002, COFFEE = 2001;

    @After
    public void end() {
        DateTimeUtils.setCurrentMillisSystem();
        AppHost.end();
    }

    /** The store's register rings up the items for the customer and scans them, paid with the card if given. */
    private static void buy(String store, String card, long... items) {
        try {
            String tx = AppHost.backend.ringUp(EMAIL, store, items);
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.backend.port() + "/register/checkout").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"transactionId\":\"" + tx + "\"" + (card == null ? "" : ",\"giftCardNumber\":\"" + card + "\"") + "}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals("register checkout", 200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts at the launcher with an account that has the card linked (if given) and has made the
     * store purchases, then signs in through the welcome and login screens; returns on home.
     */
    private static AppHost signedInAfter(String card, Runnable purchases) {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD, b -> {
            if (card != null) {
                b.linkCard(EMAIL, card);
            }
            purchases.run();
        });
        if (card != null) {
            // with a card the account may order ahead, and home first shows the ordering intro
            host.waitFor(OrderingIntroActivity.class).onBackPressed();
            host.waitFor(WawaHomeActivity.class);
        }
        return host;
    }

    /** Hoagies at $6.49: four make $25 of spend, which earns a reward. */
    private static long[] hoagies(int n) {
        long[] items = new long[n];
        java.util.Arrays.fill(items, HOAGIE);
        return items;
    }

    /** Home's rewards area, once the newest reward's row shows. */
    private static void openRewards(AppHost host) {
        host.click(R.id.seeRewards);
        host.waitFor(RewardsTransactionHistoryActivity.class);
        host.waitForText("Will expire on");
    }

    /** From the rewards list: the newest reward's row, then the offer in this slot. */
    private static void chooseOffer(AppHost host, int slotId) {
        host.clickRow(R.id.listView1, 0);
        host.waitFor(OfferSelectionActivity.class);
        host.waitForText("$2 off any Hoagie");
        host.click(slotId);
        host.waitFor(OfferActivateActivity.class);
    }

    /** What a register's scanner reads from the barcode shown in this image view, once it is drawn. */
    private static String scan(AppHost host, int imageId) {
        ImageView image = (ImageView) host.view(imageId);
        host.waitFor("the barcode", () -> image.getDrawable() instanceof BitmapDrawable, 30000);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (com.google.zxing.NotFoundException e) {
            throw new AssertionError("no barcode a scanner can read on " + host.describe());
        }
    }

    /** The reward offers the app keeps on the device for offline use, each as "offer status flag activationTime". */
    private static List<String> storedOffers(AppHost host) {
        List<String> rows = new ArrayList<>();
        java.io.File file = host.app.getDatabasePath("reward_offers");
        if (!file.exists()) {
            return rows;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT reward_offer_id, offer_status, update_req, offer_activation_time FROM reward_offer_table ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getString(3));
            }
        } catch (RuntimeException e) {
            // the table is not made yet
        }
        return rows;
    }

    /** A tap on a radio button or switch, which toggles it (nothing else listens to the click). */
    private static void check(AppHost host, int id) {
        host.view(id).performClick();
        host.pass(100);
    }

    /** Time passes: the device's clock and its timers move on. */
    private static void minutesPass(int minutes) {
        DateTimeUtils.setCurrentMillisOffset(minutes * 60000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /** Job 27: a reward is chosen, activated and shown as a barcode; another is stacked while paying with a card. */
    @Test
    public void rewardIsActivatedAndShownAsABarcode_anotherIsStackedWhilePaying() {
        AppHost host = signedInAfter(CARD, () -> buy("08101", null, hoagies(8)));

        openRewards(host);
        chooseOffer(host, R.id.offer3Layout);
        assertEquals("Any Hoagie", host.text(R.id.line2Desc));
        host.click(R.id.activateOfferButton).dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(OfferActivatedActivity.class);
        assertEquals("000000090035", scan(host, R.id.barcodeImage));
        host.pass(1000);
        assertTrue(host.text(R.id.remainingTime), host.text(R.id.remainingTime).matches("14:5\\d"));
        assertTrue(AppHost.backend.rewards(EMAIL).get(0), AppHost.backend.rewards(EMAIL).get(0).startsWith("Redeemed C 20"));

        host.click(R.id.payNowButton);
        host.waitFor(CardPaymentActivity.class);
        host.waitForText("1 Reward Available");
        host.click(R.id.seeRewards);
        host.waitFor(OfferStackingActivity.class);
        host.waitForText("Selected Offer");
        host.click(R.id.redeemNow).dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(OfferActivatedActivity.class);
        assertEquals("000000090011", scan(host, R.id.barcodeImage));
        assertTrue(AppHost.backend.rewards(EMAIL).get(1), AppHost.backend.rewards(EMAIL).get(1).startsWith("Redeemed A 20"));
    }

    /**
     * Rules of job 27: cancelling the confirmation sends nothing; paying with no card leads to
     * adding one; an activated offer counts down, and within the 15-minute window its row counts
     * down too and opens it again; when the window closes the barcode goes, the phone buzzes, and
     * the row shows the redemption and opens nothing.
     */
    @Test
    public void activatedOfferCountsDownAndExpiresAfterFifteenMinutes() {
        AppHost host = signedInAfter(null, () -> buy("08101", null, hoagies(4)));
        openRewards(host);
        chooseOffer(host, R.id.offer1Layout);
        host.click(R.id.activateOfferButton).dialogButton(DialogInterface.BUTTON_NEGATIVE);
        host.pass(1000);
        assertTrue(host.current() instanceof OfferActivateActivity);
        assertEquals("[Offered null null]", AppHost.backend.rewards(EMAIL).toString());
        host.click(R.id.activateOfferButton).dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(OfferActivatedActivity.class);
        host.click(R.id.payNowButton);
        host.waitForText("You must add a");
        host.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        host.waitFor(CardLookupActivity.class).onBackPressed();
        host.waitFor(OfferActivatedActivity.class).onBackPressed();
        host.waitFor(WawaHomeActivity.class);

        host.click(R.id.seeRewards);
        host.waitFor(RewardsTransactionHistoryActivity.class);
        host.waitForText("Expires in");
        host.clickRow(R.id.listView1, 0);
        host.waitFor(OfferActivatedActivity.class);
        host.waitFor("the countdown", () -> host.text(R.id.remainingTime).matches("14:\\d\\d"), 30000);
        assertEquals(View.VISIBLE, host.view(R.id.barcodeImage).getVisibility());

        minutesPass(15);
        host.pass(500);
        assertEquals("Expired!", host.text(R.id.remainingTime));
        assertEquals(View.INVISIBLE, host.view(R.id.barcodeImage).getVisibility());
        assertTrue(shadowOf((Vibrator) host.app.getSystemService(Vibrator.class)).getPattern() != null);

        host.current().onBackPressed();
        host.waitFor(WawaHomeActivity.class);
        host.click(R.id.seeRewards);
        RewardsTransactionHistoryActivity rewards = host.waitFor(RewardsTransactionHistoryActivity.class);
        host.waitForText("Redeemed on");
        host.clickRow(R.id.listView1, 0).pass(2000);
        assertTrue(host.current() == rewards);
    }

    /**
     * Job 27 offline: the rewards screen shows the progress from the last home data, the offers
     * kept on the device fill the selection screen, the activation is queued there, and it is
     * sent when the network comes back.
     */
    @Test
    public void offlineTheStoredOffersAreUsedAndTheActivationIsSentWhenBackOnline() {
        AppHost host = signedInAfter(null, () -> buy("08101", null, hoagies(4)));
        host.waitFor("offers kept on the device", () -> storedOffers(host).size() == 3, 30000);

        host.network(false);
        openRewards(host);
        assertEquals("$0.96", host.text(R.id.spentTowardsReward));
        assertEquals("$24.04", host.text(R.id.leftUntilReward));
        chooseOffer(host, R.id.offer2Layout);
        host.click(R.id.activateOfferButton).dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(OfferActivatedActivity.class);
        assertEquals("000000090028", scan(host, R.id.barcodeImage));
        String queued = storedOffers(host).get(1);
        assertTrue(queued, queued.startsWith("3001-B Redeemed 1 20"));
        assertEquals("[Offered null null]", AppHost.backend.rewards(EMAIL).toString());

        host.network(true);
        host.waitFor("the queued activation", () -> AppHost.backend.rewards(EMAIL).get(0).startsWith("Redeemed B"), 30000);
        String time = queued.substring(queued.lastIndexOf(' ') + 1);
        assertEquals("Redeemed B " + time, AppHost.backend.rewards(EMAIL).get(0));
        host.waitFor("the queue emptied", () -> storedOffers(host).get(1).startsWith("3001-B Redeemed 0"), 30000);
    }

    /**
     * Job 28: purchase history newest first; sorted by store with rewards-only purchases (every
     * purchase here counts towards rewards); a cancelled filter changes nothing; one card's
     * purchases; and a purchase's receipt.
     */
    @Test
    public void purchaseHistoryIsSortedFilteredToOneCardAndShowsAReceipt() {
        AppHost host = signedInAfter(CARD, () -> {
            buy("08101", CARD, HOAGIE, ICED_TEA);
            buy("08102", null, COFFEE);
        });
        host.click(R.id.seeRewards);
        host.waitFor(RewardsTransactionHistoryActivity.class);
        host.click(R.id.allTransactionsButton);
        TransactionHistoryActivity history = host.waitFor(TransactionHistoryActivity.class);
        host.waitForText("250 Oak Ave");
        String rows = host.describe();
        assertTrue(rows, rows.indexOf("250 Oak Ave") < rows.indexOf("100 Market St"));

        shadowOf(history).clickMenuItem(R.id.filterSort);
        host.waitFor(TransactionsFilterSortActivity.class);
        check(host, R.id.radio1);
        check(host, R.id.rewardsOnlySwitch);
        host.click(R.id.doneButton);
        host.waitFor(TransactionHistoryActivity.class);
        host.waitFor("store order", () -> host.describe().indexOf("100 Market St") < host.describe().indexOf("250 Oak Ave"), 30000);
        assertTrue(host.describe(), host.describe().contains("$8.28") && host.describe().contains("$1.59"));

        shadowOf(history).clickMenuItem(R.id.filterSort);
        host.waitFor(TransactionsFilterSortActivity.class);
        check(host, R.id.radio3);
        host.click(R.id.cancelButton);
        host.waitFor(TransactionHistoryActivity.class);
        host.pass(2000);
        assertEquals(2, ((ListView) host.view(R.id.listView1)).getAdapter().getCount());

        shadowOf(history).clickMenuItem(R.id.filterSort);
        host.waitFor(TransactionsFilterSortActivity.class);
        assertTrue(((Checkable) host.view(R.id.radio1)).isChecked() && ((Checkable) host.view(R.id.rewardsOnlySwitch)).isChecked());
        assertTrue(((Checkable) host.view(R.id.radio2)).isChecked());
        check(host, R.id.radio3);
        host.click(R.id.doneButton);
        host.waitFor(TransactionHistoryActivity.class);
        host.waitFor("one card's purchases", () -> ((ListView) host.view(R.id.listView1)).getAdapter().getCount() == 1, 30000);
        assertTrue(host.describe(), host.describe().contains("100 Market St") && !host.describe().contains("250 Oak Ave"));

        host.clickRow(R.id.listView1, 0);
        host.waitFor(TransactionReceiptActivity.class);
        host.waitForText("Turkey Hoagie");
        assertTrue(host.text(R.id.welcome), host.text(R.id.welcome).endsWith("100 Market St, Millbrook"));
        assertTrue(host.describe(), host.describe().contains("\"Turkey Hoagie\" \" \" \"$6.49\""));
        assertTrue(host.describe(), host.describe().contains("\"Iced Tea\" \" \" \"$1.79\""));
        assertEquals("$8.28", host.text(R.id.subTotalAmount));
        assertEquals("$0.50", host.text(R.id.taxAmount));
        assertEquals("$8.78", host.text(R.id.totalAmount));
        assertEquals("2", host.text(R.id.totalItems));
        assertEquals("$8.28", host.text(R.id.rewardTotalAmount));
    }
}
