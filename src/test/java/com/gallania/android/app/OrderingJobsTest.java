/*
 * Drives the order-ahead flows end to end under Robolectric through AppHost: each test signs in
 * with orderingCustomer, picks a store with chooseStore, builds a bag with shared steps such as
 * addTurkeyHoagieWithChips, then checks both the screens and the orders and favourites the backend
 * holds for EMAIL. Each screen change is awaited with host.waitFor before the next tap. Backend
 * changes are polled with a condition and a 30000 limit rather than asserted straight after the
 * tap that causes them. Coach-mark overlays appear on a screen's first visit, so the helpers close
 * them in the order the screens are reached.
 */
package com.gallania.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.gallania.android.app.activities.CoachMarksOverlayActivity;
import com.gallania.android.app.activities.FavoritesRecentActivity;
import com.gallania.android.app.activities.ManageFavoritesActivity;
import com.gallania.android.app.activities.OrderDetailActivity;
import com.gallania.android.app.activities.OrderListActivity;
import com.gallania.android.app.activities.ItemCustomizationActivity;
import com.gallania.android.app.activities.MenuCategoryActivity;
import com.gallania.android.app.activities.MenuItemDetailsActivity;
import com.gallania.android.app.activities.MenuListActivity;
import com.gallania.android.app.activities.NextStepsActivity;
import com.gallania.android.app.activities.OrderCartActivity;
import com.gallania.android.app.activities.OrderCheckoutActivity;
import com.gallania.android.app.activities.OrderSelectExtrasActivity;
import com.gallania.android.app.activities.OrderSubmenuActivity;
import com.gallania.android.app.activities.OrderingIntroActivity;
import com.gallania.android.app.activities.WawaHomeActivity;
import com.gallania.android.app.activities.WawaStoreFinder;
import com.gallania.android.app.ui.wheel.WawaWheelRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderingJobsTest {

    /**
     * The account every backend lookup in this class keys on; orders(EMAIL).get(0) is this
     * account's first order.
     */
    private static final String EMAIL = "pat@example.com";
    private static final String PASSWORD = "Secret123!";
    /**
     * Linked to the account by orderingCustomer(true) and sent to the register as the paying card
     * in the checkout test.
     */
    private static final String CARD = "6006491234500011";

    /**
     * JUnit runs this after every test, failed ones included, so each test starts from its own
     * AppHost launch.
     */
    @After
    public void end() {
        AppHost.end();
    }

    // ------------------------------------------------------------------ jobs

    /** Job 29: the first order opens the intro, then the store finder picks the store, then the menu. */
    @Test
    public void startAnOrderChoosesTheStore() {
        // true links the card, so the ordering intro is paged through and home is reached before
        // the store is chosen.
        AppHost host = orderingCustomer(true);
        chooseStore(host, "Market Street");
        // describe() returns the current screen's text, so these checks pass only once the chosen
        // store's address and the menu's first category are on screen.
        assertTrue(host.describe().contains("100 Market St"));
        assertTrue(host.describe().contains("Hoagies"));
    }

    /** Job 30: menu, submenu, the condiment wheel, extras and quantity, into the bag. */
    @Test
    public void customiseAnItemAndAddItToTheBag() {
        // Water is found through search first and the hoagie added second, so the bag's lines are
        // water at index 0 and hoagie at index 1.
        AppHost host = orderingCustomer(true);
        chooseStore(host, "Market Street");
        host.click(R.id.search);
        // Finds the search field in the whole window and types "wat" without submitting; the test
        // then waits for the results list.
        searchView(host.current().getWindow().getDecorView()).setQuery("wat", false);
        host.waitFor(MenuListActivity.class);
        host.clickListRow("Bottled Water");
        host.waitFor(MenuItemDetailsActivity.class);
        host.waitForText("Spring water, 16.9 oz");
        host.click(R.id.btn_take_it);
        // The first arrival at the cart shows coach marks, so the later addTurkeyHoagieWithChips
        // call passes false and skips them.
        coachMarks(host, OrderCartActivity.class);
        host.waitForText("Bottled Water");
        host.back();
        host.waitFor(MenuCategoryActivity.class);
        addTurkeyHoagieWithChips(host, false);
        // orders(EMAIL).get(0) is the single bag, still INCART since nothing was submitted.
        JsonNode bag = AppHost.backend.orders(EMAIL).get(0);
        assertEquals("INCART", bag.path("orderStatus").asText());
        assertEquals("08101", bag.path("storeNumber").asText());
        assertEquals(2003, bag.path("menuItems").get(0).path("menuItemId").asInt());
        JsonNode line = bag.path("menuItems").get(1);
        assertEquals(1001, line.path("menuItemId").asInt());
        assertEquals(2, line.path("menuItemQuantity").asInt());
        // Condiment ids come back in the order the line's menuItemDetails list them, so this
        // checks order as well as content.
        assertEquals(List.of(101L, 111L, 121L, 122L, 201L), condiments(line));
        host.waitForText("Turkey Hoagie").waitForText("Chips");
        // The bag's total is what the stand-in charges: 1.49 + 2 x 7.78.
        assertEquals("$17.05", host.text(R.id.order_cart_total_cost));
    }

    /**
     * Job 31: the bag reviewed (a cross-sell added, then removed; one more of the hoagie; the
     * hoagie's row opened to change its roll) and submitted.
     */
    @Test
    public void reviewTheCartAndSubmitIt() {
        // A bag with two hoagies at $7.78 each is the starting point for the edits below.
        AppHost host = orderingCustomer(true);
        chooseStore(host, "Market Street");
        addTurkeyHoagieWithChips(host);
        host.clickInRow("Recommended", "Coffee");
        host.waitFor(ItemCustomizationActivity.class);
        host.waitForText("Small");
        host.click(R.id.wheel_next);
        host.waitFor(OrderCartActivity.class);
        // The cross-sell reaches the backend after the screen changes, so the line count is polled
        // until it becomes 2.
        host.waitFor("the cross-sell in the bag", () -> AppHost.backend.orders(EMAIL).get(0).path("menuItems").size() == 2, 30000);
        host.waitForText("Coffee");
        host.click(R.id.menu_edit);
        // In edit mode each row shows a remove control; tapping Coffee's drops the bag back to one
        // line.
        host.clickInRow("Coffee", R.id.remove_view);
        host.waitFor("the removal", () -> AppHost.backend.orders(EMAIL).get(0).path("menuItems").size() == 1, 30000);
        // Pauses for the cart's own refresh after the removal before the next tap on the same
        // list.
        settle(host);
        // Tapping the increment in the hoagie's row takes its quantity from 2 to 3.
        host.clickInRow("Turkey Hoagie", R.id.inc_quant);
        host.waitForText("Qty: 3");
        // Leaving edit mode is what the test waits on next: the backend quantity becoming 3.
        host.click(R.id.menu_edit);
        host.waitFor("the new quantity", () -> AppHost.backend.orders(EMAIL).get(0).path("menuItems").get(0).path("menuItemQuantity").asInt() == 3, 30000);
        host.clickListRow("Turkey Hoagie");
        host.waitFor(ItemCustomizationActivity.class);
        host.waitForText("White Roll");
        // Selecting the roll group opens the wheel, where the current roll is tapped off and the
        // wheat roll tapped on.
        host.clickListRow("White Roll");
        laterCoachMarks(host);
        tapIn(host, R.id.the_almighty_wheel, "White Roll");
        tapIn(host, R.id.the_almighty_wheel, "Wheat Roll");
        laterCoachMarks(host);
        host.click(R.id.wheel_next);
        host.waitFor(OrderSelectExtrasActivity.class);
        host.click(R.id.add_button);
        host.waitFor(OrderCartActivity.class);
        // The changed roll shows in the backend as the new condiment id in the line's details.
        host.waitFor("the changed roll", () -> condiments(AppHost.backend.orders(EMAIL).get(0).path("menuItems").get(0)).contains(102L), 30000);
        host.waitForText("Wheat Roll");
        // After the edits the bag holds only the hoagie line at quantity 3: 3 x 7.78 = 23.34.
        assertEquals("$23.34", host.text(R.id.order_cart_total_cost));
        host.click(R.id.order_cart_button_complete);
        host.waitFor(NextStepsActivity.class);
        host.waitForText("Thank You for Your Order");
        JsonNode order = AppHost.backend.orders(EMAIL).get(0);
        assertEquals("SUBMITTED", order.path("orderStatus").asText());
        // The submitted order keeps the quantity set in the cart.
        assertEquals(3, order.path("menuItems").get(0).path("menuItemQuantity").asInt());
    }

    /**
     * Job 32: back home with a placed order, the device is at the store: the app processes the
     * order; the checkout shows its pay slip, and the register completes it.
     */
    @Test
    public void arriveAtTheStoreAndPayForTheReadyOrder() throws Exception {
        AppHost host = orderingCustomer(true);
        chooseStore(host, "Market Street");
        addTurkeyHoagieWithChips(host);
        // Submits the bag straight from the cart, without any review step.
        host.click(R.id.order_cart_button_complete);
        host.waitFor(NextStepsActivity.class);
        host.click(R.id.btn_all_set);
        host.waitFor(WawaHomeActivity.class);
        // The app's notifications are read through Robolectric's shadow of the system
        // NotificationManager.
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each poll runs the services the app has started so far, until one of them posts a
        // notification.
        host.waitFor("the arrival at the store", () -> {
            host.runStartedServices();
            return !shadowOf(notifications).getAllNotifications().isEmpty();
        }, 30000);
        JsonNode order = AppHost.backend.orders(EMAIL).get(0);
        // By the time the notification exists the backend has moved the order to PROCESSED.
        assertEquals("PROCESSED", order.path("orderStatus").asText());
        String tx = order.path("transactionId").asText();
        // The checkout shows only the last six characters of the transaction id, so that is what
        // is awaited on screen.
        String shown = tx.substring(tx.length() - 6);
        Notification ready = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Welcome in!", ready.extras.getString(Notification.EXTRA_TITLE));
        // A reward that offers two choices is listed on the checkout's rewards page.
        AppHost.backend.seed(seed -> ((ArrayNode) seed.path("offers")).remove(2));
        // Completes the order on the backend with 30.00, after which the checkout page shows
        // 25.00.
        AppHost.backend.completeOrder(EMAIL, "30.00");
        // Sends the notification's content intent, as a tap on it would, which opens the checkout.
        ready.contentIntent.send();
        host.waitFor(OrderCheckoutActivity.class);
        host.waitForText(shown);
        ((ViewPager) host.view(R.id.checkout_viewpager)).setCurrentItem(1);
        host.waitForText("Free Cookie");
        ((ViewPager) host.view(R.id.checkout_viewpager)).setCurrentItem(2);
        host.waitForText("Present at Cashier").waitForText("25.00");
        // The register call carries the transaction id and the card number in the JSON body.
        JsonNode receipt = register("{\"transactionId\":\"" + tx + "\",\"giftCardNumber\":\"" + CARD + "\"}");
        // The response names the field transactionID, with a capital D, unlike the request's
        // transactionId.
        assertEquals(tx, receipt.path("transactionID").asText());
        assertEquals("COMPLETED", AppHost.backend.orders(EMAIL).get(0).path("orderStatus").asText());
    }

    /** Job 33: the placed order in the history, its details, and editing it back into the bag. */
    @Test
    public void orderHistoryShowsThePlacedOrderAndEditsIt() {
        AppHost host = orderingCustomer(true);
        chooseStore(host, "Market Street");
        addTurkeyHoagieWithChips(host);
        host.click(R.id.order_cart_button_complete);
        host.waitFor(NextStepsActivity.class);
        host.click(R.id.btn_all_set);
        host.waitFor(WawaHomeActivity.class);
        // Opens the navigation drawer entry by its label.
        host.drawer("Recent Orders");
        host.waitFor(OrderListActivity.class);
        // A submitted but unprocessed order shows no number yet.
        host.waitForText("Order#: Pending");
        host.clickListRow("Turkey Hoagie");
        host.waitFor(OrderDetailActivity.class);
        host.waitForText("White Roll, American Cheese, Lettuce, Tomato, Chips");
        host.click(R.id.button_edit_order);
        host.waitFor(OrderCartActivity.class);
        // Editing puts the order back in the cart with its two hoagies and moves the backend
        // status back to INCART.
        host.waitForText("Qty. 2");
        assertEquals("INCART", AppHost.backend.orders(EMAIL).get(0).path("orderStatus").asText());
        host.click(R.id.menu_edit);
        host.click(R.id.cancel_button);
        // The confirmation dialog's row is found by its message and its Yes button tapped by the
        // localized string.
        host.clickInRow("Are you sure you want to cancel this order?", host.app.getString(R.string.yes));
        // Cancelling removes the order from the backend entirely, so the account's order list ends
        // up empty.
        host.waitFor("the cancel", () -> AppHost.backend.orders(EMAIL).isEmpty(), 30000);
        // Lets 2000 ms pass after the cancel before the test ends.
        host.pass(2000);
    }

    /** Job 34: a cart item made a favourite, reordered from the favourites, renamed and removed. */
    @Test
    public void favouriteItemsReorderAndManage() {
        AppHost host = orderingCustomer(true);
        chooseStore(host, "Market Street");
        addTurkeyHoagieWithChips(host);
        // The favourite action is in the hoagie's cart row; it opens a name prompt filled in next.
        host.clickInRow("Turkey Hoagie", "Favorite");
        host.type(R.id.favorite_name, "My Turkey");
        host.clickInRow("My Turkey", "OK");
        host.waitFor("the favourite", () -> AppHost.backend.favoriteItems(EMAIL).size() == 1, 30000);
        // Element 1 of a favourite's array is its name, as the rename check below also reads it.
        assertEquals("My Turkey", AppHost.backend.favoriteItems(EMAIL).get(0)[1]);
        host.back();
        host.waitFor(MenuCategoryActivity.class);
        host.drawer("Favorite Items");
        host.waitFor(FavoritesRecentActivity.class);
        host.waitForText("My Turkey");
        host.clickInRow("My Turkey", "Add");
        // Adding the favourite puts a second line in the existing bag rather than starting a new
        // order.
        host.waitFor("the reorder", () -> AppHost.backend.orders(EMAIL).get(0).path("menuItems").size() == 2, 30000);
        host.waitFor(OrderCartActivity.class);
        host.back();
        host.waitFor(MenuCategoryActivity.class);
        host.drawer("Favorite Items");
        host.waitFor(FavoritesRecentActivity.class);
        // The row found by the Manage Favorites text is also where its button is tapped.
        host.waitForText("My Turkey").clickInRow("Manage Favorites", "Manage Favorites");
        ManageFavoritesActivity manage = host.waitFor(ManageFavoritesActivity.class);
        // Fires the options menu's edit item through Robolectric's activity shadow, as a tap on
        // the toolbar would.
        shadowOf(manage).clickMenuItem(R.id.edit);
        host.pass(300);
        host.type(R.id.name_editor, "Lunch");
        ((TextView) host.view(R.id.name_editor)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.waitFor("the new name", () -> "Lunch".equals(AppHost.backend.favoriteItems(EMAIL).get(0)[1]), 30000);
        // In edit mode each favourite has a remove control; the one favourite goes.
        host.click(R.id.remove_view);
        host.waitFor("the removal", () -> AppHost.backend.favoriteItems(EMAIL).isEmpty(), 30000);
        // The menu's first promotion, the Turkey Hoagie, opens from the favourites screen too.
        host.back();
        host.waitFor(FavoritesRecentActivity.class);
        host.click(R.id.promo_image1);
        host.waitFor(ItemCustomizationActivity.class);
        host.waitForText("Turkey Hoagie");
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Job 29's gate: without a gift card to pay with, the order button offers to add one. */
    @Test
    public void orderingWithoutAGiftCardOffersToAddOne() {
        // Without a linked card no intro is shown and home is reached directly.
        AppHost host = orderingCustomer(false);
        host.click(R.id.orderingButton);
        host.waitForText("Ordering ahead is paid with a gift card.");
        // The gift-card notice is a dialog over home, not a new screen.
        assertTrue(host.current() instanceof WawaHomeActivity);
        host.clickInRow("Ordering ahead is paid with a gift card.", "Add a Card");
        host.waitFor(com.gallania.android.app.activities.VirtualGiftCardActivity.class);
    }

    /**
     * Job 30's rules: the wheel refuses Next while a required choice (the roll) is unmet, a dragged
     * wheel keeps its place, and the extras screen refuses more of one item than the per-item limit (5).
     */
    @Test
    public void itemRulesCatchAMissingRequiredChoiceAndTooManyOfOneItem() {
        AppHost host = orderingCustomer(true);
        chooseStore(host, "Market Street");
        // The same steps as addTurkeyHoagieWithChips up to the wheel, done by hand to test the
        // wheel's rules.
        host.clickListRow("Hoagies");
        host.waitFor(OrderSubmenuActivity.class);
        host.clickListRow("Turkey Hoagie");
        coachMarks(host, ItemCustomizationActivity.class);
        host.waitForText("White Roll");
        host.clickListRow("White Roll");
        laterCoachMarks(host);
        // Tapping the selected white roll clears it, leaving the required Bread choice unmet.
        tapIn(host, R.id.the_almighty_wheel, "White Roll");
        laterCoachMarks(host);
        host.click(R.id.wheel_next);
        // Next is refused with a dialog naming the unmet group, and the screen stays on the wheel.
        host.waitForText("Please make a choice for:\n\nBread");
        host.clickInRow("Please make a choice for:", "OK");
        // With the wheat roll chosen the requirement is met.
        tapIn(host, R.id.the_almighty_wheel, "Wheat Roll");
        laterCoachMarks(host);
        // Dragging the hero image right closes the wheel, which stays closed through the next layout.
        WawaWheelRecyclerView wheel = (WawaWheelRecyclerView) host.view(R.id.the_almighty_wheel);
        // The wheel's open x position, compared against the position after the drag.
        float open = wheel.getX();
        long t = android.os.SystemClock.uptimeMillis();
        // Three touch events, down at x 0, move to x 100 and up at x 100 (y 10, all at time t),
        // make a rightward drag on the hero image.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            host.view(R.id.wheel_hero_image).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 10, 0));
        }
        host.pass(500);
        float closed = wheel.getX();
        // Forces a new layout so the check below proves the closed position survives it.
        wheel.requestLayout();
        host.pass(300);
        // Closed, moved, and still at the same x after the layout.
        assertTrue(!wheel.isOpen() && closed != open && wheel.getX() == closed);
        // Tapping the tab reopens the wheel before Next.
        host.click(R.id.wheel_tab).pass(500);
        host.click(R.id.wheel_next);
        coachMarks(host, OrderSelectExtrasActivity.class);
        // Four taps take the quantity from 1 to 5, the per-item limit.
        for (int i = 0; i < 4; i++) {
            host.click(R.id.btn_increment_quantity);
        }
        assertEquals("5", host.text(R.id.item_quantity));
        // A sixth unit is refused with the limit dialog and the quantity stays 5.
        host.click(R.id.btn_increment_quantity);
        host.waitForText(host.app.getString(R.string.total_qty_one_item_exceeded));
        host.clickInRow(host.app.getString(R.string.total_qty_one_item_exceeded), "OK");
        assertEquals("5", host.text(R.id.item_quantity));
        host.click(R.id.add_button);
        coachMarks(host, OrderCartActivity.class);
        host.waitForText("Qty. 5");
        JsonNode line = AppHost.backend.orders(EMAIL).get(0).path("menuItems").get(0);
        assertEquals(5, line.path("menuItemQuantity").asInt());
        // The wheat roll replaced the white one; the other condiment ids are the defaults.
        assertEquals(List.of(102L, 111L, 121L, 122L), condiments(line));
    }

    /**
     * Job 31's rule: a cross-sell added, the bag moved to a store that can't make it, the submit
     * names the missing item and the forced submit places the order without it.
     */
    @Test
    public void aMissingItemAtSubmitIsDroppedByTheForcedSubmit() {
        AppHost host = orderingCustomer(true);
        chooseStore(host, "Market Street");
        addTurkeyHoagieWithChips(host);
        host.clickInRow("Recommended", "Iced Tea");
        host.waitFor(ItemCustomizationActivity.class);
        host.waitForText("Small");
        host.click(R.id.wheel_next);
        host.waitFor(OrderCartActivity.class);
        host.waitFor("the cross-sell in the bag", () -> AppHost.backend.orders(EMAIL).get(0).path("menuItems").size() == 2, 30000);
        // The store header in the cart opens the finder to move the bag.
        host.click(R.id.order_cart_store_location_wrapper);
        host.waitFor(WawaStoreFinder.class);
        host.waitForText("Pike Road");
        host.clickListRow("Pike Road");
        // Tapping Select inside Pike Road's row moves the bag, as the address awaited next shows.
        host.clickInRow("Pike Road", R.id.store_list_item_select);
        host.waitFor(OrderCartActivity.class);
        host.waitForText("77 Pike Rd");
        host.click(R.id.order_cart_button_complete);
        // Submitting at the new store reports the unavailable cross-sell instead of placing the
        // order.
        host.waitForText("Some ingredients are unavailable");
        // Choosing the complete-without option, then continue, forces the submit.
        host.view(R.id.radio_complete_without_ingredients).performClick();
        host.click(R.id.dialog_btn_continue);
        host.waitFor(NextStepsActivity.class);
        JsonNode order = AppHost.backend.orders(EMAIL).get(0);
        assertEquals("SUBMITTED", order.path("orderStatus").asText());
        assertEquals("08104", order.path("storeNumber").asText());
        // Only the hoagie line remains; the iced tea was dropped.
        assertEquals(1, order.path("menuItems").size());
        assertEquals(1001, order.path("menuItems").get(0).path("menuItemId").asInt());
    }

    // ------------------------------------------------------------------ shared steps

    /**
     * Signs in a customer, with a linked gift card when the account may order; with one, the
     * first visit of home shows the ordering intro, paged through to its end.
     */
    private AppHost orderingCustomer(boolean withCard) {
        // The lambda runs before sign-in, so the card is already linked when home first loads.
        AppHost host = AppHost.signedIn(EMAIL, PASSWORD, b -> {
            if (withCard) {
                b.linkCard(EMAIL, CARD);
            }
        });
        // With a card the intro screen opens first; without one the test is already on home.
        if (withCard) {
            host.waitFor(OrderingIntroActivity.class);
            ((ViewPager) host.view(R.id.viewPager)).setCurrentItem(3);
            host.click(R.id.btn_got_it);
            host.waitFor(WawaHomeActivity.class);
        }
        // Settling here lets home finish its own loads before the caller's first tap.
        settle(host);
        return host;
    }

    /** The home order button with no store chosen yet: the finder's list, then the store's Select. */
    private void chooseStore(AppHost host, String store) {
        // The order button opens the finder's first-order page only while no store has been
        // chosen.
        host.click(R.id.orderingButton);
        host.waitFor(WawaStoreFinder.class);
        host.waitForText("Your first order");
        host.click(R.id.btn_start_order);
        host.waitForText(store);
        host.clickListRow(store);
        // Taps the Select inside the named store's row, which opens that store's menu.
        host.clickInRow(store, R.id.store_list_item_select);
        host.waitFor(MenuCategoryActivity.class);
        host.waitForText("Hoagies");
    }

    /** Hoagies, Turkey Hoagie with its default condiments, Chips as an extra, two of them: into the bag. */
    private void addTurkeyHoagieWithChips(AppHost host) {
        addTurkeyHoagieWithChips(host, true);
    }

    /**
     * firstCartVisit is false only when the cart was already visited in this run, since its coach
     * marks show on the first visit alone.
     */
    private void addTurkeyHoagieWithChips(AppHost host, boolean firstCartVisit) {
        host.waitForText("Hoagies").clickListRow("Hoagies");
        host.waitFor(OrderSubmenuActivity.class);
        host.clickListRow("Turkey Hoagie");
        coachMarks(host, ItemCustomizationActivity.class);
        host.waitForText("White Roll");
        host.click(R.id.wheel_next);
        coachMarks(host, OrderSelectExtrasActivity.class);
        // Answers Yes in the Chips row, adding it as the extra.
        host.clickInRow("Chips", "Yes");
        // One tap takes the quantity from 1 to 2.
        host.click(R.id.btn_increment_quantity);
        assertEquals("2", host.text(R.id.item_quantity));
        host.click(R.id.add_button);
        if (firstCartVisit) {
            coachMarks(host, OrderCartActivity.class);
        }
        host.waitFor(OrderCartActivity.class);
        // The line's price counts its paid extra (6.49 + 1.29).
        host.waitForText("$7.78").waitForText("Qty. 2");
    }

    /** A screen's first visit shows its coach marks over it; "Got it" closes them. */
    private static void coachMarks(AppHost host, Class<? extends android.app.Activity> screen) {
        // Waits for the overlay, closes it with its bottom button, then waits for the screen
        // underneath.
        host.waitFor(CoachMarksOverlayActivity.class);
        host.click(R.id.btn_bottom);
        host.waitFor(screen);
    }

    /** Taps the view showing the text inside the given container (a wheel, a pager). */
    private static void tapIn(AppHost host, int container, String text) {
        // Finds the visible text view first, then walks up its parents to the nearest clickable
        // one, since a wheel or pager row's text is usually not the clickable view itself.
        android.view.View v = find(host.view(container), text);
        while (v != null && !v.isClickable()) {
            v = (android.view.View) v.getParent();
        }
        // Fails with the screen's text when no clickable view holds the text or the click has no
        // listener.
        assertTrue("no '" + text + "' to tap on " + host.describe(), v != null && v.performClick());
        host.pass(300);
    }

    /**
     * Depth-first in child order: returns the first shown TextView whose whole text equals the
     * argument, or null.
     */
    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A user's pause of a few seconds: the screen's own refreshes come back before the next tap. */
    private static void settle(AppHost host) {
        // The deadline is wall-clock time, so the wait lasts about 3000 ms; the 10000 limit leaves
        // room above it.
        long until = System.currentTimeMillis() + 3000;
        host.waitFor("a pause", () -> System.currentTimeMillis() > until, 10000);
    }

    /** Coach marks that open a moment after a step, when they do. */
    private static void laterCoachMarks(AppHost host) {
        // Waits 1500 ms, then closes the overlay only if it opened; it always returns to the
        // customisation screen, so it only suits the wheel.
        host.pass(1500);
        if (host.current() instanceof CoachMarksOverlayActivity) {
            coachMarks(host, ItemCustomizationActivity.class);
        }
    }

    /**
     * Depth-first search for the first SearchView under the given view, or null when there is
     * none.
     */
    private static SearchView searchView(android.view.View v) {
        if (v instanceof SearchView) {
            return (SearchView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            SearchView found = searchView(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects each detail's condimentId in list order; a line with no menuItemDetails gives an
     * empty list, and a detail without the field gives 0.
     */
    private static List<Long> condiments(JsonNode line) {
        List<Long> ids = new ArrayList<>();
        for (JsonNode d : line.path("menuItemDetails")) {
            ids.add(d.path("condimentId").asLong());
        }
        return ids;
    }

    /** The store's register (the store's part): scans the order and the card. */
    private static JsonNode register(String body) throws Exception {
        // Posts to the backend's register endpoint on localhost, at the port it listens on.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.backend.port() + "/register/checkout").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // Parses the response body as a JSON tree for the caller's field checks.
            return new com.fasterxml.jackson.databind.ObjectMapper().readTree(in);
        }
    }
}
