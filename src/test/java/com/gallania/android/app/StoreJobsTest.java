/*
 * Drives the store finder and store detail screens under Robolectric, as a guest and as a
 * signed-in customer, and checks rows, dialogs, map markers, started intents and what the backend
 * saved. Each test gets its host from guestFinder (welcome, sign in, skip login) or from
 * signedInFinder, and then locations opens "Locations" and waits for four store rows. rowNames and
 * row lay the list out again on every call, so after a search or sort they see the current order.
 * Map checks read private GoogleMap fields through field and call the app's adapter and listeners
 * directly, in place of real taps. end closes the host after each test.
 */
package com.gallania.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallania.android.app.activities.FullMapActivity;
import com.gallania.android.app.activities.LoginActivity;
import com.gallania.android.app.activities.UnauthenticatedHomeActivity;
import com.gallania.android.app.activities.WawaStoreDetailActivity;
import com.gallania.android.app.activities.WawaStoreFinder;
import com.gallania.android.app.activities.WawaWelcomeActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * The account signedInFinder signs in with; the favourite checks look up this same address in
     * the backend's favourites.
     */
    private static final String EMAIL = "pat@example.com";
    private static final String PASSWORD = "Secret123!";

    /**
     * JUnit runs this after every test, even a failing one, so each test starts with a host that
     * has been ended.
     */
    @After
    public void end() {
        AppHost.end();
    }

    /** Job 35, signed out: the stores near the device on the list, the fuel grade, the map. */
    @Test
    public void guestFindsStoresNearTheDeviceOnTheListAndTheMap() throws Exception {
        AppHost host = guestFinder();
        WawaStoreFinder finder = (WawaStoreFinder) host.current();
        // nearest first, from Philadelphia; no favourite star for a guest
        assertEquals(Arrays.asList("Market Street", "Oak Avenue", "River Road", "Pike Road"), rowNames(host));
        // 12.68 mi is Pike Road's distance from the device, the same value its map info window
        // shows below.
        host.waitForText("12.68 mi");
        // GONE rather than INVISIBLE: a guest's row keeps no space for a star.
        assertEquals(View.GONE, row(host, "Pike Road").findViewById(R.id.store_list_item_favorite).getVisibility());

        // the fuel price opens the grade picker; Diesel prices replace Regular ones
        row(host, "Pike Road").findViewById(R.id.store_list_item_fuel_price).performClick();
        // Gives the picker dialog time to show before it is read as the latest dialog.
        host.pass(200);
        // The picker is a support-library AlertDialog, so it is read through ShadowDialog and cast
        // to that class, not taken from ShadowAlertDialog like the framework dialogs in the
        // signed-out test.
        ListView grades = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        host.clickRow(grades, "Diesel");
        host.waitForText("Diesel $3.89");
        host.waitForText("Diesel $3.99");
        // Market Street has no Diesel price, so its price field is hidden instead of showing
        // another grade.
        assertEquals(View.GONE, row(host, "Market Street").findViewById(R.id.store_list_item_fuel_price).getVisibility());

        // the map shows a marker for each store; its info window leads to directions
        host.click(R.id.toggleViewButton);
        // The toggle names the view it would switch to, so while the map shows it reads List.
        assertEquals("List", host.text(R.id.toggleViewButton));
        assertTrue(finder.getSupportFragmentManager().findFragmentById(R.id.mapFrag).getView().isShown());
        assertEquals(4, finder.markers.size());
        // Index 3 holds Pike Road's marker, which matches its place as the last of the four rows.
        Marker pike = finder.markers.get(3);
        // The title is passed as the failure message; startsWith leaves room for more lines after
        // the two address lines.
        assertTrue(pike.getTitle(), pike.getTitle().startsWith("77 Pike Rd\nCedar Hill NJ-08021"));
        // The two coordinates are joined as text, so they are compared as the doubles print, for
        // example -75.0.
        assertEquals("39.82,-75.0", pike.getPosition().latitude + "," + pike.getPosition().longitude);
        // a tap on the marker: the maps library asks the app's adapter for the info window
        GoogleMap map = (GoogleMap) field(finder, "googleMap");
        View window = ((GoogleMap.InfoWindowAdapter) field(map, "infoWindowAdapter")).getInfoWindow(pike);
        assertEquals("12.68 mi", ((TextView) window.findViewById(R.id.snippet)).getText().toString());
        assertEquals("$2.999", ((TextView) window.findViewById(R.id.reg_price)).getText().toString());
        assertEquals("N/A", ((TextView) window.findViewById(R.id.prem_price)).getText().toString());
        // saddr is the device's position and daddr is the marker's position checked above.
        assertEquals("http://maps.google.com/maps?saddr=39.9526,-75.1652&daddr=39.82,-75.0",
                tapInfoWindow(host, map, pike).getDataString());
        // back on the map returns to the list
        finder.onBackPressed();
        // Lets the fragment switch finish before the button text and the list are checked.
        host.pass(200);
        assertEquals("Map", host.text(R.id.toggleViewButton));
        assertTrue(finder.getSupportFragmentManager().findFragmentById(R.id.listFrag).getView().isShown());
    }

    /** Job 35: a ZIP typed into the search, its suggestion picked, stores sorted from that place. */
    @Test
    public void signedInSearchesByZipAndClearsTheSearch() {
        AppHost host = signedInFinder();
        // Only part of the ZIP is typed; the full place comes from the suggestion that is picked.
        host.type(R.id.autoCompleteTextView, "0802");
        host.pickSuggestion(R.id.autoCompleteTextView, "Cedar Hill, NJ 08021, USA");
        // Pike Road comes first once the stores are sorted from Cedar Hill; the wait allows up to
        // 30000 ms for the lookup and the reload.
        host.waitFor("the stores near Cedar Hill", () -> rowNames(host).get(0).equals("Pike Road"), 30000);
        // isUserSearching is static, so it is read without the activity instance.
        assertTrue(WawaStoreFinder.isUserSearching());
        // A signed-in row shows the star, unlike the guest rows in the first test.
        assertEquals(View.VISIBLE, row(host, "Pike Road").findViewById(R.id.store_list_item_favorite).getVisibility());
        // The application object is an AppInstanceStates, which holds the picked place; 1e-9
        // allows only for double rounding.
        assertEquals(39.82, ((AppInstanceStates) host.app).getSearchedLocation().getLatitude(), 1e-9);
        // distances now count from the searched place, nearest first
        assertEquals(Arrays.asList("Pike Road", "Oak Avenue", "Market Street", "River Road"), rowNames(host));

        // clearing the search goes back to the stores near the device
        host.click(R.id.clearButton);
        host.waitFor("the stores near the device", () -> rowNames(host).get(0).equals("Market Street"), 30000);
        assertFalse(WawaStoreFinder.isUserSearching());
    }

    /**
     * An address no place matches gives no suggestion, and typed text alone is no search: the
     * list keeps the stores near the device.
     */
    @Test
    public void anAddressNoPlaceMatchesLeavesTheStoresNearTheDevice() {
        AppHost host = guestFinder();
        host.type(R.id.autoCompleteTextView, "Atlantis Blvd");
        // Three seconds let any suggestion request finish before the adapter is counted.
        host.pass(3000);
        // An empty adapter means there is no suggestion to pick, so no search can start.
        assertEquals(0, ((android.widget.AutoCompleteTextView) host.view(R.id.autoCompleteTextView)).getAdapter().getCount());
        assertFalse(WawaStoreFinder.isUserSearching());
        // null: no searched location was ever stored.
        assertNull(((AppInstanceStates) host.app).getSearchedLocation());
        assertEquals(Arrays.asList("Market Street", "Oak Avenue", "River Road", "Pike Road"), rowNames(host));
    }

    /** Job 36, signed in: details, favourite and nickname saved, full map, directions, unfavourite. */
    @Test
    public void signedInStoreDetailsFavouriteNicknameMapAndDirections() throws Exception {
        AppHost host = signedInFinder();
        openDetails(host, "River Road");
        assertEquals("12 River Rd", host.text(R.id.store_street_address));
        assertEquals("Fairhaven PA-19320", host.text(R.id.store_address));
        assertEquals("555-010-8103", host.text(R.id.store_number));
        assertEquals("Open 24 Hours", host.text(R.id.storeHours));
        assertEquals("$3.15", host.text(R.id.reg_price));
        assertEquals("$3.99", host.text(R.id.diesel_price));
        // River Road has no premium price, so the premium header is hidden.
        assertFalse(host.view(R.id.premHeader).isShown());
        assertTrue(host.view(R.id.gas_amenity).isShown());
        assertTrue(host.view(R.id.diesel_amenity).isShown());
        assertTrue(host.view(R.id.restroom_amenity).isShown());

        // "Add nickname" makes the store a favourite and opens the nickname field
        host.click(R.id.showNicknameFieldButton);
        assertTrue(((CheckBox) host.view(R.id.favorite)).isChecked());
        // favoriteStores maps store id to nickname, and River Road's id is 08103.
        host.waitFor("the favourite", () -> AppHost.backend.favoriteStores(EMAIL).containsKey("08103"), 30000);
        host.type(R.id.editNicknameField, "Work");
        ((EditText) host.view(R.id.editNicknameField)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.waitFor("the nickname", () -> "Work".equals(AppHost.backend.favoriteStores(EMAIL).get("08103")), 30000);
        host.waitFor("the toast", () -> "Nickname saved".equals(ShadowToast.getTextOfLatestToast()), 30000);

        host.view(R.id.getDirectionsButton).performClick();
        // peekNextStartedActivity reads the intent without removing it from the queue.
        Intent directions = shadowOf(host.current()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // daddr is River Road's position; saddr is the device's position, as in the guest map
        // test.
        assertEquals("http://maps.google.com/maps?saddr=39.9526,-75.1652&daddr=39.98,-75.21", directions.getDataString());
        host.pass(200);

        host.click(R.id.click_area);
        // waitFor returns the activity instance, which the reflection below reads.
        FullMapActivity map = host.waitFor(FullMapActivity.class);
        host.pass(500);
        GoogleMap googleMap = (GoogleMap) field(map, "googleMap");
        // The first entry in the map's private markers list is the chosen store.
        Marker store = ((List<Marker>) field(googleMap, "markers")).get(0);
        // The title starts with the nickname saved above, then the street line.
        assertTrue(store.getTitle(), store.getTitle().startsWith("Work\n12 River Rd"));
        assertEquals("http://maps.google.com/maps?saddr=39.9526,-75.1652&daddr=39.98,-75.21",
                tapInfoWindow(host, googleMap, store).getDataString());
        host.click(R.id.mapDoneButton);
        host.waitFor(WawaStoreDetailActivity.class);

        // unmaking the favourite drops its nickname too and closes the field
        toggle(host, R.id.favorite);
        // isEmpty holds because River Road is this account's only favourite in the test.
        host.waitFor("the favourite removed", () -> AppHost.backend.favoriteStores(EMAIL).isEmpty(), 30000);
        assertFalse(host.view(R.id.editNicknameField).isShown());
        assertTrue(host.view(R.id.showNicknameFieldButton).isShown());
    }

    /** Job 36, signed out: the favourite star and the nickname button lead to sign-in instead. */
    @Test
    public void signedOutFavouriteLeadsToSignIn() {
        AppHost host = guestFinder();
        openDetails(host, "Market Street");
        assertEquals("Open 24 Hours", host.text(R.id.storeHours));
        // Market Street has no diesel, so the diesel header is hidden.
        assertFalse(host.view(R.id.diesHeader).isShown());

        // Signed out, the nickname button shows a sign-in prompt instead of opening the field.
        host.click(R.id.showNicknameFieldButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Declining with the negative button leaves the field closed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(host.view(R.id.editNicknameField).isShown());

        toggle(host, R.id.favorite);
        // The box stays unchecked for a guest even after the tap.
        assertFalse(((CheckBox) host.view(R.id.favorite)).isChecked());
        // Accepting the prompt leads to the sign-in screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(LoginActivity.class);
    }

    /**
     * Reaches the finder as a guest through the welcome screen, sign-in, and the skip-login link
     * to the signed-out home.
     */
    private static AppHost guestFinder() {
        AppHost host = AppHost.launch(false);
        host.waitFor(WawaWelcomeActivity.class);
        host.click(R.id.btn_sign_in);
        host.waitFor(LoginActivity.class);
        host.click(R.id.skipLoginLink);
        host.waitFor(UnauthenticatedHomeActivity.class);
        return locations(host);
    }

    private static AppHost signedInFinder() {
        return locations(AppHost.signedIn(EMAIL, PASSWORD));
    }

    /**
     * Opens the finder from the navigation drawer; waiting for four rows makes sure the list has
     * loaded before any test reads it.
     */
    private static AppHost locations(AppHost host) {
        host.clickRow(R.id.nav_drawer, "Locations");
        host.waitFor(WawaStoreFinder.class);
        host.waitFor("the stores", () -> rowNames(host).size() == 4, 30000);
        return host;
    }

    /**
     * Clicks the row, then its details control; the pause lets the detail screen fill in before
     * its fields are read.
     */
    private static void openDetails(AppHost host, String store) {
        host.clickRow(android.R.id.list, store);
        row(host, store).findViewById(R.id.store_list_item_details).performClick();
        host.waitFor(WawaStoreDetailActivity.class);
        host.pass(300);
    }

    /** A tap on a check box, which toggles it whether or not a click listener is set. */
    private static void toggle(AppHost host, int id) {
        host.view(id).performClick();
        host.pass(100);
    }

    private static List<String> rowNames(AppHost host) {
        ListView list = (ListView) host.view(android.R.id.list);
        // populateItems has Robolectric lay out the adapter's rows, so getChildAt sees them; only
        // rows laid out as children are named.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.store_list_item_name)).getText().toString());
        }
        return names;
    }

    private static View row(AppHost host, String store) {
        List<String> names = rowNames(host);
        // A name that is not among the rows gives indexOf -1, so getChildAt returns null.
        return ((ListView) host.view(android.R.id.list)).getChildAt(names.indexOf(store));
    }

    /** What the maps library does on a tap on a marker's info window: the app's listener is told. */
    private static Intent tapInfoWindow(AppHost host, GoogleMap map, Marker marker) throws Exception {
        ((GoogleMap.OnInfoWindowClickListener) field(map, "infoWindowClickListener")).onInfoWindowClick(marker);
        // The intent is read from the activity that is current at the tap, before the pause.
        Intent intent = shadowOf(host.current()).peekNextStartedActivity();
        host.pass(200);
        return intent;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class and not its superclasses; a name that
        // is not declared there throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
