/*
 * Robolectric tests of the offer lists: the live offers list that the home map flips to, the
 * upcoming offers screen, the category lists behind "more offers", and the search filters of the
 * two list adapters. Most tests get a device from Host and a signed-in home screen from
 * OffersTest.home, then click views and wait with Host.waitFor until the screen shows the change.
 * Sort checks go through inOrder, which compares neighbouring rows on screen by a value read from
 * each row: its distance label, its first text, or the BusinessModel bound to it. State that lasts
 * across steps sits in the Controller application object (isShowList, businessModels,
 * selectBusinessModel), and the tests read it directly.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrilia.freebird.activities.DetailActivity;
import com.dalrilia.freebird.activities.FutureRideOffersActivity;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.adapters.BusinessListAdapter;
import com.dalrilia.freebird.adapters.FutureListAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FutureRowNewBinding;
import com.dalrilia.freebird.fragments.FindOffersFragment;
import com.dalrilia.freebird.fragments.LiveOffersFragment;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

/**
 * The fixed 360 by 640 dp screen decides how many rows each RecyclerView lays out as children, and
 * those children are all that inOrder and the row lookups see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OffersListTest {
    /**
     * Base of the ride endpoints; the test appends "rideinfo" and "offer/redeem" to it.
     */
    private static final String RIDES = "https://api.rideoffers.example/v1/";

    @Test
    public void liveOffersListSearchesSortsSubscribesToAUsedUpOfferAndFlips() throws Exception {
        Application app = Host.device();
        // a server of this test's own, as the test uses up an offer
        BackendServer server = BackendServer.start();
        // Set before any request below, so code that reads the freebird.server property sees this
        // test's own server.
        System.setProperty("freebird.server", server.url());
        // The finally block stops the server even when an assertion or a wait fails.
        try {
            // another rider claims every ride of Lone Star Tacos' offer
            Controller controller = (Controller) app;
            String other = Host.signIn("+15125550199").getString("_id");
            // Each pass posts a ride for business b01 as the other rider, then redeems the offer
            // with that ride's _id. Redeem has to come after rideinfo because it needs the ride_id
            // that rideinfo returns.
            for (int i = 0; i < 10; i++) {
                HashMap<String, String> ride = new HashMap<>();
                ride.put("userid", other);
                ride.put("businessid", "b01");
                // OffersTest.ask turns the callback into a blocking call that returns the server's
                // JSON answer.
                String id = OffersTest.ask(cb -> controller.postDataToServer(RIDES + "rideinfo", ride, cb)).getJSONObject("data").getString("_id");
                ride.put("ride_id", id);
                assertTrue(OffersTest.ask(cb -> controller.postDataToServer(RIDES + "offer/redeem", ride, cb)).getBoolean("success"));
            }
            HomeActivity home = OffersTest.home(app);
            OffersTest.showOffers(home);

            // The flip icon's text names the view it flips to next: "Map" while the list shows,
            // and "List" again once the map is back.
            TextView flip = home.findViewById(R.id.flipIcon);
            flip.performClick();
            Host.waitFor(() -> "Map".contentEquals(flip.getText()));
            assertTrue(controller.isShowList);
            // fragmentLeft is the list half of the home screen; its view holds the sort buttons,
            // the search bar and the rows.
            View list = home.getSupportFragmentManager().findFragmentByTag("fragmentLeft").getView();
            RecyclerView rows = list.findViewById(R.id.newrecyclerView);

            list.findViewById(R.id.btnDistance).performClick();
            // Distance sorts ascending by the number in each row's label. Name sorts by the first
            // text in each row.
            inOrder(rows, OffersListTest::miles);
            list.findViewById(R.id.btnName).performClick();
            inOrder(rows, row -> Host.texts(row).get(0));

            ((EditText) list.findViewById(R.id.search_bar)).setText("TACOS");
            // The filter runs asynchronously, so the test waits for the count and the row text
            // rather than checking them at once.
            Host.waitFor(() -> rows.getAdapter().getItemCount() == 1 && Host.texts(rows.getChildAt(0)).contains("Lone Star Tacos"));

            // its rides used up, the offer's row subscribes and unsubscribes
            rows.getChildAt(0).performClick();
            Host.waitFor(() -> Host.texts(rows.getChildAt(0)).contains("SUBSCRIBED"));
            assertEquals("Offer is successfully subscribed", ShadowToast.getTextOfLatestToast());
            // subscribers returns the JSON array as a string, so contains is a substring check for
            // the user's _id.
            assertTrue(OffersTest.subscribers(controller, "liveoffers", "b01").contains(controller.userModel._id));
            rows.getChildAt(0).performClick();
            Host.waitFor(() -> !Host.texts(rows.getChildAt(0)).contains("SUBSCRIBED"));
            assertEquals("Offer is successfully unsubscribed", ShadowToast.getTextOfLatestToast());
            assertFalse(OffersTest.subscribers(controller, "liveoffers", "b01").contains(controller.userModel._id));

            // menu_icon flips back to the map, which clears isShowList.
            home.findViewById(R.id.menu_icon).performClick();
            Host.waitFor(() -> "List".contentEquals(flip.getText()));
            assertFalse(controller.isShowList);
        } finally {
            server.stop();
        }
    }

    @Test
    public void upcomingOffersListComingOffersAndSortThem() throws Exception {
        HomeActivity home = OffersTest.home(Host.device());
        // drain clears intents started earlier, so Host.follow picks the upcoming offers screen
        // and not an earlier start.
        OffersTest.drain(home);
        home.findViewById(R.id.upcoming_offers).performClick();
        Activity upcoming = Host.follow(home);
        assertTrue(upcoming instanceof FutureRideOffersActivity);
        RecyclerView rows = upcoming.findViewById(R.id.newrecyclerView);
        // the 20 businesses of the seed with a coming offer, by name
        Host.waitFor(() -> rows.getChildCount() > 0);
        assertEquals(20, rows.getAdapter().getItemCount());
        // With no sort pressed yet, the first row must be the first name alphabetically.
        assertEquals("Barton Creek Grill", business(rows.getChildAt(0)).name);
        assertTrue(Host.texts(rows.getChildAt(0)).contains("GET NOTIFIED"));
        upcoming.findViewById(R.id.btnRideCost).performClick();
        // The amount is negated so that the ascending check means highest ride amount first; for
        // example, 8 then 5 gives -8 ≤ -5 and passes.
        inOrder(rows, row -> -business(row).FreebirdRideAmount);
        upcoming.findViewById(R.id.btnDistance).performClick();
        inOrder(rows, OffersListTest::miles);
        upcoming.findViewById(R.id.btnName).performClick();
        inOrder(rows, row -> business(row).name);
    }

    /**
     * Builds the upcoming screen before any location fix. The latest dialog must be absent or
     * hidden, so no wait dialog is left showing.
     */
    @Test
    public void upcomingOffersBeforeALocationFixLeaveNoWaitOnScreen() throws Exception {
        Host.device();
        Robolectric.buildActivity(FutureRideOffersActivity.class).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait == null || !wait.isShowing());
    }

    @Test
    public void moreOffersShowsTheCategoriesWhoseRowsOpenTheirBusinessesAndBackReturnsToTheList() throws Exception {
        HomeActivity home = OffersTest.home(Host.device());
        Controller controller = (Controller) home.getApplication();
        OffersTest.showOffers(home);
        TextView flip = home.findViewById(R.id.flipIcon);
        flip.performClick();
        Host.waitFor(() -> "Map".contentEquals(flip.getText()));
        // btnMoreOffer swaps the list for the category grid in offersRecyclerView.
        home.getSupportFragmentManager().findFragmentByTag("fragmentLeft").getView().findViewById(R.id.btnMoreOffer).performClick();
        // waitFor returns the view itself once findViewById stops giving null.
        RecyclerView categories = Host.waitFor(() -> (RecyclerView) home.findViewById(R.id.offersRecyclerView));
        Host.waitFor(() -> categories.getChildCount() > 2);
        assertEquals("All", Host.texts(categories.getChildAt(0)).get(0));
        // The row at index 2 must read the category name and then its business count.
        assertEquals("[Coffee & Tea, 5 businesses]", Host.texts(categories.getChildAt(2)).toString());

        // Cleared again before each category click, so that each Host.follow takes the screen that
        // click started.
        OffersTest.drain(home);
        categories.getChildAt(0).performClick();
        Activity all = Host.follow(home);
        RecyclerView allRows = all.findViewById(R.id.recyclerView);
        // "All": every business with a live offer; a category: its live offers only
        Host.waitFor(() -> allRows.getChildCount() > 0);
        assertEquals("All", ((TextView) all.findViewById(R.id.search_bar1)).getText().toString());
        assertEquals(20, allRows.getAdapter().getItemCount());
        OffersTest.drain(home);
        categories.getChildAt(2).performClick();
        Activity list = Host.follow(home);
        assertEquals("Coffee & Tea", ((TextView) list.findViewById(R.id.search_bar1)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The Coffee & Tea list must show exactly three rows. The names are then checked with
        // containsAll because their order isn't fixed.
        Host.waitFor(() -> rows.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(Host.texts(rows.getChildAt(i)).get(0));
        }
        assertTrue(names.containsAll(List.of("Zilker Cafe", "Hyde Park Roasters", "Congress Espresso Bar")));

        // The click sets selectBusinessModel before the detail screen starts, so the model can be
        // checked before following.
        rows.getChildAt(1).performClick();
        assertEquals(names.get(1), controller.selectBusinessModel.name);
        Activity detail = Host.follow(list);
        assertTrue(detail instanceof DetailActivity);
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains(names.get(1)));

        // Back: the live offers again
        home.onBackPressed();
        Host.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LiveOffersFragment);
        RecyclerView live = home.findViewById(R.id.newrecyclerView);
        Host.waitFor(() -> live.getChildCount() > 0 && home.findViewById(R.id.offersRecyclerView) == null);
        // one list and one map, as before: the earlier pair is gone and listens no more
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FindOffersFragment).count());
        assertEquals(1, OffersTest.receivers("spinnerClicked"));
    }

    @Test
    public void sortingAgainKeepsTheOrderOfEqualRideCostsAndDistances() throws Exception {
        HomeActivity home = OffersTest.home(Host.device());
        Controller controller = (Controller) home.getApplication();
        OffersTest.showOffers(home);
        View list = home.getSupportFragmentManager().findFragmentByTag("fragmentLeft").getView();
        // Each sort is pressed twice. The order after the second press must equal a copy taken
        // after the first, so entries with equal cost or distance keep their relative order.
        for (int sort : new int[]{R.id.btnRideCost, R.id.btnDistance}) {
            list.findViewById(sort).performClick();
            List<BusinessModel> once = new ArrayList<>(controller.businessModels);
            list.findViewById(sort).performClick();
            assertEquals(once, controller.businessModels);
        }
    }

    @Test
    public void aSearchPassesOverABusinessWithoutAName() throws Exception {
        Application app = Host.device();
        // The cast picks the String constructor, giving a business whose name is null.
        List<BusinessModel> businesses = List.of(new BusinessModel("Lone Star Tacos"), new BusinessModel((String) null));
        BusinessListAdapter live = new BusinessListAdapter(app, businesses, true);
        FutureListAdapter coming = new FutureListAdapter(app, businesses);
        live.getFilter().filter("tacos");
        coming.getFilter().filter("tacos");
        // Both adapters must keep exactly the taco business and pass over the null name without
        // failing.
        Host.waitFor(() -> live.getItemCount() == 1 && coming.getItemCount() == 1);
    }

    /** Asserts that the rows on screen come in the order of their values. */
    private static <T extends Comparable<T>> void inOrder(RecyclerView rows, Function<View, T> value) throws Exception {
        // A wait on a condition that is already true lets queued UI work settle before the rows
        // are read. With zero or one row on screen, the loop checks nothing.
        Host.waitFor(() -> true);
        for (int i = 1; i < rows.getChildCount(); i++) {
            assertTrue(value.apply(rows.getChildAt(i - 1)).compareTo(value.apply(rows.getChildAt(i))) <= 0);
        }
    }

    private static Double miles(View row) {
        // Strips the " mi" suffix and parses the rest; for example, "2.4 mi" gives 2.4, boxed so
        // it is Comparable.
        return Double.valueOf(((TextView) row.findViewById(R.id.lblDistance)).getText().toString().replace(" mi", ""));
    }

    private static BusinessModel business(View row) {
        // The row must be bound through FutureRowNewBinding, so this works only on upcoming offer
        // rows.
        return ((FutureRowNewBinding) DataBindingUtil.getBinding(row)).getBusiness();
    }
}
