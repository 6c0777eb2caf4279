/*
 * Robolectric tests for InterstitialAdManager. Each test puts an answer for the load endpoint on
 * AppRunner's backend, calls requestAd, and settles the main thread. It then checks three things:
 * the listener events recorded in order, the backend's request log, and the binding values in
 * LocalStorage. TTAdSdk and ExpressInterstitialAd expose static switches (fill, barClick, cached,
 * click) that steer the ad SDK's behaviour. Because those switches and the manager singleton
 * outlive a test, stop() must reset them.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cocos.game.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.norlelia.wz.view.activity.DetailActivity;
import storage.LocalStorage;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    /**
     * Prefix of the showed report for type 8 at ecpm 100. Tests append the platform name
     * ("pangle", or nothing for channel 3) and swap in "clicked" to get the click report.
     */
    static final String SHOWED = "GET /api/v2/ads/action/showed?class=10001&channel=0&type=8&ecpm=100&tid=tid-20240821-0001&platformname=";
    private AppRunner app;
    private Activity screen;
    /**
     * Filled by the listener below and compared through toString, so the order matters, e.g.
     * "[exposed, close]".
     */
    private final List<String> events = new ArrayList<>();
    private final InterstitialAdManager.InterstitialListener listener = new InterstitialAdManager.InterstitialListener() {
        @Override
        public void onFailed() {
            events.add("failed");
        }

        @Override
        public void onClose() {
            events.add("close");
        }

        @Override
        public void onExposed() {
            events.add("exposed");
        }
    };

    @Before
    public void start() {
        app = new AppRunner();
    }

    @After
    public void stop() {
        // The singleton keeps its poll timer, so a poll still pending could fire into the next
        // test.
        InterstitialAdManager.getInstance().cancelTimer();
        // These flags are static, so each one goes back to its default for the next test.
        TTAdSdk.fill = true;
        TTAdSdk.barClick = false;
        ExpressInterstitialAd.cached = true;
        ExpressInterstitialAd.click = false;
        app.stop();
    }

    /**
     * Only the first call opens DetailActivity; later calls in the same test reuse it or the
     * screen assigned from app.front(). The answer is set before requestAd because the load is
     * sent from inside it. settle() runs the posted callbacks before any assertion.
     */
    private void request(String loadAnswer) {
        if (screen == null) {
            screen = app.open(DetailActivity.class);
        }
        app.backend.answer("/api/v2/ads/action/load", loadAnswer);
        InterstitialAdManager.getInstance().requestAd(screen, 8, listener);
        app.settle();
    }

    private void baidu() {
        request("{\"code\":0,\"data\":{\"aid\":\"b1\",\"tid\":\"tid-20240821-0001\",\"channel\":3}}");
    }

    /**
     * The poll runs on a real timer, so the test really sleeps, then settles to run what the timer
     * posted to the main thread.
     */
    private void wait(int ms) throws InterruptedException {
        Thread.sleep(ms);
        app.settle();
    }

    @Test
    public void levelEndShowsAFullScreenVideoAndReportsIt() {
        TTAdSdk.barClick = true;
        // Binding flag set to "1". After a shown ad it must be cleared to "" and a
        // "pangle|100|..." record must be stored.
        LocalStorage.getInstance(app.open(MainActivity.class)).putString("BaiduCustomerInterstitialBindding", "1");
        app.backend.clearRequests();
        // Goes through the level-end script rather than requestAd, so this show reports to the
        // game's own listener, not to this.listener.
        app.script("gameFinished");

        List<String> seen = app.backend.requests();
        assertTrue(seen.contains("GET /api/v2/ads/action/load?minor=2&class=10001&channel=0&type=8"));
        assertTrue(seen.contains(SHOWED + "pangle"));
        assertTrue(seen.contains(SHOWED.replace("showed", "clicked") + "pangle"));
        assertTrue(seen.contains("GET /api/v3/game/index"));
        // Later request() calls reuse whatever screen the game flow left on top.
        LocalStorage storage = LocalStorage.getInstance(screen = app.front());
        assertEquals("", storage.getString("BaiduCustomerInterstitialBindding"));
        assertTrue(storage.getString("BaiduCustomerInterstitial").startsWith("pangle|100|"));

        // With the binding flag now cleared, a second show must leave the stored record untouched.
        storage.putString("BaiduCustomerInterstitial", "kept");
        request("{\"code\":0,\"data\":{\"aid\":\"a2\",\"tid\":\"t2\"}}");
        assertEquals("kept", storage.getString("BaiduCustomerInterstitial"));
        assertEquals("a2", TTAdSdk.lastSlot.getCodeId());
        // Only the second request used this listener, so the one close event comes from it.
        assertEquals("[close]", events.toString());
    }

    @Test
    public void channel3ShowsTheBaiduInterstitialOnceReady() throws Exception {
        ExpressInterstitialAd.click = true;
        // cached=false keeps the ad not ready, so after 1.2 s the manager is still polling and
        // nothing has been reported.
        ExpressInterstitialAd.cached = false;
        baidu();
        wait(1200);
        assertEquals("[]", events.toString());

        ExpressInterstitialAd.cached = true;
        // Up to 20 ticks of 100 ms for the poll to notice readiness.
        for (int i = 0; i < 20 && events.isEmpty(); i++) {
            wait(100);
        }
        assertEquals("[exposed, close]", events.toString());
        assertTrue(app.backend.requests().contains(SHOWED));
        assertTrue(app.backend.requests().contains(SHOWED.replace("showed", "clicked")));
    }

    @Test
    public void baiduPollGivesUpAfter3sOrWhenCancelled() throws Exception {
        ExpressInterstitialAd.cached = false;
        baidu();
        // 3.3 s is just past the 3 s limit, so the poll should have given up and cleared its
        // timer.
        wait(3300);
        // The poll counts its ticks: on a busy machine they come late.
        for (int i = 0; i < 40 && ReflectionHelpers.getField(InterstitialAdManager.getInstance(), "timer") != null; i++) {
            wait(100);
        }
        // Readiness arriving after the poll gave up must not show anything.
        ExpressInterstitialAd.cached = true;
        wait(700);
        assertEquals("[]", events.toString());

        ExpressInterstitialAd.cached = false;
        baidu();
        // Cancelling right after the request stops the poll before it can see the ad ready.
        InterstitialAdManager.getInstance().cancelTimer();
        ExpressInterstitialAd.cached = true;
        wait(700);
        assertEquals("[]", events.toString());
    }

    @Test
    public void failuresReachTheListenerOrFallBack() {
        // A success answer without "aid" fails at once.
        request("{\"code\":0,\"data\":{\"tid\":\"t\"}}");
        assertEquals("[failed]", events.toString());

        // Together the 40303 and 40304 answers add one failed event, and the latest toast carries
        // the 40304 message.
        request("{\"code\":40303,\"message\":\"m3\"}");
        request("{\"code\":40304,\"message\":\"m4\"}");
        assertEquals("m4", ShadowToast.getTextOfLatestToast());
        assertEquals("[failed, failed]", events.toString());

        TTAdSdk.lastSlot = null;
        // Any other error code falls back to a fixed slot id and still shows, ending in close.
        request("{\"code\":500,\"message\":\"x\"}");
        assertEquals("103093760", TTAdSdk.lastSlot.getCodeId());
        assertEquals("[failed, failed, close]", events.toString());

        // fill=false makes the SDK deliver no ad, which reaches onFailed.
        TTAdSdk.fill = false;
        request("{\"code\":0,\"data\":{\"aid\":\"a\",\"tid\":\"t\"}}");
        assertEquals("[failed, failed, close, failed]", events.toString());
    }
}
