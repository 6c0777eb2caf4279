package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import config.AppConfig;

/**
 * Runs the app in Robolectric against the backend stand-in, and plays the hosts that can't run
 * here: the game script, WeChat, a device installing an app. Used by StartApp and the tests.
 */
public class AppRunner {
    public final BackendServer backend;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private Toast lastToast;
    private int told;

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
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        settle();
        return controller.get();
    }

    public <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The game script sends a command to the main screen. */
    public void script(String command) {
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
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> screen = appScreen(next);
            if (screen == null) {
                outside.add(next.toString());
            } else {
                open(screen, next);
            }
        }
        boolean closed = false;
        while (!screens.isEmpty() && front().isFinishing()) {
            screens.remove(screens.size() - 1).pause().stop().destroy();
            closed = true;
        }
        if (closed && !screens.isEmpty()) {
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

    public Activity front() {
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Runs what the app posted to the main thread, and waits for the backend's answers (the
     * requests' threads), until nothing more happens for a while.
     */
    public void settle() {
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
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HttpRequest") && t.isAlive());
    }

    /** The dialog in front, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks a view by its id name, in the dialog in front, else on the screen in front. */
    public void click(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.zy.dyxx");
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.getWindow().findViewById(id) : null;
        if (view == null) {
            view = front().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in front");
        }
        view.performClick();
        settle();
        follow();
    }

    /** The texts a person sees on a view tree, in order. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (image > 0) {
                out.append(" (").append(view.getResources().getResourceEntryName(image)).append(')');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * What the screen in front shows: its texts and images, the dialog over it, a new toast, and
     * what Java told the game script since the last look.
     */
    public String screen() {
        StringBuilder out = new StringBuilder(front().getClass().getSimpleName()).append(":")
                .append(texts(front().getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null && owner(dialog.getContext()) == front()) {
            out.append("\n  dialog:").append(texts(dialog.getWindow().getDecorView()));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        lastToast = toast;
        if (JsbBridge.sent.size() > told) {
            out.append("\n  to the script: ").append(JsbBridge.sent.subList(told, JsbBridge.sent.size()));
            told = JsbBridge.sent.size();
        }
        return out.toString();
    }

    private static Context owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The device installs an app: the package appears and PACKAGE_ADDED is broadcast. */
    public void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        settle();
    }

    /** WeChat answers an auth request with this state, as WeChat sends it to WXEntryActivity. */
    public void weChatAnswers(String state, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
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
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        settle();
        follow();
    }
}
