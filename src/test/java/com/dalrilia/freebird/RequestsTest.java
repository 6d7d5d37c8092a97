/*
 * Checks GET, POST, PUT and DELETE in Controller through their UserModel callers. With the server
 * up, each caller's data reaches the server and the answer comes back through UserOfferInterface.
 * With the server address pointed at a closed local port, every caller reports failure with no
 * message and leaves local state as it was. Answer records callbacks and listen records local
 * broadcasts; tests poll both with Host.waitFor.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.model.UserOfferInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The Controller's GET, POST, PUT and DELETE, each through a caller of the app, with and without a server. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    @Test
    public void eachMethodCarriesItsCallersDataToTheServerAndBack() throws Exception {
        Controller controller = device();
        UserModel user = UserModel.getInstance();
        Host.signIn("+15125558101");

        // Registered before the profile reload so its broadcast is caught.
        List<String> broadcasts = listen(controller, "UpdatePieChart");
        // PUT (JSON body, a nested object as a string): a bank payout account.
        HashMap<String, String> bank = new HashMap<>();
        bank.put("id", "ba_8101");
        bank.put("bankname", "Chase");
        bank.put("account", "000123458101");
        Answer put = new Answer();
        user.postStripeToken(controller, bank, "bank", put);
        // ok stays null until a callback runs, so this waits for the answer whatever it is.
        Host.waitFor(() -> put.ok != null);
        assertEquals("Payout account added", put.message);

        // GET (query): the reloaded profile holds that account.
        user.getUserProfile();
        Host.waitFor(() -> !controller.cardArraylist.isEmpty());
        assertTrue(broadcasts.contains("UpdatePieChart"));
        assertEquals("Chase", controller.cardArraylist.get(0).getBankname());
        // The profile keeps only the last four digits of the account sent.
        assertEquals("8101", controller.cardArraylist.get(0).getAccount());

        // POST (form): the server read the amount and the account, and refused for the balance.
        Answer post = new Answer();
        user.withdraw(0, "5", post);
        Host.waitFor(() -> post.ok != null);
        // The server read both the amount and the account index, then refused because the new user
        // has no balance.
        assertEquals("No sufficient balance", post.message);

        // DELETE (form body): the active offer's ride is removed on the server and forgotten here.
        String ride = Host.server("/v1/rideinfo", "userid=" + user._id + "&businessid=b12").getJSONObject("data").getString("_id");
        controller.OfferId = ride;
        Answer delete = new Answer();
        user.deleteActivePromo(delete);
        Host.waitFor(() -> delete.ok != null);
        // A successful delete clears OfferId to an empty string, and the server no longer finds
        // the ride.
        assertEquals("", controller.OfferId);
        assertFalse(Host.server("/v1/getrideinfo?id=" + ride, null).getBoolean("success"));
    }

    @Test
    public void anUnreachableServerGivesEachCallerItsNullBranch() throws Exception {
        Controller controller = device();
        UserModel user = UserModel.getInstance();
        Host.signIn("+15125558102");
        String server = System.getProperty("freebird.server");
        int port;
        // Binding port 0 gets a free port; the socket closes on leaving the block, so nothing is
        // listening there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("freebird.server", "http://127.0.0.1:" + port);
        try {
            List<String> broadcasts = listen(controller, "UpdatePieChart", "completeLogin");
            user.getUserProfile();
            // A failed profile load still sends completeLogin, but not the chart update that a
            // loaded profile sends.
            Host.waitFor(() -> broadcasts.contains("completeLogin"));
            assertFalse(broadcasts.contains("UpdatePieChart"));

            Answer put = new Answer(), post = new Answer(), delete = new Answer();
            // An empty map is enough, since the request never reaches a server.
            user.postStripeToken(controller, new HashMap<>(), "bank", put);
            user.withdraw(0, "5", post);
            controller.OfferId = "r-kept";
            user.deleteActivePromo(delete);
            Host.waitFor(() -> put.ok != null && post.ok != null && delete.ok != null);
            for (Answer answer : new Answer[]{put, post, delete}) {
                assertFalse(answer.ok);
                // Each failure comes back as false with a null message.
                assertNull(answer.message);
            }
            // A failed delete leaves the active offer id as it was.
            assertEquals("r-kept", controller.OfferId);
        } finally {
            System.setProperty("freebird.server", server);
        }
    }

    private static Controller device() throws Exception {
        return (Controller) Host.device();
    }

    /** Records the callback: ok, and the server's message when the two-argument form is used. */
    private static class Answer implements UserOfferInterface {
        /**
         * A Boolean rather than a boolean, so null shows that no callback has run yet.
         */
        Boolean ok;
        String message;

        @Override
        public void success(boolean isSuccess) {
            ok = isSuccess;
        }

        @Override
        public void success(boolean isSuccess, String message) {
            ok = isSuccess;
            this.message = message;
        }
    }

    /** The actions of the local broadcasts received from now on. */
    private static List<String> listen(Context context, String... actions) {
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Received actions are appended in arrival order. The receiver is never unregistered, so
        // it keeps recording until the test ends.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        return received;
    }

}
