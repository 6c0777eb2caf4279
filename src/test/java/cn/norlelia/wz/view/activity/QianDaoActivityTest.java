/*
 * Robolectric tests for QianDaoActivity against AppRunner's backend. The sign answer fills the
 * streak text, a seven-day strip and the withdrawal tiers. The enabled sign button posts the sign
 * at once, plays a reward video first, or opens a task checklist, followed by reward or error
 * dialogs. Withdrawal tiers go through WeChat binding and the red_envelope endpoint, then a review
 * dialog polls the exchange state on a Timer kept in pollTimer. Helpers read the dialog on top and
 * count logged requests by prefix.
 */
package cn.norlelia.wz.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zy.dyxx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.norlelia.wz.view.dialog.ShareDialog;
import cn.norlelia.wz.view.tabactivity.TabTaskAcitivity;
import config.AppConfig;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class QianDaoActivityTest {
    private static final String SIGN = "/api/v3/reward/sign";
    private AppRunner app;

    @Before
    public void start() {
        app = new AppRunner();
        // Static, so every test starts logged in.
        AppConfig.isLoggedIn = true;
    }

    @After
    public void stop() {
        app.stop();
    }

    /** A sign answer; of the 4 tasks only the third (id 7) is done. */
    private static String sign(int adv, int taskTotal) {
        // days 10 and state false give a 10-day streak with today's sign still open.
        return "{\"code\":0,\"data\":{\"adv\":" + adv + ",\"task_total\":" + taskTotal + ",\"days\":10,\"state\":false,\"task_progress\":1,"
                + "\"task\":[{\"id\":1,\"num\":1,\"progress\":0},{\"id\":4,\"num\":1,\"progress\":0},{\"id\":7,\"num\":2,\"progress\":2},{\"id\":9,\"num\":1,\"progress\":0}],"
                + "\"items\":[{\"days\":\"今天\",\"status\":false,\"re\":0,\"coin\":true}],\"ext_items\":[],"
                + "\"double\":0,\"coin\":50,\"fragment\":0,\"amount\":0.1,\"ticket\":\"t\"}}";
    }

    private QianDaoActivity open() {
        return app.open(QianDaoActivity.class);
    }

    private static View dialogView(int id) {
        return AppRunner.dialog().getWindow().findViewById(id);
    }

    /** The checklist's sign button (its rows hold views with the same id). */
    private static View signButton() {
        // The rows reuse the button's ids, so the button is found as the last child of the rows'
        // parent.
        ViewGroup root = (ViewGroup) dialogView(R.id.content).getParent();
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static String dialogText() {
        return AppRunner.texts(AppRunner.dialog().getWindow().getDecorView());
    }

    /**
     * Colour of the first foreground span in a styled text.
     */
    private static int color(View text) {
        Spanned s = (Spanned) ((TextView) text).getText();
        return s.getSpans(0, s.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private static boolean dialogShowing() {
        return AppRunner.dialog() != null;
    }

    /**
     * Counts logged requests starting with the prefix, so "POST /api/v3/reward/sign" leaves out
     * the GETs.
     */
    private long count(String request) {
        return app.backend.requests().stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void openShowsStreakDayStripAndTiers() {
        QianDaoActivity screen = open();

        assertEquals("已连续签到10天", ((TextView) screen.findViewById(R.id.sign_day)).getText().toString());
        ViewGroup strip = screen.findViewById(R.id.qiandao_content);
        // With a 10-day streak the strip shows days 8 to 14: day 8 at index 0, today (day 11) at
        // index 3 and day 14 at index 6.
        assertEquals(7, strip.getChildCount());
        View day8 = strip.getChildAt(0), day9 = strip.getChildAt(1), today = strip.getChildAt(3), day14 = strip.getChildAt(6);
        // A past day is grey, today is brown, and a past day's coin uses the greyed icon.
        assertEquals(Color.parseColor("#D1C9BB"), color(day8.findViewById(R.id.txt)));
        assertEquals(Color.parseColor("#745632"), color(today.findViewById(R.id.txt)));
        assertEquals(R.drawable.show_jinbi_hui, shadowOf(((ImageView) day8.findViewById(R.id.jb)).getDrawable()).getCreatedFromResId());
        // Day 9 shows hb instead of the coin and day 14 shows sp.
        assertEquals(View.VISIBLE, day9.findViewById(R.id.hb).getVisibility());
        assertEquals(View.GONE, day9.findViewById(R.id.jb).getVisibility());
        assertEquals(View.VISIBLE, day14.findViewById(R.id.sp).getVisibility());
        assertEquals(View.GONE, day14.findViewById(R.id.hb).getVisibility());

        ViewGroup tiers = screen.findViewById(R.id.qiandao_hongbao_content);
        // The first tier is hidden. The third tier's bar shows the streak against its goal, 10 of
        // 30.
        assertEquals(View.GONE, tiers.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, tiers.getChildAt(1).findViewById(R.id.point_tip).getVisibility());
        assertEquals(View.GONE, tiers.getChildAt(2).findViewById(R.id.point_tip).getVisibility());
        assertEquals("10", ((TextView) tiers.getChildAt(2).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("1000元", ((TextView) tiers.getChildAt(3).findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.VISIBLE, tiers.getChildAt(3).findViewById(R.id.tv_big).getVisibility());
        // state false shows the enabled sign button and hides the signed one.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.qiandao_enable).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.qiandao).getVisibility());
        ProgressBar bar = tiers.getChildAt(2).findViewById(R.id.jindu);
        assertEquals(30, bar.getMax());
        assertEquals(10, bar.getProgress());

        // With state true the buttons swap, and tapping the signed one posts nothing.
        app.backend.answer(SIGN, sign(0, 0).replace("\"state\":false", "\"state\":true"));
        QianDaoActivity signed = open();
        assertEquals(View.VISIBLE, signed.findViewById(R.id.qiandao).getVisibility());
        assertEquals(View.INVISIBLE, signed.findViewById(R.id.qiandao_enable).getVisibility());
        app.click("qiandao");
        assertEquals(0, count("POST " + SIGN));
    }

    @Test
    public void signThroughFinishedChecklistShowsRewardAndClosingLeaves() {
        QianDaoActivity screen = open();
        app.click("qiandao_enable");
        // The default answer's tasks are all done ("(2/2)"), so rows read "已完成" and have no click
        // listener.
        assertEquals("(2/2)", ((TextView) dialogView(R.id.tip)).getText().toString());
        ViewGroup rows = (ViewGroup) dialogView(R.id.content);
        assertEquals("已完成", ((TextView) rows.getChildAt(0).findViewById(R.id.btn)).getText().toString());
        assertFalse(rows.getChildAt(0).hasOnClickListeners());

        signButton().performClick();
        app.settle();
        assertEquals(1, count("POST " + SIGN));
        // Two GETs: the first load plus the refresh after signing.
        assertEquals(2, count("GET " + SIGN));
        assertTrue(dialogText().startsWith("[签到成功] [金币 +200] [红包 +0.3元] [碎片 +1.0]"));
        app.click("close");
        // Closing the reward dialog also finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signPlaysVideoFirstWhenAdvEvenIfItFailsElseSignsAtOnce() {
        // With adv 1, tapping sign loads a type 2 reward video and still posts the sign.
        app.backend.answer(SIGN, sign(1, 2));
        open();
        app.click("qiandao_enable");
        assertEquals(1, count("GET /api/v2/ads/action/load?minor=2&class=10003&channel=0&type=2"));
        assertEquals(1, count("POST " + SIGN));

        // Even when the video load fails with 40304, the sign is posted.
        app.backend.answer("/api/v2/ads/action/load", "{\"code\":40304,\"message\":\"无广告\"}");
        app.click("qiandao_enable");
        assertEquals(2, count("POST " + SIGN));

        // With adv 0 and no tasks the sign is posted at once, and the reward shows the answer's 50
        // coins.
        app.backend.answer(SIGN, sign(0, 0));
        app.click("qiandao_enable");
        assertEquals(3, count("POST " + SIGN));
        assertTrue(dialogText().startsWith("[签到成功] [金币 +50]"));
    }

    @Test
    public void checklistRowsPlayVideoShareOrLeaveAndSignWaitsForAllTasks() {
        // Only one of the four tasks is done, so the tip reads "(1/4)" and the sign button posts
        // nothing.
        app.backend.answer(SIGN, sign(0, 4));
        QianDaoActivity screen = open();
        app.click("qiandao_enable");
        assertEquals("(1/4)", ((TextView) dialogView(R.id.tip)).getText().toString());
        signButton().performClick();
        app.settle();
        assertEquals(0, count("POST " + SIGN));
        ViewGroup rows = (ViewGroup) dialogView(R.id.content);
        // The finished row (id 7) has no click listener.
        assertFalse(rows.getChildAt(2).hasOnClickListeners());

        // The first row loads a type 5 reward video.
        rows.getChildAt(0).performClick();
        app.settle();
        assertEquals(1, count("GET /api/v2/ads/action/load?minor=2&class=10003&channel=0&type=5"));
        // The checklist is reopened before each further row tap.
        app.click("qiandao_enable");
        ((ViewGroup) dialogView(R.id.content)).getChildAt(1).performClick();
        // The second row starts ShareDialog and closes the checklist; the fourth finishes the
        // screen.
        assertEquals(ShareDialog.class.getName(), shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialogShowing());
        app.click("qiandao_enable");
        ((ViewGroup) dialogView(R.id.content)).getChildAt(3).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signError40360LeadsToTheTaskOtherErrorsShowTheMessage() {
        app.backend.answer(SIGN, sign(0, 0));
        QianDaoActivity screen = open();
        // A 40301 answer shows its message as a toast and opens no dialog.
        app.backend.answer(SIGN, "{\"code\":40301,\"message\":\"签到失败\"}");
        app.click("qiandao_enable");
        assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShowing());

        // 40360 opens a prompt. Confirming finishes the screen and starts TabTaskAcitivity with
        // the vdown_id 31 as "taskid".
        app.backend.answer(SIGN, "{\"code\":40360,\"message\":\"先完成任务\",\"details\":{\"vdown_id\":31}}");
        app.click("qiandao_enable");
        assertEquals("[温馨提示] [先完成任务] [去完成]", dialogText());
        dialogView(R.id.confirm).performClick();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(TabTaskAcitivity.class.getName(), next.getComponent().getClassName());
        assertEquals(31, next.getIntExtra("taskid", 0));
    }

    @Test
    public void withTaskScreenOpenTheTaskAndLeavingGoBackAsResults() {
        // With the task screen already open, confirming returns RESULT_OK carrying taskid instead
        // of starting the task screen again.
        app.open(TabTaskAcitivity.class);
        app.backend.answer(SIGN, sign(0, 0));
        QianDaoActivity screen = open();
        app.backend.answer(SIGN, "{\"code\":40360,\"message\":\"m\",\"details\":{\"vdown_id\":31}}");
        app.click("qiandao_enable");
        dialogView(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(31, shadowOf(screen).getResultIntent().getIntExtra("taskid", 0));

        QianDaoActivity again = open();
        // Back is ignored. Only iv_close finishes, with RESULT_CANCELED and a non-null result
        // intent.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        again.findViewById(R.id.iv_close).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNotNull(shadowOf(again).getResultIntent());
    }

    @Test
    public void unboundWithdrawalAsksToBindWeChat() {
        // has_wechat 0 makes a withdrawal tier ask for WeChat binding first.
        app.backend.answer("/api/v2/user/info", "{\"code\":0,\"data\":{\"has_wechat\":0}}");
        QianDaoActivity screen = open();
        ViewGroup tiers = screen.findViewById(R.id.qiandao_hongbao_content);
        tiers.getChildAt(1).performClick();
        app.settle();
        assertEquals("[提示] [直接提现到您的微信钱包，请先绑定提现微信号] [取消] [去绑定]", dialogText());
        dialogView(R.id.confirm).performClick();
        // Without the WeChat app installed, confirming only shows a toast.
        assertEquals("绑定失败，请先安装微信", ShadowToast.getTextOfLatestToast());

        app.installApp("com.tencent.mm");
        dialogView(R.id.confirm).performClick();
        // Once installed, confirming stores a bind state, launches WeChat and keeps the dialog
        // open.
        assertTrue(AppConfig.wxBindState.startsWith("dyxx240821_bind_"));
        assertTrue(dialogShowing());
        assertTrue(app.follow().get(0).contains("cmp=com.tencent.mm/"));
        // WeChat answering with that state and a code posts the bind and closes the dialog, and no
        // withdrawal is sent.
        app.weChatAnswers(AppConfig.wxBindState, "code1");
        assertTrue(app.backend.requests().contains("POST /api/v2/wx/bind code=code1"));
        assertFalse(dialogShowing());
        assertEquals(0, count("POST /api/v2/reward/sign/red_envelope"));
    }

    @Test
    public void paidWithdrawalShowsTheNoticeForThreeSeconds() {
        // Status 3 means paid at once, so no poll timer starts.
        app.backend.answer("/api/v2/reward/sign/red_envelope", "{\"code\":0,\"data\":{\"amount\":\"5\",\"status\":3}}");
        QianDaoActivity screen = open();
        ((ViewGroup) screen.findViewById(R.id.qiandao_hongbao_content)).getChildAt(1).performClick();
        app.settle();
        // The tier at index 1 posts id=2.
        assertEquals(1, count("POST /api/v2/reward/sign/red_envelope id=2&t="));
        assertTrue(dialogText(), dialogText().contains("[现金已到账] [5]"));
        assertEquals(View.VISIBLE, dialogView(R.id.showwx).getVisibility());
        assertNull(screen.pollTimer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // The showwx view is hidden again after about 3 s.
        assertEquals(View.INVISIBLE, dialogView(R.id.showwx).getVisibility());
    }

    /** Waits (really: the poll runs on a Timer every 6 s) until the state was asked n times. */
    private void awaitPolls(int n) throws InterruptedException {
        // The deadline is 9 s against the 6 s poll period, and each loop settles so the poll's
        // posted results run.
        for (long end = System.currentTimeMillis() + 9000; count("GET /api/v2/cash/exchange/state") < n && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            app.settle();
        }
        app.settle();
        assertEquals(n, count("GET /api/v2/cash/exchange/state"));
    }

    @Test
    public void reviewedWithdrawalPollsTwiceThenShowsPaid() throws InterruptedException {
        // With each poll answering state 1, the review dialog outlives the first poll and gives
        // way to the paid notice after the second, which also clears the timer.
        app.backend.answer("/api/v2/cash/exchange/state", "{\"code\":0,\"data\":{\"state\":1}}");
        QianDaoActivity screen = open();
        ((ViewGroup) screen.findViewById(R.id.qiandao_hongbao_content)).getChildAt(1).performClick();
        app.settle();
        Dialog review = AppRunner.dialog();
        assertTrue(dialogText().contains("[提现审核中] [5]"));
        awaitPolls(1);
        assertTrue(review.isShowing());
        awaitPolls(2);
        assertFalse(review.isShowing());
        assertTrue(dialogText().contains("[现金已到账]"));
        assertNull(screen.pollTimer);
    }

    @Test
    public void firstPollPaidShowsPaidAndClosingStopsPolling() {
        QianDaoActivity screen = open();
        ((ViewGroup) screen.findViewById(R.id.qiandao_hongbao_content)).getChildAt(1).performClick();
        app.settle();
        Dialog review = AppRunner.dialog();
        // Stops the real timer and runs one poll by hand, so the test need not wait 6 s.
        screen.pollTimer.cancel();
        new ExchangeStatePoller(screen, "5", (AlertDialog) review).run();
        app.settle();
        assertFalse(review.isShowing());
        assertTrue(dialogText().contains("[现金已到账]"));
        // The default state answer counts as paid on the first poll, leaving pollCount at 1.
        assertEquals(1, screen.pollCount);
        assertNull(screen.pollTimer);

        long refreshes = count("GET " + SIGN);
        ((ViewGroup) screen.findViewById(R.id.qiandao_hongbao_content)).getChildAt(1).performClick();
        app.settle();
        // The review dialog's channel button stops polling, closes the dialog and refreshes the
        // sign data.
        app.click("channel");
        assertNull(screen.pollTimer);
        assertFalse(dialogShowing());
        assertTrue(count("GET " + SIGN) > refreshes);
    }

    @Test
    public void lockedAnd365DayTiersShowTheDaysLeft() {
        QianDaoActivity screen = open();
        ViewGroup tiers = screen.findViewById(R.id.qiandao_hongbao_content);
        // The 30-day tier needs 30 − 10 = 20 more days; "open" shows that as a toast and "channel"
        // closes the dialog.
        tiers.getChildAt(2).performClick();
        assertEquals("[关闭] [10元◎拆开到账微信] [还需连续签到20天] (dialog_hongbao_qiandao_btn_suo) [开]", dialogText());
        app.click("open");
        assertEquals("还需连续签到20天", ShadowToast.getTextOfLatestToast());
        app.click("channel");
        assertFalse(dialogShowing());
        // The 365-day tier needs 365 − 10 = 355 more days.
        tiers.getChildAt(3).performClick();
        assertEquals("[关闭] [还需连续签到355天] [去签到]", dialogText());
    }
}
