/*
 * Starts conversion tracking for an app. start stores the application context, may begin an
 * asynchronous UAID lookup, then fetches a click id and watches for installs; both paths end in
 * EventReporter.report with a ConvertEvent. The click id fetcher and install tracker are created
 * only on the first start call, so repeated calls do not register them again, while device
 * registration runs on every call. The install tracker hands its results to the inner sticky
 * listener, which reads the click id out of a JSON payload.
 */
package app.convert;

import android.content.Context;
import android.util.Log;

import app.analytics.api.AnalyticsApi;
import callback.ClickIdCallback;
import clickid.ClickIdFetcher;
import com.bytedance.ad.common.uaid.identity.UAIDDelegate;
import com.bytedance.ads.convert.a_2;
import com.bytedance.ads.convert.a_2.a_3;
import report.DeviceRegister;
import report.EventReporter;
import tracker.InstallTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertManager {
    private final StickyBroadcastListener stickyListener;
    private Context appContext;
    private InstallTracker installTracker;
    private ClickIdFetcher clickIdFetcher;
    /**
     * Starts as true and is not changed in this class, so the UAID lookup runs and DeviceRegister
     * receives true on each start.
     */
    private boolean uaidEnabled = true;


    private static class SingletonHolder {
        private static final ConvertManager instance = new ConvertManager();
    }

    public static ConvertManager getInstance() {
        return SingletonHolder.instance;
    }


    public ConvertManager() {
        stickyListener = new StickyBroadcastListener();
    }

    public void start(Context context, AnalyticsApi analyticsApi) {
        // The application context is kept instead of the caller's context, so the singleton does
        // not hold on to an activity; both callbacks later report with this field.
        this.appContext = context.getApplicationContext();
        if (this.uaidEnabled) {
            UAIDDelegate.INSTANCE.getUAIDInfoAsync(this.appContext, null);
        }
        if (clickIdFetcher == null) {
            clickIdFetcher = new ClickIdFetcher(context);
            clickIdFetcher.fetch(new ClickIdCallback() {
                @Override
                public void onFailure() {
                    Log.i("BDConvert", "获取失败了");
                }

                @Override
                public void onSuccess(String fieldName, String clickId) {
                    Log.i("BDConvert", "获取到clickId " + clickId + " ,对应的来源为: " + fieldName);
                    // A click id from the fetcher is always tagged as a_3.ContentProvider,
                    // whatever field name the callback reports.
                    EventReporter.report(appContext, new ConvertEvent(clickId, null, null, a_3.ContentProvider));
                }

            });
        }

        if (this.installTracker == null) {
            installTracker = new InstallTracker(context, stickyListener);
            installTracker.start();
        }
        new DeviceRegister().register(appContext, analyticsApi, this.uaidEnabled);
    }

    /**
     * Callback handed to InstallTracker; it reports through the shared appContext field, so it
     * relies on start having set that field before the tracker is started.
     */
    private class StickyBroadcastListener implements a_2 {
        @Override
        public void a(a_3 source, String payload) {
            // Only sticky broadcasts carry a JSON payload with the click id
            switch (source) {
                case StickyBroadcast:
                    try {
                        JSONObject jsonObj = new JSONObject(payload);
                        // getString throws JSONException when click_id is absent, so a payload
                        // such as {} is only logged and nothing is reported.
                        String clickId = jsonObj.getString("click_id");
                        EventReporter.report(appContext, new ConvertEvent(clickId, null, null, a_3.StickyBroadcast));
                    } catch (JSONException e) {
                        Log.e("BDConvert", "onReceive: ", e);
                    }
                break;
            }
        }
    }


}
