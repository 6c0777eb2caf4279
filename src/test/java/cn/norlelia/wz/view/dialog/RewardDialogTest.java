/*
 * Robolectric tests for the RewardDialog singleton shown over a DetailActivity. From the calls,
 * show takes the screen, a double flag, coins, fragments, hongbao, an ad ticket, a title and an
 * optional close listener. The tests read the dialog's texts in order through AppRunner.
 */
package cn.norlelia.wz.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.NativeFeedAdTest;
import cn.norlelia.wz.view.activity.DetailActivity;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardDialogTest {
    private AppRunner app;
    private Activity screen;

    @Before
    public void start() {
        app = new AppRunner();
        screen = app.open(DetailActivity.class);
    }

    @After
    public void stop() {
        app.stop();
    }

    private String shown() {
        return AppRunner.texts(AppRunner.dialog().getWindow().getDecorView());
    }

    @Test
    public void showsTheRewardAndClosingTellsTheListener() {
        // A one-slot array, so the anonymous listener can record the close.
        String[] closed = {""};
        RewardDialog.getInstance().show(screen, 0, 30, 2, 0.3f, "", "签到成功", new RewardDialog.RewardDialogListener() {
            @Override
            public void onClose() {
                closed[0] = "closed";
            }
        });
        app.settle();
        // 30 coins, 2 fragments (printed as 2.0) and 0.3 hongbao appear in that order; any " [广告]"
        // text is removed so only rewards and buttons are compared.
        assertEquals("[签到成功] [金币 +30] [红包 +0.3元] [碎片 +2.0] [关闭]", shown().replace(" [广告]", ""));

        app.click("close");
        assertNull(AppRunner.dialog());
        assertEquals("closed", closed[0]);
    }

    @Test
    public void doubleFlagDoublesThroughARewardVideo() {
        // A double flag of 1 shows the double button, and the ticket "tk9" is passed on with the
        // reward call.
        RewardDialog.getInstance().show(screen, 1, 30, 0, 0.3f, "tk9", "", null);
        app.settle();
        assertTrue(shown().contains("[翻倍领取]"));
        app.click("double_btn");
        app.settle();

        // Doubling loads a type-3 ad, then posts the reward with the tid and ticket; the button
        // hides and the totals change to the answered 100 coins and 0.5.
        assertTrue(app.backend.requests().contains("GET /api/v2/ads/action/load?minor=2&class=10003&channel=0&type=3"));
        assertTrue(app.backend.requests().contains("POST /api/v2/ads/action/reward type=3&tid=tid-20240821-0001&ticket=tk9"));
        assertEquals(View.GONE, AppRunner.dialog().findViewById(com.zy.dyxx.R.id.double_btn).getVisibility());
        assertTrue(shown().contains("[金币 +100] [红包 +0.5元]"));
        app.click("close");
        assertNull(AppRunner.dialog());
    }
}
