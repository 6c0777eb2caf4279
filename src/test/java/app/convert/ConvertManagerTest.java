/*
 * Robolectric tests for ConvertManager.start. It reads a click id from a shared-preferences field,
 * reported with source ContentProvider, and from a sticky broadcast payload, reported with source
 * StickyBroadcast. Each id is reported through EventReporter once, while every start requests a
 * UAID and calls DeviceRegister. EventReporter.reported and DeviceRegister.calls are static logs,
 * cleared before each test.
 */
package app.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ad.common.uaid.identity.UAIDDelegate;
import com.bytedance.ads.convert.a_2.a_3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.api.AnalyticsApi;
import app.analytics.api.TrackerFactory;
import clickid.ClickIdFetcher;
import report.DeviceRegister;
import report.EventReporter;
import tracker.InstallTracker;

@RunWith(RobolectricTestRunner.class)
public class ConvertManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // Leaves only the receivers of the manager under test (not the app's own singleton's).
        shadowOf(app).clearRegisteredReceivers();
        // Both logs are static, so entries from earlier tests are dropped.
        EventReporter.reported.clear();
        DeviceRegister.calls.clear();
    }

    /**
     * A sticky broadcast is still delivered to a receiver registered after it was sent.
     */
    private void sticky(String payload) {
        app.sendStickyBroadcast(new Intent(InstallTracker.ACTION).putExtra(InstallTracker.EXTRA_PAYLOAD, payload));
    }

    private String reported() {
        StringBuilder out = new StringBuilder();
        // Formats each report as "clickId/source", space-separated.
        for (ConvertEvent e : EventReporter.reported) out.append(e.clickId).append('/').append(e.getSourceName()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void startReportsBothClickIdsOnceAndRegistersOnEveryStart() {
        app.getSharedPreferences(ClickIdFetcher.PREFS, 0).edit().putString(ClickIdFetcher.FIELD, "c1").commit();
        sticky("{\"click_id\":\"s1\"}");
        // The UAID counter is static, so the test measures the difference from this baseline.
        int uaid = UAIDDelegate.requests.get();
        AnalyticsApi tracker = TrackerFactory.create("dyxx");
        ConvertManager manager = new ConvertManager();

        manager.start(app, tracker);
        // The second start must not report the click ids again but must register the device again.
        manager.start(app, tracker);
        // Runs broadcast delivery and posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("c1/ContentProvider s1/StickyBroadcast", reported());
        assertEquals(2, UAIDDelegate.requests.get() - uaid);
        assertEquals(2, DeviceRegister.calls.size());
        assertSame(tracker, DeviceRegister.calls.get(1).analyticsApi);
        assertSame(app, DeviceRegister.calls.get(1).context);
        assertTrue(DeviceRegister.calls.get(1).uaidEnabled);
    }

    @Test
    public void noClickIdAndAPayloadWithoutClickIdReportNothing() {
        sticky("{\"other\":\"x\"}");
        // A null tracker is accepted.
        new ConvertManager().start(app, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", reported());
        // Without any click id nothing is reported, but registration still happens.
        assertEquals(1, DeviceRegister.calls.size());
    }

    @Test
    public void parseSourceGivesNullForNullOrAnUnknownName() {
        assertNull(ConvertEvent.parseSource(null));
        // An unknown source name gives null rather than throwing.
        assertNull(ConvertEvent.parseSource("Referrer"));
        assertSame(a_3.StickyBroadcast, ConvertEvent.parseSource("StickyBroadcast"));
    }
}
