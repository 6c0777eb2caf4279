// Stand-in for the Moku screenshot-task SDK (not served by any registry): starting the task
// screen. startSdk records the options (public static `started`, newest last) and logs them;
// the task screen itself belongs to the SDK and is not shown.
package com.fendasz.moku.planet.helper;

import android.app.Activity;
import android.util.Log;

import com.fendasz.moku.planet.entity.MokuOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MokuHelper {
    public static final List<MokuOptions> started = Collections.synchronizedList(new ArrayList<>());

    public static void startSdk(Activity activity, MokuOptions options) {
        if (activity == null || options == null) {
            throw new IllegalArgumentException("startSdk needs an Activity and options");
        }
        started.add(options);
        Log.i("MokuHelper", "startSdk from " + activity.getClass().getSimpleName() + ": " + options);
    }
}
