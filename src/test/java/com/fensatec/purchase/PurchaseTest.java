/*
 * Tests the payment paths. These are the channel picker activity, the MCP web page and its
 * JavaScript bridge, Google Play billing through a test billing client, the price list, the store
 * review, supplementing owned purchases, and server refusals. `TestPlayer.pays` decides whether
 * the test player completes a purchase. Each test starts the game, sometimes logs in, calls an
 * `FNSdk` or game-side pay entry, and compares what `Payer` heard with the requests the stub
 * server recorded. Before each test the pay-view feature is made to need a server check again.
 * After each test the player stops paying and the stub's pay methods go back to 11, 14 and 23.
 * `settle` and `started` keep the test in step with background missions and launched activities.
 */
package com.fensatec.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.TestPlayer;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.callback.IFNCallback;
import com.fensatec.liboversea.HybridAPI;
import com.fensatec.liboversea.view.FNPView;
import com.fensatec.liboverseaspayview.FNOverseasPayActivity;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.type.FNPayType;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import org.cocos2dx.javascript.AgameSdkMgr;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import fnserver.FNServerStub;

public class PurchaseTest extends FNTestBase {
    /** Records what the game hears, e.g. "failed -100:not_supported". */
    static class Payer implements FnPaymentNotifier {
        /**
         * The list is synchronized because notifier callbacks can run off the test thread while
         * `waitFor` reads it.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        /**
         * Holds the order result from the latest success or failure; a cancel leaves it unchanged.
         */
        FNOrderResult result;

        public void onSuccess(FNOrderResult r) { result = r; heard.add("success " + r.status); }
        public void onCancel() { heard.add("cancel"); }
        public void onFailed(FNOrderResult r, String msg) { result = r; heard.add("failed " + msg); }
    }

    @Before
    public void unsettlePayView() {
        // Neither on nor off: the next login asks the server (info/check) again.
        FNPFeature.getInstance().setDisabled(false);
    }

    @After
    public void restore() {
        TestPlayer.pays(false);
        // Tests change the channels the stub offers, so the default set is put back for this app
        // id.
        server().setPayMethods(FNUtils.getApplicationMetaData("FN_APP_ID"), 11, 14, 23);
    }

    private static FNOrderInfo order(String storePid) {
        return new FNOrderInfo("p1", storePid, "shop", 1, "Gems", "4.99", "4.99", "ext");
    }

    private void login() {
        AtomicBoolean in = new AtomicBoolean();
        FNSdk.Login(1, new FNLoginNotifier() {
            public void onSuccess(FNLoginUserinfo u) { in.set(true); }
            public void onFailed(String code, String msg) { }
            public void onCancel() { }
        });
        // Login alone is not enough: `needCheck` must also turn false, which shows the info/check
        // answer has settled the pay view.
        waitFor("the login and the pay view check", () -> in.get() && !FNPFeature.getInstance().needCheck());
    }

