package com.gallania.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.gallania.android.app.activities.AddCardActivity;
import com.gallania.android.app.activities.CardLookupActivity;
import com.gallania.android.app.activities.CardNicknameActivity;
import com.gallania.android.app.activities.VirtualGiftCardActivity;
import com.gallania.android.app.activities.WawaHomeActivity;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.ui.GiftCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs 14–26: gift cards, reloads and saved credit cards, run from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardJobsTest {

    private static final String EMAIL = "pat@example.com";
    private static final String PASSWORD = "Secret123!";
    /** Seed physical cards (stubs/backend/standin/backend/seed.json). */
    private static final String CARD_A = "6006491234500011", PIN_A = "12345678";
    private static final String CARD_B = "6006491234500029", PIN_B = "24682468";

    /** Job 17: home "add card" page, physical card looked up, added and named; back home it is listed. */
    @Test
    public void linkPhysicalCardFromHome() {
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD);
        tapHomeCard(host, null);
        host.waitFor(VirtualGiftCardActivity.class);
        host.click(R.id.wrapper_pgc);
        host.waitFor(CardLookupActivity.class);
        host.enter(R.id.cardNumberField, CARD_A).enter(R.id.cardPinField, PIN_A).click(R.id.nextButton);
        host.waitFor(AddCardActivity.class);
        host.waitForText("$25.00");
        host.click(R.id.addOnlyButton);
        host.waitFor(CardNicknameActivity.class);
        host.type(R.id.nicknameField, "Commute").click(R.id.doneButton);
        host.waitFor(WawaHomeActivity.class);
        host.waitForText("Commute");
        List<JsonNode> cards = AppHost.backend.giftCards(EMAIL);
        assertEquals(1, cards.size());
        assertEquals(CARD_A, cards.get(0).path("giftCardNumber").asText());
        assertEquals("Commute", cards.get(0).path("alias").asText());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a page of the home card pager: the card with the given number, or null for the "add card" page. */
    private static void tapHomeCard(AppHost host, String number) {
        host.waitFor("the home card pager", () -> homeCard(host, number) != null, 30000);
        homeCard(host, number).performClick();
        host.pass(200);
    }

    private static GiftCardView homeCard(AppHost host, String number) {
        ViewPager pager = (ViewPager) host.view(R.id.home_gift_cards);
        if (pager.getAdapter() == null) {
            return null;
        }
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                GiftcardModel card = v instanceof GiftCardView ? ((GiftCardView) v).getGiftcardModel() : null;
                boolean match = number == null ? card == null : card != null && number.equals(card.giftCardNumber);
                if (v instanceof GiftCardView && match && v.hasOnClickListeners()) {
                    return (GiftCardView) v;
                }
            }
        }
        return null;
    }
}
