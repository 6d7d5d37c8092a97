/*
 * Checks under Robolectric that each listed layout inflates through data binding into a generated
 * class named after it. That class name is the layout's underscore-separated words, each
 * capitalised, joined and followed by "Binding". A second test checks that an offer row bound to
 * the first business of the back end's live-offers answer shows that business's texts. Both tests
 * inflate into a context from themed(). The second one first calls Host.device(), so the back end
 * is running and the controller holds the same coordinates the query sends.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.OffersRowNewBinding;
import com.dalrilia.freebird.model.BusinessModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

/** The layouts that binding classes read, and a row binding showing its model. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
    /**
     * Layout resource names are resolved by name at run time. A name with no matching layout
     * resolves to id 0, so the list must match the layouts that exist.
     */
    private static final String[] LAYOUTS = {"activity_business_list", "activity_card_flip", "activity_future_ride_offers",
            "activity_home_activiry", "activity_personal_information", "activity_splash_screen",
            "activity_terms_and_conditions", "business_row", "find_offers", "fragment_about", "fragment_login",
            "fragment_my_offers", "fragment_offers", "fragment_payouts", "fragment_profile", "fragment_select_user_type",
            "fragment_sign_up", "fragment_terms", "fragment_uber_payment", "future_row_new", "login_fragment",
            "offer_item_layout", "offer_row", "offers_row_new", "payment_item_layout", "payment_item_layout_1",
            "uber_payment_single_layout"};

    @Test
    public void everyBoundLayoutInflatesWithItsBindingClass() {
        Context context = themed();
        for (String layout : LAYOUTS) {
            int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), id, new FrameLayout(context), false);
            StringBuilder name = new StringBuilder();
            // Example: "fragment_my_offers" splits into fragment, my and offers, giving
            // FragmentMyOffers, so the expected class is FragmentMyOffersBinding. An empty word,
            // as from a doubled underscore, would throw at charAt(0).
            for (String word : layout.split("_")) {
                name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            assertEquals(name + "Binding", binding.getClass().getSimpleName());
            // Evaluates the binding's expressions now, with no variables set, so any failure there
            // happens inside this test.
            binding.executePendingBindings();
        }
    }

    @Test
    public void anOfferRowShowsItsBusiness() throws Exception {
        // device() starts the back end and sets the freebird.server property that the query below
        // reads. The controller's coordinates are set to the same point the query sends.
        Controller controller = (Controller) Host.device();
        controller.latitude = Host.LAT;
        controller.longitude = Host.LNG;
        // The nearest business with a live offer, as BusinessListActivity asks for it.
        JSONObject answer = new JSONObject(new Scanner(new URL(System.getProperty("freebird.server") + "/v1/liveoffers?businesstypeid=0&lat="
                + Host.LAT + "&lng=" + Host.LNG + "&radius=50").openStream(), "UTF-8").useDelimiter("\\A").next());
        // Only the first entry of the businesses array is used, so the assertion depends on the
        // back end listing that business first.
        BusinessModel business = new BusinessModel(controller, answer.getJSONArray("businesses").getJSONObject(0), 0);
        Context context = themed();
        OffersRowNewBinding row = OffersRowNewBinding.inflate(LayoutInflater.from(context), new FrameLayout(context), false);
        row.setBusiness(business);
        row.executePendingBindings();
        // texts() collects only visible TextViews with non-empty text, in tree order, so an empty
        // or hidden view drops out of the list rather than adding "".
        assertEquals(Arrays.asList("SoCo Vintage", "1700 S Congress Ave Austin TX 78704", "1.4 mi", "Calculating UBER RIDE"),
                Host.texts(row.getRoot()));
    }

    /**
     * Wraps the application in AppTheme so layouts that read theme attributes can resolve them
     * while inflating.
     */
    private static Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }
}
