/*
 * Builds a fresh app world and acts as the device, the user, the game script and WeChat around it.
 * The constructor resets the AppConfig statics and JsbBridge.sent, starts BackendServer and points
 * apiBase at it. screens holds ActivityControllers as a back stack whose last entry is the front
 * screen. Each action ends with settle(), which drains the main looper and waits for HttpRequest
 * threads, and most also call follow(), which opens started screens and pops finished ones.
 * screen() keeps bookmarks so that each call reports only what is new; stop() shuts the backend
 * down.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.CalendarContract;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocos.lib.JsbBridge;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;
import config.AppConfig;

/**
 * Runs the app in Robolectric against the backend stand-in, and plays the hosts that can't run
 * here: the game script, WeChat, the device (installs, usage data, calendar), a person, time
 * passing. Used by StartApp and the tests.
 */
public class AppRunner {
    public final BackendServer backend;
    /** The device's calendar. */
    public final DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
    /** The state of the latest auth request the app sent to WeChat. */
    public String weChatState;
    /**
     * Back stack of open screens, the last one in front. Screens below it are kept paused and
     * stopped.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Identity of the last toast screen() reported, so the same toast is not reported twice.
     */
    private Toast lastToast;
    /**
     * How many JsbBridge.sent entries screen() has already shown.
     */
    private int told;
    /**
     * How many backend requests screen() has already shown.
     */
    private int asked;
    /**
     * Starts as "[]", the rendering of an empty title list, so an empty calendar is not reported
     * on the first look.
     */
    private String events = "[]";

    /**
     * The AppConfig fields are static and outlive one test, so they are reset before the backend
     * starts. apiBase is set last, from the new server's address.
     */
    public AppRunner() {
        AppConfig.isLoggedIn = false;
        AppConfig.userInfo = new ArrayMap<>();
        AppConfig.config = null;
        AppConfig.enabled = true;
        AppConfig.videoTicket = "";
        AppConfig.bigRewardShowing = false;
        AppConfig.wxBindState = "";
        AppConfig.cachedTasks = null;
        AppConfig.taskData = null;
        JsbBridge.sent.clear();
        backend = BackendServer.start();
        AppConfig.apiBase = backend.baseUrl();
    }

    public void stop() {
        backend.stop();
        AppConfig.apiBase = null;
    }

