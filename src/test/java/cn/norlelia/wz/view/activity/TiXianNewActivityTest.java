/*
 * Robolectric tests for the withdrawal screen TiXianNewActivity, run through a shared AppRunner
 * that stands in for the backend, dialogs and other apps. Each test sets up backend answers first,
 * then opens the screen with an "act" extra, or through the "cash" script from MainActivity. It
 * then taps views found by resource name and reads back texts, visibilities and selection marks.
 * Answers must be registered before the open or tap that sends the request, and every tap settles
 * the runner so the later asserts see the finished work. The runner is stopped after each test.
 */
package cn.norlelia.wz.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norlelia.wz.view.tabactivity.TabTaskAcitivity;

import com.cocos.game.MainActivity;
import com.zy.dyxx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import storage.LocalStorage;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class TiXianNewActivityTest {
    /**
     * One path serves both calls: a GET loads the lists and a POST with pos and amount sends a
     * withdrawal, so tests tell them apart by the request prefix.
     */
    private static final String UNION = "/api/v3/cash/union";
    /**
     * Cell list id the hongbao act shows in its top area instead of the lower hongbao list.
     */
    private static final String TOP = "tx_hongbao_list_top";
    private AppRunner app;
    /**
     * Set by open or read from the front screen; every view helper below searches this activity,
     * so it must be assigned before they run.
     */
    private TiXianNewActivity tx;

    @Before
    public void start() {
        app = new AppRunner();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Assigns tx as a side effect and returns it, so a call like open("jinbi").onBackPressed()
     * acts on the new screen.
     */
    private TiXianNewActivity open(String act) {
        return tx = app.open(TiXianNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), TiXianNewActivity.class).putExtra("act", act));
    }

    /** A small cash/union answer: bound or not, one item in each list, the withdrawal status. */
    private static String union(int wechat, int status) {
        // has_wechat 0 leaves the bind row visible, and status 3 is the value the paid-notice
        // tests use; each list holds exactly one cell, which the reload test relies on to drop a
        // higher selection.
        return "{\"code\":0,\"data\":{\"has_wechat\":" + wechat + ",\"cash_balance\":2,\"amount\":\"1\",\"status\":" + status
                + ",\"items_1\":[{\"jine\":\"1\"}],\"items_2\":[{\"jine\":\"2\"}]}}";
    }

    private static int id(String name) {
        // getIdentifier returns 0 for an unknown name, so a misspelled id makes the following
        // findViewById return null and the test fails there.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.zy.dyxx");
    }

    private View view(String name) {
        return tx.findViewById(id(name));
    }

    private String text(String name) {
        return text(tx.getWindow().getDecorView(), name);
    }

    private static String text(View root, String name) {
        // Searching from a given root lets one item or condition row be read on its own when the
        // same id repeats in every item.
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    /**
     * Amount cells carry Integer tags (0, 1, 2, 3), while the condition rows carry the String tags
     * "layout_task_0" and "layout_task_1".
     */
    private View item(String list, Object tag) {
        return view(list).findViewWithTag(tag);
    }

    private boolean selected(String list, int i) {
        // A cell counts as chosen only when its item_sel mark is VISIBLE.
        return item(list, i).findViewById(id("item_sel")).getVisibility() == View.VISIBLE;
    }

    private void tap(View v) {
        v.performClick();
        app.settle();
    }

    private void tap(String name) {
        tap(view(name));
    }

    private void tapDialog(String name) {
        // AppRunner.dialog() is the dialog in front, or null when none is shown, so the button id
        // is resolved inside that dialog's window.
        tap(AppRunner.dialog().getWindow().findViewById(id(name)));
    }

    private static String dialogText() {
        return AppRunner.texts(AppRunner.dialog().getWindow().getDecorView());
    }

    private static Intent started() {
        // Each call takes the next queued intent off the shadow application, so repeated calls
        // walk forward through the started activities and return null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The envelope replaces the next cash/union answer, so the POST fails with its code; the tap
     * works without choosing a cell only because the jinbi act preselects the first coin cell.
     */
    private void fail(String envelope) {
        app.backend.answer(UNION, envelope);
        tap("tx_jinbi_btn");
    }

    @Test
    public void cashCommandShowsProfileListsAndPreselectsFirstCoin() {
        // With the default answers the balance is 12800 coins, shown as ≈1.28元 (12800 / 10000 =
        // 1.28).
        app.open(MainActivity.class);
        app.script("cash");
        tx = (TiXianNewActivity) app.front();
        assertEquals("12800", text("jinbi"));
        assertEquals("≈1.28元", text("jinbi_to_money"));
        assertEquals("3.5元", text("hongbao"));
        assertEquals(View.VISIBLE, view("tx_hongbao").getVisibility());
        assertEquals(View.GONE, view("tx_hongbao_top").getVisibility());
        assertEquals("玩家小明", text("wx_username"));
        assertEquals(View.GONE, view("go_wx").getVisibility());
        assertEquals(View.VISIBLE, view("tixian_tip_view").getVisibility());
        assertTrue(selected("tx_jinbi_list", 0));
        assertFalse(selected("tx_hongbao_list", 0));
        // The String-tagged condition row compares the required 3000 coins with the current 12800.
        assertEquals("需3000金币，当前有12800金币", text(item("tx_jinbi_list", "layout_task_0"), "showdesc"));
        assertEquals("今日剩2次", text(item("tx_jinbi_list", 1), "badge_txt"));
        ImageView badge = item("tx_jinbi_list", 0).findViewById(id("badge_img"));
        assertEquals(R.drawable.tixian_new_xinren, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, item("tx_hongbao_list", 3).findViewById(id("zg_tag")).getVisibility());
    }

    @Test
    public void hongbaoActUsesTopAreaAndShowsCachedProfileWhenRefreshFails() {
        // point 7 is put into the cached profile before user/info fails with code 500, so "7" on
        // screen proves the cached value was used.
        AppConfig.userInfo.put("point", 7);
        app.backend.answer("/api/v2/user/info", "{\"code\":500,\"message\":\"x\"}");
        app.backend.answer(UNION, union(0, 0));
        open("hongbao");
        assertEquals("7", text("jinbi"));
        assertEquals(View.VISIBLE, view("tx_hongbao_top").getVisibility());
        assertEquals(View.GONE, view("tx_hongbao").getVisibility());
        assertTrue(selected(TOP, 0));
        assertFalse(selected("tx_jinbi_list", 0));
        assertEquals(View.VISIBLE, view("go_wx").getVisibility());
        assertEquals(View.GONE, view("userinfo").getVisibility());
        assertEquals(View.GONE, view("tixian_tip_view").getVisibility());
    }

    @Test
    public void conditionPanelFollowsCondTypeAndSignButtonOpensSignIn() {
        open("hongbao");
        // Choosing cell 1 gives a condition with a 100-step bar and the text "3.5/1" (balance 3.5
        // against a need of 1), with no button because the need is met.
        tap(item(TOP, 1));
        View row0 = item(TOP, "layout_task_0");
        ProgressBar bar = row0.findViewById(id("jindu"));
        assertEquals(100, bar.getMax());
        assertEquals("3.5/1", text(row0, "jindu_text"));
        assertEquals(View.GONE, row0.findViewById(id("btn")).getVisibility());
        // Cell 2 switches the same row to a level condition: 20 levels needed, 8 still missing.
        tap(item(TOP, 2));
        assertEquals("需过20关游戏并领取过关红包，还差8关", text(row0, "showdesc"));
        // Cell 3 hides row 0 and uses row 1 for a sign-in streak, whose button starts
        // QianDaoActivity.
        tap(item(TOP, 3));
        assertEquals(View.GONE, row0.getVisibility());
        View row1 = item(TOP, "layout_task_1");
        assertEquals("需连续签到7天，当前已连续签到10天", text(row1, "showdesc"));
        assertEquals("去签到", text(row1, "btn"));
        tap(row1.findViewById(id("btn")));
        assertEquals(QianDaoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void tapOnSelectedClearsItAfterFirstLoadOnly() {
        open("hongbao");
        tap(item(TOP, 0));
        assertFalse(selected(TOP, 0));
        tap(item(TOP, 0));
        assertTrue(selected(TOP, 0));
        app.click("tixian_jilu");
        app.front().onBackPressed();
        app.follow();
        assertTrue(selected(TOP, 0));
        tap(item(TOP, 0));
        assertTrue(selected(TOP, 0));
    }

    @Test
    public void reloadWithFewerItemsDropsTheSelection() {
        open("hongbao");
        tap(item(TOP, 3));
        // The reload now answers one cell per list, so the chosen index 3 no longer exists,
        // nothing is chosen, and the top button asks for an amount.
        app.backend.answer(UNION, union(1, 0));
        app.click("tixian_jilu");
        app.front().onBackPressed();
        app.follow();
        assertFalse(selected(TOP, 0));
        tap("tx_hongbao_btn_top");
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordOpensWithdrawalDetail() {
        open("jinbi");
        app.click("tixian_jilu");
        assertEquals(DetailActivity.class, app.front().getClass());
        assertEquals("tixian", app.front().getIntent().getStringExtra("act"));
    }

    @Test
    public void withdrawNeedsASelectionAndABoundWeChat() {
        open("hongbao");
        // With no cell chosen, the coin button toasts first; once has_wechat is 0, the hongbao
        // button opens the bind prompt instead.
        tap("tx_jinbi_btn");
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast());
        AppConfig.userInfo.put("has_wechat", 0);
        tap("tx_hongbao_btn_top");
        assertTrue(dialogText().contains("请先绑定提现微信号"));
    }

    @Test
    public void paidWithdrawalShowsPaidNoticeAndReloads() {
        open("jinbi");
        app.backend.answer(UNION, union(1, 3));
        tap("tx_jinbi_btn");
        // pos=1 marks the coin list (the hongbao test sends pos=2); the request must carry the t
        // parameter after the amount.
        assertTrue(app.backend.requests().stream().anyMatch(r -> r.startsWith("POST " + UNION + " pos=1&amount=0.3&t=")));
        assertTrue(dialogText().contains("现金已到账"));
        assertTrue(dialogText().contains("1元已打款到微信，请查收"));
        // An immediately paid answer starts no status timer, and the screen reloads, giving two
        // GETs in total, the first cell still chosen.
        assertNull(tx.timer);
        assertEquals(2, app.backend.requests().stream().filter(r -> r.equals("GET " + UNION)).count());
        assertTrue(selected("tx_jinbi_list", 0));
    }

    @Test
    public void reviewedWithdrawalPollsUntilPaidAndStopsOnDestroy() throws InterruptedException {
        open("hongbao");
        tap("tx_hongbao_btn_top");
        assertTrue(app.backend.requests().stream().anyMatch(r -> r.startsWith("POST " + UNION + " pos=2&amount=0.3&")));
        assertTrue(dialogText().contains("提现审核中"));
        assertNotNull(tx.timer);
        // The status check runs on the screen's timer, so the loop sleeps in real time for up to
        // 50 × 200 ms = 10 s, settling after each pause until the paid notice appears.
        for (int i = 0; i < 50 && !dialogText().contains("现金已到账"); i++) {
            Thread.sleep(200);
            app.settle();
        }
        assertTrue(dialogText().contains("现金已到账"));
        // Polling reads cash/exchange/state; the timer is cleared once paid and started again by
        // the next withdrawal.
        assertTrue(app.backend.requests().contains("GET /api/v2/cash/exchange/state"));
        assertNull(tx.timer);
        tap("tx_hongbao_btn_top");
        assertNotNull(tx.timer);
        // Leaving through the back button must clear the running timer before the screen is gone.
        tap("back");
        app.follow();
        assertNull(tx.timer);
    }

    @Test
    public void withdrawalErrorsShowTheirDialogs() {
        open("jinbi");
        // Code 40354 with count 0 shows its title, and "ok" only closes the dialog.
        fail("{\"code\":40354,\"message\":\"余额不足\",\"details\":{\"title\":\"差一点\",\"count\":0}}");
        assertTrue(dialogText().contains("差一点"));
        tapDialog("ok");
        assertNull(AppRunner.dialog());
        // 40305 leads to sign-in, 40361 to the task tab, and 40306 shows the server message.
        fail("{\"code\":40305,\"message\":\"先签到\"}");
        tapDialog("confirm");
        assertEquals(QianDaoActivity.class.getName(), started().getComponent().getClassName());
        fail("{\"code\":40361,\"message\":\"做任务\"}");
        tapDialog("confirm");
        assertEquals(TabTaskAcitivity.class.getName(), started().getComponent().getClassName());
        fail("{\"code\":40306,\"message\":\"明天再来\"}");
        assertTrue(dialogText().contains("明天再来"));
        tapDialog("confirm");
        // 40360 without details shows nothing, and an unknown code such as 500 only toasts its
        // message.
        fail("{\"code\":40360,\"message\":\"去下载\"}");
        assertNull(AppRunner.dialog());
        fail("{\"code\":500,\"message\":\"系统繁忙\"}");
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        // 40360 with vdown_id 9 opens the task tab with taskid 9 and finishes this screen.
        fail("{\"code\":40360,\"message\":\"去下载\",\"details\":{\"vdown_id\":9}}");
        tapDialog("confirm");
        Intent task = started();
        assertEquals(TabTaskAcitivity.class.getName(), task.getComponent().getClassName());
        assertEquals(9, task.getIntExtra("taskid", 0));
        assertTrue(tx.isFinishing());
    }

    @Test
    public void balanceTipsWithCountWatchVideoAndShowReward() {
        open("jinbi");
        // With count 2, "ok" loads speed/index and an ad of type 34, then fetches user/info a
        // second time and shows the +100 reward.
        fail("{\"code\":40354,\"message\":\"余额不足\",\"details\":{\"count\":2}}");
        tapDialog("ok");
        assertTrue(app.backend.requests().contains("GET /api/v3/speed/index"));
        assertTrue(app.backend.requests().stream().anyMatch(r -> r.contains("/ads/action/load?") && r.endsWith("&type=34")));
        assertEquals(2, app.backend.requests().stream().filter(r -> r.equals("GET /api/v2/user/info")).count());
        assertTrue(dialogText().contains("金币 +100"));
    }

    @Test
    public void bindFromWeChatRowSendsRequestAndHidesLoadingOnReturn() {
        // The first tap has no WeChat installed and only toasts; after install the tap starts
        // WeChat and stores a bind state with the fixed prefix.
        app.backend.answer(UNION, union(0, 0));
        open("jinbi");
        tap("bindwx");
        assertEquals("绑定失败，请先安装微信", ShadowToast.getTextOfLatestToast());
        app.installApp("com.tencent.mm");
        tap("bindwx");
        assertEquals("com.tencent.mm", started().getComponent().getPackageName());
        assertTrue(AppConfig.wxBindState.startsWith("dyxx240821_bind_"));
        // Feeding the code back for that state must post wx/bind, hide the loading dialog and
        // leave this screen in front.
        app.weChatAnswers(AppConfig.wxBindState, "code1");
        assertTrue(app.backend.requests().contains("POST /api/v2/wx/bind code=code1"));
        assertEquals(tx, app.front());
        assertNull(AppRunner.dialog());
    }

    @Test
    public void eachBindPromptStartsTheBindOnlyWithWeChat() {
        open("jinbi");
        // Without WeChat installed, confirming the bind prompt leads to a second dialog offering
        // to bind.
        AppConfig.userInfo.put("has_wechat", 0);
        tap("tx_jinbi_btn");
        tapDialog("confirm");
        assertTrue(dialogText().contains("去绑定"));
        app.installApp("com.tencent.mm");
        for (String button : new String[] {"tx_jinbi_btn", "tx_hongbao_btn", "tx_hongbao_btn_top"}) {
            // Clearing the state before each button proves that every one of the three buttons
            // starts its own bind.
            AppConfig.wxBindState = "";
            tap(button);
            tapDialog("confirm");
            assertTrue(AppConfig.wxBindState.startsWith("dyxx240821_bind_"));
        }
    }

    @Test
    public void tutorialAfterResultDialogOpensPlayerOrIsTurnedOff() {
        // After a paid withdrawal, confirming the result opens a tutorial dialog whose button
        // starts the player with the video URL.
        open("jinbi");
        app.backend.answer(UNION, union(1, 3));
        tap("tx_jinbi_btn");
        tapDialog("tv_confirm");
        tapDialog("btn");
        Intent player = started();
        assertEquals(PlayerJiaoChengActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://app.example/static/tutorial.mp4", player.getStringExtra("url"));
        tap("tx_jinbi_btn");
        // "channel" then "close" stores closejiaocheng as "1"; after that the result dialog closes
        // with no tutorial, and alert/state was sent twice over the three rounds.
        tapDialog("channel");
        tapDialog("close");
        assertEquals("1", LocalStorage.getInstance(tx).getString("closejiaocheng"));
        tap("tx_jinbi_btn");
        tapDialog("tv_confirm");
        assertNull(AppRunner.dialog());
        assertEquals(2, app.backend.requests().stream().filter(r -> r.contains("alert/state")).count());
    }

    @Test
    public void leavingGivesResultsOnlyWhenTaskScreenIsOpen() {
        // A result is set only when TabTaskAcitivity is open: otherwise back just finishes, and
        // with it open back gives RESULT_CANCELED with an intent.
        open("jinbi");
        tap("back");
        assertTrue(tx.isFinishing());
        assertNull(shadowOf(tx).getResultIntent());
        app.open(TabTaskAcitivity.class);
        open("jinbi").onBackPressed();
        assertTrue(tx.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tx).getResultCode());
        assertNotNull(shadowOf(tx).getResultIntent());
        open("jinbi");
        // With the task screen open, the 40360 task jump returns RESULT_OK with taskid 9 instead
        // of starting an activity.
        fail("{\"code\":40360,\"message\":\"去下载\",\"details\":{\"vdown_id\":9}}");
        tapDialog("confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(tx).getResultCode());
        assertEquals(9, shadowOf(tx).getResultIntent().getIntExtra("taskid", 0));
        assertNull(started());
    }
}
