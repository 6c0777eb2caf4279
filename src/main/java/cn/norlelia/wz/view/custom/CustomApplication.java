/*
 * Application subclass that keeps a list of every activity created and not yet destroyed,
 * maintained by lifecycle callbacks. At startup it restores the login flag from the stored token,
 * then runs the startup initializers in a fixed order, ending with ConvertManager and the crash
 * command scan. isActivityOpen searches the activity list, and goToTasks opens the task tab from
 * the application context.
 */
package cn.norlelia.wz.view.custom;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdSdkHolder;
import app.analytics.api.TrackerFactory;
import app.convert.ConvertManager;
import app.crash.CrashCommandScanner;
import cn.norlelia.wz.view.tabactivity.TabTaskAcitivity;
import config.AppConfig;
import storage.LocalStorage;
import util.AppUtils;

/**
 * The app: keeps the open activities and starts the SDKs once.
 */
public class CustomApplication extends Application {
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first in onCreate, so every activity created later is tracked. Entries leave
        // only on destroy, so finishing activities stay in the list until then, and isActivityOpen
        // skips them.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // A token kept by the last WeChat login means the user is still logged in.
        AppConfig.isLoggedIn = !AppUtils.isEmpty(LocalStorage.getInstance(this).getString("token"));
        // The login flag is already set when these initializers run.
        com.apm.insight.l_2.init(this);
        AdSdkHolder.initSdk(this);
        ConvertManager.getInstance().start(this, TrackerFactory.create("dyxx"));
        CrashCommandScanner.scanCrashCommands();
    }

    public boolean isActivityOpen(Class<?> activityClass) {
        for (Activity activity : activities) {
            // isInstance also matches subclasses of activityClass, and an activity that is
            // finishing doesn't count as open.
            if (activityClass.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public void goToTasks() {
        // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from the Application
        // context, not from an Activity.
        startActivity(new Intent(this, TabTaskAcitivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
