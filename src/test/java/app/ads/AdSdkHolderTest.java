/*
 * Robolectric tests of AdSdkHolder's SDK start and ad preloading. Each test resets the private
 * static fields preloadStarted and uuid by reflection and starts an AppRunner. It then compares
 * the ad SDK's recorded preload requests against the count taken at start, so only requests made
 * during the test are checked.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.ArrayMap;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.cocos.game.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import config.AppConfig;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSdkHolderTest {
    private AppRunner app;
    private int before;

    /**
     * Writes a private static field of AdSdkHolder by reflection; static state otherwise carries
     * over between tests run in one process.
     */
    static void set(String field, Object value) throws Exception {
        Field f = AdSdkHolder.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void start() throws Exception {
        set("preloadStarted", false);
        set("uuid", "");
        app = new AppRunner();
        // Preload requests recorded before this point are skipped by added().
        before = preloads().size();
    }

    @After
    public void stop() {
        app.stop();
    }

    private static List<IMediationPreloadRequestInfo> preloads() {
        return TTAdSdk.getMediationManager().getPreloadRequests();
    }

    /** New preloads as "type:codeId:userId". */
    private String added() {
        StringBuilder out = new StringBuilder();
        for (IMediationPreloadRequestInfo i : preloads().subList(before, preloads().size())) {
            // Each entry is written as ad type, first code id and the slot's user id, with a space
            // between entries.
            out.append(i.getAdType()).append(':').append(i.getPrimeRitList().get(0)).append(':').append(i.getAdSlot().getUserID()).append(' ');
        }
        // Moves the baseline, so each added() call reports only what happened since the previous
        // call.
        before = preloads().size();
        return out.toString().trim();
    }

    @Test
    public void initSdkStartsTheSdkWithMediationOnce() throws Exception {
        set("initialized", false);
        AdSdkHolder.initSdk(RuntimeEnvironment.getApplication());
        TTAdConfig config = TTAdSdk.getConfig();
        assertTrue(config.isUseMediation());
        assertTrue(TTAdSdk.isInitSuccess());

        AdSdkHolder.initSdk(RuntimeEnvironment.getApplication());
        assertSame(config, TTAdSdk.getConfig());
    }

    @Test
    public void mainScreenPreloadsBothSlotsForTheRegisteredDevice() {
        app.open(MainActivity.class);

        // The first backend request must be the device registration; after it, the first preload
        // carries a user id and the second carries null.
        assertTrue(app.backend.requests().get(0).startsWith("POST /api/v2/device/register"));
        assertEquals("7:103093477:5d2c7b1e9a4f4c3b8e6d0a1f2b3c4d5e 8:103093760:null", added());
    }

    @Test
    public void preloadFollowsTheSwitchAndTheConfigUuid() {
        Activity screen = app.open(MainActivity.class);
        // Discards the preloads made while the screen was opening.
        added();
        AppConfig.config = new ArrayMap<>();
        AppConfig.config.put("uuid", "u1");
        AppConfig.enabled = false;
        AdSdkHolder.preloadAds(screen);
        // With ads disabled, no preload is made.
        assertEquals("", added());

        AppConfig.enabled = true;
        AdSdkHolder.preloadAds(screen);
        assertEquals("7:103093477:u1 8:103093760:null", added());
        AdSdkHolder.preloadAds(screen);
        // A second call after a successful preload adds nothing.
        assertEquals("", added());

        AppConfig.enabled = false;
        AdSdkHolder.preloadAds(screen);
        AppConfig.enabled = true;
        AdSdkHolder.preloadAds(screen);
        // Turning ads off and on again does not bring another preload; the test expects preloading
        // to stay done once it has happened.
        assertEquals("", added());
    }
}