    /** Opens a screen as the app would, and waits for its requests. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The current front is paused and stopped before the new screen is built, as when a new
        // activity covers it; it stays in screens beneath.
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        // Lets the requests sent during create and resume finish before the activity is handed
        // back.
        settle();
        return controller.get();
    }

    public <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens an app screen of the manifest by its simple class name, as the system starts it. */
    public Activity open(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Searches only this app's manifest activities, taking the first whose name ends with "."
        // + name. So "MainActivity" matches com.cocos.game.MainActivity but not a class ending in
        // "XMainActivity".
        for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (screen.name.endsWith("." + name)) {
                return open(Class.forName(screen.name).asSubclass(Activity.class));
            }
        }
        throw new IllegalArgumentException("no screen " + name);
    }

    /** The game script sends a command to the main screen. */
    public void script(String command) {
        // Enters through JsbBridge the way the script would. settle() then runs the resulting
        // work, and follow() opens any screens it started.
        JsbBridge.sendToNative(command, "");
        settle();
        follow();
    }

    /**
     * Opens the app's screens that were started since, closes finished ones and resumes the one
     * underneath; other apps' screens are only reported.
     */
    public List<String> follow() {
        List<String> outside = new ArrayList<>();
        // Each getNextStartedActivity call removes one intent from the shadow's queue, so the loop
        // drains every start made since the last call.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> screen = appScreen(next);
            // Intents with no component, or with a class that cannot be loaded, count as other
            // apps' screens and are not opened.
            if (screen == null) {
                outside.add(next.toString());
                // The WeChat auth request carries its state in this extra; it is kept so that
                // weChatAnswers can reply with a matching state.
                if (next.hasExtra("_wxapi_sendauth_req_state")) {
                    weChatState = next.getStringExtra("_wxapi_sendauth_req_state");
                }
            } else {
                open(screen, next);
            }
        }
        boolean closed = false;
        // Several screens may have finished, so the loop pops from the top until it reaches one
        // still running or empties the stack.
        while (!screens.isEmpty() && front().isFinishing()) {
            screens.remove(screens.size() - 1).pause().stop().destroy();
            closed = true;
        }
        if (closed && !screens.isEmpty()) {
            // The screen now exposed is restarted and resumed. That can start or finish more
            // screens, so follow runs again and its outside reports are added to these.
            screens.get(screens.size() - 1).restart().resume();
            settle();
            outside.addAll(follow());
        }
        return outside;
    }

    private static Class<? extends Activity> appScreen(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Fails with IndexOutOfBoundsException when no screen is open.
     */
    public Activity front() {
        return screens.get(screens.size() - 1).get();
    }

    /** Whether the app's last screen has closed. */
    public boolean closed() {
        return screens.isEmpty();
    }

    /** S seconds pass, on the wall clock and on the main looper, one second at a time. */
    public void pass(long seconds) {
        // Sleeps in real time as well, so System.currentTimeMillis advances together with looper
        // time; pass(10) therefore takes about ten real seconds.
        for (long s = 0; s < seconds; s++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and returns early, skipping follow().
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        follow();
    }

    /**
     * The person leaves for the app pkg, uses it S seconds and comes back: the device records that
     * use, and the screen in front stops meanwhile.
     */
    public void play(String pkg, long seconds) {
        // Only the front screen stops while the person is away, and the same controller is resumed
        // afterwards.
        ActivityController<? extends Activity> screen = screens.get(screens.size() - 1);
        screen.pause().stop();
        long start = System.currentTimeMillis();
        pass(seconds);
        // The usage record spans the real start and end times, and its foreground time is seconds
        // × 1000 ms; play(pkg, 40) records 40000 ms.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(start).setLastTimeStamp(System.currentTimeMillis())
                        .setTotalTimeInForeground(seconds * 1000).build());
        screen.restart().resume();
        settle();
        follow();
    }

    /** The device grants or denies this app usage access. */
    public static void usageAccess(boolean granted) {
        // Sets the usage-stats op for this process's uid and the fixed package "com.zy.dyxx";
        // denial uses MODE_IGNORED.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), "com.zy.dyxx", granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** The person answers the permission request of the screen in front. */
    public void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(front()).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so only denial has to
        // fill it.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            // The permission is granted or denied at application level before the callback, so any
            // checkSelfPermission made during onRequestPermissionsResult agrees with the results
            // passed in.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        front().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
        follow();
    }

    /**
     * Runs what the app posted to the main thread, and waits for the backend's answers (the
     * requests' threads), until nothing more happens for a while.
     */
    public void settle() {
        // quiet counts rounds in a row where the looper was idle and no request thread was alive
        // before idling; four such rounds end the wait. At most 1000 rounds run, at least 10 s of
        // sleeps. The check comes before idle(), so a round that ran posted work resets quiet to
        // 0.
        int quiet = 0;
        for (int round = 0; round < 1000 && quiet < 4; round++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !requestRunning();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean requestRunning() {
        // Only threads named "HttpRequest" count as running requests; other background threads are
        // not waited for.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HttpRequest") && t.isAlive());
    }

    /** The dialog in front, if one is showing. */
    public static Dialog dialog() {
        // The latest dialog may already be dismissed, so it counts only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public void click(String idName) {
        click(idName, 1);
    }

    /**
     * Taps the n-th (from 1) showing view with this id name, in the dialog in front, else on the
     * screen in front; a view without a click listener passes the tap to its nearest ancestor
     * that has one, as a finger's touch would.
     */
    public void click(String idName, int n) {
        // The id name is resolved in the "com.zy.dyxx" package.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.zy.dyxx");
        Dialog dialog = dialog();
        List<View> found = new ArrayList<>();
        if (dialog != null) {
            find(dialog.getWindow().getDecorView(), id, found);
        }
        // The screen is searched only when the showing dialog holds no matching view.
        if (found.isEmpty()) {
            find(front().getWindow().getDecorView(), id, found);
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + idName + "#" + n + " in front");
        }
        View view = found.get(n - 1);
        // Climbs parents until one has a click listener; the climb stops at the root, whose parent
        // is not a View.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
        follow();
    }

    private static void find(View view, int id, List<View> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden
        // children are never matched or tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The texts a person sees on a view tree, in order. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        // Each entry starts with a space, so trimming removes only the leading one.
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass with text, buttons included, is written as " [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // An image appears as its resource entry name in parentheses. Drawables not created
            // from a resource report 0 and are left out.
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (image > 0) {
                out.append(" (").append(view.getResources().getResourceEntryName(image)).append(')');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A child hidden behind a later sibling is left out together with its subtree.
                if (!covered((ViewGroup) view, i)) {
                    collect(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }

    /** Whether a later child of a FrameLayout, shown with a background, covers this one. */
    private static boolean covered(ViewGroup parent, int i) {
        View child = parent.getChildAt(i);
        // The loop runs only for FrameLayout parents. A later child that is visible, has a
        // background and is at least as wide and as tall covers this one; a 100×50 child is
        // covered by a later 100×50 overlay with a background.
        for (int j = i + 1; parent instanceof FrameLayout && j < parent.getChildCount(); j++) {
            View over = parent.getChildAt(j);
            if (over.getVisibility() == View.VISIBLE && over.getBackground() != null
                    && over.getWidth() >= child.getWidth() && over.getHeight() >= child.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the screen in front shows: its texts and images, the dialog over it, a new toast, and
     * what Java told the game script, the requests sent to the backend (without their bodies), and
     * the calendar's events when they changed since the last look.
     */
    public String screen() {
        StringBuilder out = new StringBuilder(front().getClass().getSimpleName()).append(":")
                .append(texts(front().getWindow().getDecorView()));
        Dialog dialog = dialog();
        // The dialog is shown only when its context unwraps to the front activity, so a dialog
        // belonging to a screen underneath is not listed here.
        if (dialog != null && owner(dialog.getContext()) == front()) {
            out.append("\n  dialog:").append(texts(dialog.getWindow().getDecorView()));
        }
        Toast toast = ShadowToast.getLatestToast();
        // The toast is compared by identity with the last one reported, so it appears once even if
        // screen() is called again.
        if (toast != null && toast != lastToast) {
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        lastToast = toast;
        if (JsbBridge.sent.size() > told) {
            out.append("\n  to the script: ").append(JsbBridge.sent.subList(told, JsbBridge.sent.size()));
            told = JsbBridge.sent.size();
        }
        List<String> requests = backend.requests();
        if (requests.size() > asked) {
            out.append("\n  to the backend: ").append(requests.subList(asked, requests.size()).stream()
                    .map(r -> r.split(" ")[0] + " " + r.split(" ")[1]).collect(Collectors.toList()));
            asked = requests.size();
        }
        // The calendar's event titles are rendered as a list string and compared with the previous
        // look's string.
        String now = calendar.events.stream().map(e -> e.getAsString(CalendarContract.Events.TITLE)).collect(Collectors.toList()).toString();
        if (!now.equals(events)) {
            out.append("\n  calendar: ").append(now);
        }
        events = now;
        return out.toString();
    }

    private static Context owner(Context context) {
        // Unwraps wrapper contexts, such as the themed one a dialog uses, until it reaches an
        // Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * The device installs an app with a launcher screen: the package appears and PACKAGE_ADDED is
     * broadcast.
     */
    public void installApp(String packageName) {
        // Only the package name is set on the installed PackageInfo.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        device.installPackage(app);
        // The launcher activity is named package + ".Main" and gets a MAIN/LAUNCHER filter, so
        // intent queries find it like a real launcher screen.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        device.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        device.addIntentFilterForActivity(main, filter);
        // The broadcast carries a "package:" data URI, so receivers read the installed package's
        // name from the intent data.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        settle();
    }

    /** WeChat answers an auth request with this state, as WeChat sends it to WXEntryActivity. */
    public void weChatAnswers(String state, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks the auth as successful, and the state has to match what the app sent.
        resp.errCode = 0;
        resp.state = state;
        resp.code = code;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.zy.dyxx";
        args.targetClassName = "com.zy.dyxx.wxapi.WXEntryActivity";
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        // The wrapper reports "com.tencent.mm" as its package name, so the message carries
        // WeChat's package as its sender.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Lets the entry activity handle the answer and its requests, then opens or closes
        // whatever screens that caused.
        settle();
        follow();
    }
}
