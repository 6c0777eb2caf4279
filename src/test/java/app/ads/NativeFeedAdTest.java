/*
 * Robolectric tests for NativeFeedAd, driven through RewardDialog. Showing the dialog binds its
 * ad_container, loads a feed ad from the backend slot, and adds the rendered view as the
 * container's child. The tests check the showed and clicked reports, the binding flag in
 * LocalStorage, the width handed to the slot, dismissal by long click, fallback on server errors,
 * and that closing the dialog destroys the ad.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zy.dyxx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.norlelia.wz.view.activity.DetailActivity;
import cn.norlelia.wz.view.dialog.RewardDialog;
import config.AppConfig;
import storage.LocalStorage;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeFeedAdTest {
    /**
     * Showed report prefix for type 22 at ecpm 100. Tests append a tid and platform name, or swap
     * in "clicked".
     */
    static final String SHOWED = "GET /api/v2/ads/action/showed?class=10002&channel=0&type=22&ecpm=100&tid=";
    private AppRunner app;
    private Activity screen;

    @Before
    public void start() {
        app = new AppRunner();
        screen = app.open(DetailActivity.class);
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Shows the dialog with mostly zero or empty arguments, settles so loading and rendering
     * finish, and returns the container from the dialog on top.
     */
    private LinearLayout dialog() {
        RewardDialog.getInstance().show(screen, 0, 1, 0, 0, "", "", null);
        app.settle();
        return AppRunner.dialog().findViewById(R.id.ad_container);
    }

    /**
     * Returns the request log and clears it, so the next call sees only later requests.
     */
    private String requests() {
        String seen = app.backend.requests().toString();
        app.backend.clearRequests();
        return seen;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void rewardDialogShowsAFeedAdAtItsWidth() {
        LocalStorage storage = LocalStorage.getInstance(screen);
        storage.putString("BaiduCustomerNativeBindding", "1");
        LinearLayout box = dialog();
        View ad = box.getChildAt(0);
        assertEquals("广告", ((TextView) ad).getText());
        float dp = box.getWidth() / screen.getResources().getDisplayMetrics().density;
        assertTrue(dp > 0);
        // The slot's accepted width is the container width converted to dp and rounded.
        assertEquals(Math.round(dp), TTAdSdk.lastSlot.getExpressViewAcceptedWidth(), 0);
        assertTrue(requests().contains(SHOWED + "tid-20240821-0001&platformname=pangle"));
        assertEquals("", storage.getString("BaiduCustomerNativeBindding"));
        assertTrue(storage.getString("BaiduCustomerNative").startsWith("pangle|100|"));

        ad.performClick();
        app.settle();
        assertTrue(requests().contains(SHOWED.replace("showed", "clicked")));
        // A long click removes the ad view from its container.
        ad.performLongClick();
        assertEquals(0, box.getChildCount());

        // The binding flag was cleared by the first show, so the stored record must stay "kept".
        storage.putString("BaiduCustomerNative", "kept");
        dialog();
        assertEquals("kept", storage.getString("BaiduCustomerNative"));
    }

    @Test
    public void nothingLoadsWhenAdsAreOffOrThereIsNoContainer() {
        // AppConfig.enabled is static and must be restored before the next step.
        AppConfig.enabled = false;
        assertEquals(0, dialog().getChildCount());
        AppConfig.enabled = true;
        // A null container must not send a load request.
        new NativeFeedAd(screen).bindContainer(null);
        app.settle();
        assertFalse(requests().contains("ads/action/load"));
    }

    @Test
    public void loadFailuresAreSilentShownOrFallBack() {
        // Neither 40303, 40304 nor a missing aid adds a view or sends a showed report; the latest
        // toast carries the 40304 message.
        app.backend.answer("/api/v2/ads/action/load", "{\"code\":40303,\"message\":\"m3\"}");
        assertEquals(0, dialog().getChildCount());
        app.backend.answer("/api/v2/ads/action/load", "{\"code\":40304,\"message\":\"m4\"}");
        assertEquals(0, dialog().getChildCount());
        assertEquals("m4", ShadowToast.getTextOfLatestToast());
        app.backend.answer("/api/v2/ads/action/load", "{\"code\":0,\"data\":{\"tid\":\"t\"}}");
        assertEquals(0, dialog().getChildCount());
        assertFalse(requests().contains("showed"));

        // A 500 answer falls back to a fixed slot id, and the showed report then carries tid 0.
        app.backend.answer("/api/v2/ads/action/load", "{\"code\":500,\"message\":\"x\"}");
        assertEquals(1, dialog().getChildCount());
        assertEquals("103093478", TTAdSdk.lastSlot.getCodeId());
        assertTrue(requests().contains(SHOWED + "0&"));
    }

    @Test
    public void closingTheDialogDestroysTheAd() {
        View ad = dialog().getChildAt(0);
        // After the dialog closes, the log is cleared and a click on the old view must send no
        // clicked report.
        app.click("close");
        requests();
        ad.performClick();
        app.settle();
        assertFalse(requests().contains("clicked"));
    }
}
