/*
 * Robolectric tests for RewardVideoManager.startRequest. Each call loads a slot from the backend,
 * shows the reward video through TTAdSdk, and reports showed and clicked. It then posts a reward
 * claim carrying the caller's ticket and fires the RewardCallback. TTAdSdk's static fill, barClick
 * and closeDelayMs switches steer the video, and stop() resets them.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.ArrayMap;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.norlelia.wz.view.activity.DetailActivity;
import config.AppConfig;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {
    /**
     * Query shared by the showed and clicked reports for type 5 from the default load answer.
     */
    static final String REPORT = "?class=10003&channel=0&type=5&ecpm=100&tid=tid-20240821-0001&platformname=pangle";
    private AppRunner app;
    private Activity screen;
    /**
     * Callbacks in order, compared through toString, e.g. "[rewarded 100, complete]".
     */
    private final List<String> events = new ArrayList<>();
    private final RewardVideoManager.RewardCallback callback = new RewardVideoManager.RewardCallback() {
        @Override
        public void onCompleteStart() {
            events.add("complete");
        }

        @Override
        public void onRewarded(ArrayMap<String, Object> data) {
            // Records the "reward" entry of the data map, which is 100 with the default answer.
            events.add("rewarded " + data.get("reward"));
        }

        @Override
        public void onFailed() {
            events.add("failed");
        }

        @Override
        public void onBarClick() {
            events.add("bar");
        }
    };

    @Before
    public void start() {
        app = new AppRunner();
        screen = app.open(DetailActivity.class);
        // Clears the log so seen.get(0) in the tests is this test's load request.
        app.backend.clearRequests();
    }

    @After
    public void stop() {
        TTAdSdk.fill = true;
        TTAdSdk.barClick = false;
        TTAdSdk.closeDelayMs = 0;
        app.stop();
    }

    /**
     * A null loadAnswer keeps the backend's default answer, which supplies an aid and a tid.
     */
    private void request(String loadAnswer, String ticket) {
        if (loadAnswer != null) {
            app.backend.answer("/api/v2/ads/action/load", loadAnswer);
        }
        RewardVideoManager.getInstance().startRequest(screen, 5, ticket, callback);
        app.settle();
    }

    @Test
    public void watchedVideoClaimsTheRewardWithTheTicket() {
        request(null, "tk1");

        List<String> seen = app.backend.requests();
        assertEquals("GET /api/v2/ads/action/load?minor=2&class=10003&channel=0&type=5", seen.get(0));
        assertTrue(seen.contains("GET /api/v2/ads/action/showed" + REPORT));
        assertTrue(seen.contains("POST /api/v2/ads/action/reward type=5&tid=tid-20240821-0001&ticket=tk1"));
        // The ticket from the reward answer is stored in AppConfig.videoTicket.
        assertEquals("tk-video-5c02", AppConfig.videoTicket);
        // The reward arrives before onCompleteStart.
        assertEquals("[rewarded 100, complete]", events.toString());
    }

    @Test
    public void completeWaitsForTheCloseAndBarClicksAreReported() {
        // With a 5 s close delay, the bar click and the reward come at once, but complete waits
        // until the main looper has run 5 s.
        TTAdSdk.closeDelayMs = 5000;
        TTAdSdk.barClick = true;
        request(null, "");
        assertEquals("[bar, rewarded 100]", events.toString());
        assertTrue(app.backend.requests().contains("GET /api/v2/ads/action/clicked" + REPORT));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("[bar, rewarded 100, complete]", events.toString());
    }

    @Test
    public void failuresCallOnFailedOrFallBack() {
        // Missing aid, 40303, 40304 and no fill make four failing requests but only three failed
        // events, so one of the two error codes stays silent.
        request("{\"code\":0,\"data\":{\"tid\":\"t\"}}", "");
        request("{\"code\":40303,\"message\":\"m3\"}", "");
        request("{\"code\":40304,\"message\":\"m4\"}", "");
        assertEquals("m4", ShadowToast.getTextOfLatestToast());
        TTAdSdk.fill = false;
        request("{\"code\":0,\"data\":{\"aid\":\"a\",\"tid\":\"t\"}}", "");
        assertEquals("[failed, failed, failed]", events.toString());

        TTAdSdk.fill = true;
        app.backend.clearRequests();
        // A 500 answer falls back to a fixed slot and claims the reward with tid 0 and the given
        // ticket.
        request("{\"code\":500,\"message\":\"x\"}", "tk");
        assertEquals("103093477", TTAdSdk.lastSlot.getCodeId());
        assertTrue(app.backend.requests().contains("POST /api/v2/ads/action/reward type=5&tid=0&ticket=tk"));

        // A null ticket and a null callback still claim, sending an empty ticket, and must not
        // throw.
        RewardVideoManager.getInstance().startRequest(screen, 5, null, null);
        app.settle();
        assertTrue(app.backend.requests().contains("POST /api/v2/ads/action/reward type=5&tid=0&ticket="));
    }
}
