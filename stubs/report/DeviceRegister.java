// Stand-in for a part of the ad-conversion SDK code bundled in app/** (not served by any
// registry): registers the device with the conversion service. register() records the call
// (public static `calls`, newest last) and logs it.
package report;

import android.content.Context;
import android.util.Log;

import app.analytics.api.AnalyticsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceRegister {
    public static final class Call {
        public final Context context;
        public final AnalyticsApi analyticsApi;
        public final boolean uaidEnabled;

        Call(Context context, AnalyticsApi analyticsApi, boolean uaidEnabled) {
            this.context = context;
            this.analyticsApi = analyticsApi;
            this.uaidEnabled = uaidEnabled;
        }
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    public void register(Context context, AnalyticsApi analyticsApi, boolean uaidEnabled) {
        calls.add(new Call(context, analyticsApi, uaidEnabled));
        Log.i("DeviceRegister", "register api=" + analyticsApi + " uaid=" + uaidEnabled);
    }
}
