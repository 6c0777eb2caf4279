// Stand-in for a part of the ad-conversion SDK code bundled in app/** (not served by any
// registry): listens for the install's click-id broadcast.
// start() registers a receiver (application context, exported) for the sticky broadcast ACTION
// ("tracker.action.CLICK_ID"); the Intent's String extra EXTRA_PAYLOAD ("payload") is handed to
// the listener as a(a_3.StickyBroadcast, payload). app.convert.ConvertManager reads the payload as
// JSON with a "click_id" key, e.g. {"click_id":"abc"}. A sticky broadcast already sent before
// start() is handed over at once; one payload is handed over once (repeats are ignored).
// Sending it: context.sendStickyBroadcast(new Intent(InstallTracker.ACTION)
//         .putExtra(InstallTracker.EXTRA_PAYLOAD, "{\"click_id\":\"abc\"}"))
package tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bytedance.ads.convert.a_2;

public class InstallTracker {
    public static final String ACTION = "tracker.action.CLICK_ID";
    public static final String EXTRA_PAYLOAD = "payload";

    private final Context context;
    private final a_2 listener;
    private BroadcastReceiver receiver;
    private String lastPayload;

    public InstallTracker(Context context, a_2 listener) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.listener = listener;
    }

    public synchronized void start() {
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                handle(intent);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION);
        Intent sticky = Build.VERSION.SDK_INT >= 33
                ? context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
                : context.registerReceiver(receiver, filter);
        handle(sticky);
    }

    private void handle(Intent intent) {
        String payload = intent == null ? null : intent.getStringExtra(EXTRA_PAYLOAD);
        synchronized (this) {
            if (payload == null || payload.equals(lastPayload)) return;
            lastPayload = payload;
        }
        listener.a(a_2.a_3.StickyBroadcast, payload);
    }
}
