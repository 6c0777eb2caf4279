package support;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cocos.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;


/**
 * The start command: the app in its host (Robolectric), against the backend stand-in.
 * mvn -q test -Dtest=StartApp -Dcommands="sign cash"
 * Each word is a game-script command sent through JsbBridge after "init", or a host's part (the
 * README lists them with an example each): wechat, install:PKG, usage:on|off, play:PKG:S,
 * click:ID[#N], adbar, allow, deny, open:NAME, wait:S, back.
 * With -Drobolectric.graphicsMode=NATIVE (x86_64 only) each screen is also saved as a PNG under
 * target/screens/. What the screen in front shows is printed after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static int shots;

    @Test
    public void run() throws Exception {
        AppRunner app = new AppRunner();
        // A video ad plays 15 s before it can be closed: wait:15 lets it end.
        TTAdSdk.closeDelayMs = 15000;
        try {
            app.open(MainActivity.class);
            step(app, "init");
            for (String word : System.getProperty("commands", "").trim().split("\\s+")) {
                if (!word.isEmpty() && !app.closed()) {
                    step(app, word);
                }
            }
        } finally {
            TTAdSdk.closeDelayMs = 0;
            TTAdSdk.barClick = false;
            app.stop();
        }
    }

    private static void step(AppRunner app, String word) throws Exception {
        String[] part = word.split(":");
        if (word.equals("wechat")) {
            app.weChatAnswers(app.weChatState, "code" + System.nanoTime());
        } else if (word.startsWith("install:")) {
            app.installApp(part[1]);
        } else if (word.startsWith("usage:")) {
            AppRunner.usageAccess(part[1].equals("on"));
        } else if (word.startsWith("play:")) {
            app.play(part[1], Long.parseLong(part[2]));
        } else if (word.startsWith("click:")) {
            String[] view = part[1].split("#");
            app.click(view[0], view.length > 1 ? Integer.parseInt(view[1]) : 1);
        } else if (word.equals("adbar")) {
            TTAdSdk.barClick = true;
        } else if (word.equals("allow") || word.equals("deny")) {
            app.answerPermissions(word.equals("allow"));
        } else if (word.startsWith("open:")) {
            app.open(part[1]);
        } else if (word.startsWith("wait:")) {
            app.pass(Long.parseLong(part[1]));
        } else if (word.equals("back")) {
            app.front().onBackPressed();
            app.settle();
            app.follow();
        } else {
            app.script(word);
        }
        System.out.println("> " + word + "\n" + (app.closed() ? "the app has closed" : app.screen()) + "\n");
        if (!app.closed() && "NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            save(app, word);
        }
    }

    /** A PNG of the screen in front (and the dialog over it) under target/screens/. */
    private static void save(AppRunner app, String word) {
        View screen = app.front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = AppRunner.dialog();
        if (dialog != null) {
            View over = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        File file = new File("target/screens", ++shots + "-" + word.replaceAll("[^A-Za-z0-9_.]", "_") + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
