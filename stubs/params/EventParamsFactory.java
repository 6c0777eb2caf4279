// Stand-in for a helper of the analytics SDK code bundled in app/** (not served by any registry):
// makes app.analytics.api.EventParams for EventParams.create(int). The int is not given a meaning
// by the app; the stand-in keeps it as the params' value (String.valueOf(i)), all else null.
package params;

import app.analytics.api.EventParams;

public class EventParamsFactory {
    public static EventParams create(int i) {
        return new EventParams.Builder().setValue(String.valueOf(i)).build();
    }
}
