// Stand-in for a part of the ad-conversion SDK code bundled in app/** (not served by any
// registry): reports a conversion (click id and its source). report() records the event (public
// static `reported`, newest last) and logs it.
package report;

import android.content.Context;
import android.util.Log;

import app.convert.ConvertEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventReporter {
    public static final List<ConvertEvent> reported = Collections.synchronizedList(new ArrayList<>());

    public static void report(Context context, ConvertEvent event) {
        reported.add(event);
        Log.i("EventReporter", "report clickId=" + event.clickId + " source=" + event.getSourceName()
                + " referrer=" + event.referrer + " extra=" + event.extra);
    }
}