    /** Lets the background missions queued so far finish and their answers run. */
    private void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // A Handler runs posted messages in order, so this marker runs only after every mission
        // queued earlier on the background thread; `idle()` then runs the answers they posted.
        FNContext.getInstance().getBgThreadHandler().post(() -> done.set(true));
        waitFor("the queued missions", done::get);
        idle();
    }

    /** The next started activity of that class (others started before it are skipped), or null. */
    private static Intent started(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // Each matching call consumes intents from Robolectric's started-activity queue, so
        // skipped intents are gone for later calls.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped, because only explicit starts name a class
            // to compare.
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private int successesFor(String orderId) {
        int n = 0;
        for (FNServerStub.Request r : server().requests()) {
            // Counts only `/google/success` reports whose `fn_orderid` is this order, so
            // supplements of other orders are ignored.
            n += r.path.endsWith("/google/success") && orderId.equals(r.params.get("fn_orderid")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pickerShowsRegisteredChannelsAndStaysOpenUntilClosed() {
        startGame();
        // The server also offers channel 20, but no module has registered it yet, so its icon
        // stays hidden below.
        server().setPayMethods(FNUtils.getApplicationMetaData("FN_APP_ID"), 11, 14, 20, 23);
        login();
        Payer payer = new Payer();
        FNSdk.Pay(order("fn_gem_60"), payer);
        // The picker is built from the intent `Pay` started, so it works on this order.
        FNOverseasPayActivity picker = Robolectric.buildActivity(FNOverseasPayActivity.class,
                started(FNOverseasPayActivity.class)).setup().get();
        View gp = picker.findViewById(id("p_icon_gp"));
        assertEquals(View.VISIBLE, gp.getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(id("p_icon_mc")).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(id("p_icon_pm")).getVisibility());
        assertEquals(View.GONE, picker.findViewById(id("p_icon_pp")).getVisibility()); // not registered
        settle(); // the icons are decoded on the background thread
        assertNotNull(((ImageView) gp).getDrawable());

        picker.findViewById(id("p_icon_mc")).performClick();
        AtomicReference<Intent> pageIntent = new AtomicReference<>();
        waitFor("the MCP page", () -> { pageIntent.set(started(FNPView.class)); return pageIntent.get() != null; });
        FNPView page = Robolectric.buildActivity(FNPView.class, pageIntent.get()).setup().get();
        WebView web = page.findViewById(id("fn_web_view"));
        // The order id is read from the `fn_orderid` query parameter of the URL the web view
        // loaded; the server recorded that order under the `mcp` channel.
        String orderId = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("fn_orderid");
        assertEquals("mcp", server().order(orderId).channel);
        // What the server's page hands to the bridge: it takes no money.
        ((HybridAPI) shadowOf(web).getJavascriptInterface("HybridAPI"))
                .sendToNative("{\"Ret\":1,\"Msg\":\"unpaid\",\"OrderId\":\"" + orderId + "\"}");
        // An unpaid `Ret` closes only the page: the picker stays open and the game hears nothing
        // yet.
        assertTrue(page.isFinishing());
        assertFalse(picker.isFinishing());
        assertTrue(payer.heard.isEmpty());

        picker.findViewById(id("p_icon_close")).performClick();
        assertTrue(picker.isFinishing());
        // Closing the picker gives the game exactly one cancel.
        assertEquals("[cancel]", payer.heard.toString());

        // Once a module registers PP (20), its icon shows and a tap pays the order through it.
        List<String> paid = new ArrayList<>();
        FNPurchaseManager.getInstance().registerPurchaseChannel(FNPayType.PP, new IFNChannelPurchase() {
            public IFNChannelPurchase getNewInstance() { return this; }
            public void Pay(int type, FNOrderInfo o, IFNCallback<FNOrderResult> cb) { paid.add(type + " " + o.StorePid); }
        });
        // This picker is started with no intent, yet the tap pays `fn_gem_60`, so the pending
        // order outlives the closed picker; the registered channel gets type 20 and the store
        // product id.
        picker = Robolectric.buildActivity(FNOverseasPayActivity.class).setup().get();
        picker.findViewById(id("p_icon_pp")).performClick();
        assertEquals("[20 fn_gem_60]", paid.toString());
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves a view id by its resource name, because the ids come from the app's own
        // resources.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void withThePayViewOffTheGamesPayGoesStraightToGooglePlay() {
        startGame();
        server().setPayMethods(FNUtils.getApplicationMetaData("FN_APP_ID")); // none: info/check answers 200401
        login();
        // The current fail count is the baseline, so the wait below ends on exactly one new fail
        // report.
        int fails = server().count("/google/fail");
        AgameSdkMgr.inst.onPayGame("g1", "fn_gem_330", "30", "7", "4.99", "Gems", "a pile");
        waitFor("the unpaid Google Play answer", () -> server().count("/google/fail") == fails + 1);
        FNServerStub.Request order = server().last("/google/order");
        assertEquals("fn_gem_330", order.params.get("store_pid"));
        // The price `"4.99"` reaches the server as `499`.
        assertEquals("499", order.params.get("price"));
        FNServerStub.Request fail = server().last("/google/fail");
        // Because the test player does not pay, the fail report carries Google Play's
        // user-cancelled code and the server marks the order failed.
        assertEquals("" + BillingClient.BillingResponseCode.USER_CANCELED, fail.params.get("code"));
        assertEquals("failed", server().order(fail.params.get("fn_orderid")).status);
        // No picker was started, since the pay view is off.
        assertNull(started(FNOverseasPayActivity.class));
        // The game hears the purchase's own code, as the server did.
        waitFor("the game's pay answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败:"));
        assertEquals("支付失败:1:1,The purchase was not made", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payByATypeNoChannelServesIsNotSupported() {
        startGame();
        Payer payer = new Payer();
        // No channel serves `P1Store`, and the answer is checked without waiting, so the failure
        // arrives before `Pay` returns.
        FNSdk.Pay(FNPayType.P1Store, order("fn_gem_60"), payer);
        assertEquals("[failed -100:not_supported]", payer.heard.toString());
    }

    @Test
    public void priceListHasCataloguePricesOfKnownIdsOnly() {
        startGame();
        AtomicReference<String> answer = new AtomicReference<>();
        FNSdk.getPriceList(Arrays.asList("fn_gem_60", "fn_month_card", "no_such_item"),
                (items, currency) -> answer.set(new TreeMap<>(items) + " " + currency));
        waitFor("the prices", () -> answer.get() != null);
        assertEquals("{fn_gem_60=$0.99, fn_month_card=$4.99} USD", answer.get());
    }

    @Test
    public void reviewOpensTheStorePage() {
        startGame();
        List<String> heard = new ArrayList<>();
        FNSdk.Review(new IFNCallback<Map>() {
            public void onSuccess(Map result) { heard.add("success"); }
            public void onCancel() { heard.add("cancel"); }
            public void onError(int code, String msg) { heard.add("error " + code); }
        });
        Intent view;
        // Earlier started intents are skipped until the first `ACTION_VIEW` one.
        do {
            view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), view.getDataString());
        // Opening the store page counts as success for the callback.
        assertEquals("[success]", heard.toString());
    }

    @Test
    public void paidPurchaseSucceedsAfterTheServerAndIsSupplementedAtPlayerLogin() {
        startGame();
        TestPlayer.pays(true); // the player pays
        Payer payer = new Payer();
        // The `Gop` type goes to Google Play without the picker.
        FNSdk.Pay(FNPayType.Gop, order("fn_month_card"), payer);
        waitFor("the paid answer", () -> !payer.heard.isEmpty());
        assertEquals("[success SUCCESS]", payer.heard.toString());
        String orderId = payer.result.orderid;
        // The first successful pay sends exactly one success report, and the server marks the
        // order paid.
        assertEquals(1, successesFor(orderId));
        assertEquals("paid", server().order(orderId).status);

        // Still owned: the player's login reports it again, then consumes it.
        FNRoleinfo role = new FNRoleinfo(1, "r1", "Hero", false, FNUserinfo.getInstance().FnUid, "");
        FNSdk.onLogin(role);
        waitFor("the supplement", () -> successesFor(orderId) == 2);
        // Lets the consume that follows the supplement finish before the next login.
        settle();
        FNSdk.onLogin(role);
        idle();
        settle();
        // Once the purchase is consumed, the repeated login adds no third report.
        assertEquals(2, successesFor(orderId));
    }

    @Test
    public void alreadyOwnedItemIsSupplementedAndThePayStillFails() {
        startGame();
        // The store's account id `lost-order` is what later appears as `fn_orderid` in the
        // supplement reports.
        Purchase lost = buyOutsideTheGame("fn_gem_1280", "lost-order");
        try {
            Payer payer = new Payer();
            FNSdk.Pay(FNPayType.Gop, order("fn_gem_1280"), payer);
            waitFor("the pay answer", () -> !payer.heard.isEmpty());
            settle();
            // The full list of answers is passed as the assertion message.
            assertTrue(payer.heard.toString(), payer.heard.get(0).startsWith("failed "));
            assertEquals("" + BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                    server().last("/google/fail").params.get("code"));
            // Reported once as every pay begins, once more on ITEM_ALREADY_OWNED (the server knows no
            // such order, so it stays owned).
            waitFor("two supplements", () -> successesFor("lost-order") == 2);
        } finally {
            // Consumes the outside purchase so the store stops holding it as owned.
            BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build().consumeAsync(
                    ConsumeParams.newBuilder().setPurchaseToken(lost.getPurchaseToken()).build(), (r, t) -> { });
            idle();
        }
    }

    /** A purchase the store holds for an order the FN server never made. */
    private Purchase buyOutsideTheGame(String productId, String account) {
        // The player pays only for this one purchase; paying is switched back off before
        // returning.
        TestPlayer.pays(true);
        AtomicReference<Purchase> bought = new AtomicReference<>();
        // The listener keeps the first purchase of the update.
        BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((r, list) -> bought.set(list.get(0))).build();
        // Looks up the product, then launches the billing flow with the given account id and no
        // activity.
        store.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP).build())).build(),
                (r, details) -> store.launchBillingFlow(null, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams
                                .newBuilder().setProductDetails(details.get(0)).build()))
                        .setObfuscatedAccountId(account).build()));
        waitFor("the purchase", () -> bought.get() != null);
        TestPlayer.pays(false);
        return bought.get();
    }

    @Test
    public void serverRefusingTheOrderFailsThePay() {
        startGame();
        String token = FNUserinfo.getInstance().Token;
        // An expired token makes the server refuse the order with `RET_BAD_TOKEN`, and the game
        // hears it as `ret:ret,order`.
        FNUserinfo.getInstance().Token = "expired";
        try {
            int fails = server().count("/google/fail");
            Payer payer = new Payer();
            FNSdk.Pay(FNPayType.Gop, order("fn_gem_60"), payer);
            waitFor("the pay answer", () -> !payer.heard.isEmpty());
            int ret = FNServerStub.RET_BAD_TOKEN;
            assertEquals("[failed " + ret + ":" + ret + ",order]", payer.heard.toString());
            settle();
            // The fail count is unchanged because the refusal comes before any purchase flow
            // starts.
            assertEquals(fails, server().count("/google/fail")); // no purchase flow was shown
        } finally {
            // The real token is restored so later tests can place orders.
            FNUserinfo.getInstance().Token = token;
        }
    }
}
