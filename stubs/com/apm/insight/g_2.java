// Stand-in for the apm-insight crash SDK (not served by any registry): its error reporter.
// c(tag, error) logs the error and keeps it: public static `reported` holds "tag|error" strings.
package com.apm.insight;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class g_2 {
    public static final List<String> reported = Collections.synchronizedList(new ArrayList<>());

    private static final g_2 instance = new g_2();

    public static g_2 a() {
        return instance;
    }

    public void c(String tag, Throwable error) {
        reported.add(tag + "|" + error);
        Log.e("apm-insight", tag, error);
    }
}
