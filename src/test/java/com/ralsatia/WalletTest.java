/*
 * Runs CreditPage against the seeded backend. The expected balance is the sum of the seed wallet
 * amounts, list rows must match the wallet entries, and both wallet requests must arrive over
 * HTTPS. Redeem opens WebviewActivity on the wallet form of the signed-in user. A 500 or an answer
 * lacking a field must still end in a shown list and a toast. A user whose withdraw is "0" gets a
 * disabled redeem button, and a signed-out user is sent user_id "-1" with a login link.
 */
package com.ralsatia;

import static com.ralsatia.PeopleTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Res;

/** CreditPage: balance, history, redeem, and the signed-out view. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        // Drops the Glide singleton, so image loads begun in one test do not run on in the next
        // test's application.
        Glide.tearDown();
        backend.stop();
    }

    @Test
    public void showsBalanceAndHistoryAndRedeemOpensTheForm() throws Exception {
        signIn("1");
        // The expected values come from the same State the backend answers from, not from numbers
        // written into the test.
        JSONArray wallet = backend.state.user("1").getJSONArray("wallet");
        long sum = 0;
        // Amounts are strings parsed as long; for example, amounts "10" and "-4" would give an
        // expected balance of "6".
        for (int i = 0; i < wallet.length(); i++) sum += Long.parseLong(wallet.getJSONObject(i).getString("amount"));
        try (ActivityController<CreditPage> c = Robolectric.buildActivity(CreditPage.class).setup()) {
            TextView balance = c.get().findViewById(R.id.balance_rupees);
            RecyclerView list = c.get().findViewById(R.id.list1);
            // Balance and list arrive from two requests, wallet_top and wallet_bottom, so the wait
            // covers both.
            Idle.until(() -> balance.length() > 0 && list.getAdapter().getItemCount() == wallet.length());
            assertEquals(String.valueOf(sum), balance.getText().toString());
            JSONObject first = wallet.getJSONObject(0);
            // getChildAt(0) is the first laid-out row, which is adapter position 0 because the
            // list has not been scrolled.
            TextView description = list.getChildAt(0).findViewById(R.id.description);
            TextView amount = list.getChildAt(0).findViewById(R.id.amount);
            assertEquals(first.getString("description"), description.getText().toString());
            assertEquals(first.getString("amount"), amount.getText().toString());
            // tls is set when the request came through the HTTPS server.
            assertTrue("wallet over https", backend.last("/app/wallet_top.php").tls && backend.last("/app/wallet_bottom.php").tls);

            Button redeem = c.get().findViewById(R.id.balance_redeem);
            assertTrue(redeem.isEnabled());
            redeem.performClick();
            Intent started = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("http://api.backend.example/app/wallet_form.php?user_id=1", started.getStringExtra("key"));
        }
    }

    @Test
    public void aWalletThatFailsToLoadOrLacksAFieldShowsTheListAndSaysSo() throws Exception {
        signIn("1");
        // Replaces the seeded handler for this host and path, because routes are keyed by host
        // plus path.
        backend.route("api.backend.example", "/app/wallet_top.php", r -> Res.status(500, "down"));
        // Round 0 answers with a 500, and round 1 answers with a JSON array whose object has
        // wallet_amount but no other field. Both rounds must hide the loader, show the list and
        // toast the same message.
        for (int round = 0; round < 2; round++) {
            // Clears the previous round's toast so the wait below cannot pass on a stale one.
            ShadowToast.reset();
            try (ActivityController<CreditPage> c = Robolectric.buildActivity(CreditPage.class).setup()) {
                Idle.until(() -> "Could not load your wallet".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(View.GONE, c.get().findViewById(R.id.loader_middle).getVisibility());
                assertTrue(c.get().findViewById(R.id.swipeContainer).isShown());
            }
            backend.route("api.backend.example", "/app/wallet_top.php", r -> Res.json(new JSONArray().put(new JSONObject().put("wallet_amount", "5"))));
        }
    }

    @Test
    public void userWhoCannotWithdrawGetsADisabledRedeemButton() throws Exception {
        String userId = null;
        // Takes the last seed user with withdraw "0"; if none exists, userId stays null and is
        // what signIn stores.
        for (JSONObject u : backend.state.users) if (u.getString("withdraw").equals("0")) userId = u.getString("user_id");
        signIn(userId);
        try (ActivityController<CreditPage> c = Robolectric.buildActivity(CreditPage.class).setup()) {
            Idle.until(() -> "Not enough credits to redeem.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(c.get().findViewById(R.id.balance_redeem).isEnabled());
        }
    }

    @Test
    public void signedOutWalletAsksToLogIn() throws Exception {
        // No signIn here, so CreditPage sends "-1" as its user_id.
        try (ActivityController<CreditPage> c = Robolectric.buildActivity(CreditPage.class).setup()) {
            TextView redeemText = c.get().findViewById(R.id.redeem_text);
            Idle.until(() -> backend.last("/app/wallet_top.php") != null
                    && c.get().findViewById(R.id.swipeContainer).isShown());
            assertEquals("-1", backend.last("/app/wallet_top.php").param("user_id"));
            assertTrue(redeemText.getText().toString().contains("login"));

            redeemText.performClick();
            Intent started = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getStringExtra("key").endsWith("/verified_user.php"));
        }
    }
}
