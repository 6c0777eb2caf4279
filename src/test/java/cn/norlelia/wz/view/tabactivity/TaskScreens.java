/*
 * Shared test jobs for the two task tab screens; each subclass passes the screen class and its
 * request names, and every @Test here runs once per subclass. A test builds the list answer from
 * row JSON, opens the screen through AppRunner, then taps rows and dialog views and checks the
 * texts, started intents and sent requests. The row, tap, press and opened helpers all read the
 * current screen, so open must run first. end resets the static SDK and config flags the tests
 * change, so no state leaks into the next test.
 */
package cn.norlelia.wz.view.tabactivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.zy.dyxx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.norlelia.wz.view.activity.WaiMaiActivity;
import config.AppConfig;
import device.DeviceIdFetcher;
import device.idservice.DeviceIdBinderTest;
import support.AppRunner;
import util.AppUtils;

/** The jobs both task screens have, run on each; a subclass names the screen and its calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class TaskScreens {
    /**
     * Expected as the Moku userId and as the suffix after the t value in videodown3 posts.
     */
    static final String UUID = "5d2c7b1e9a4f4c3b8e6d0a1f2b3c4d5e";
    final Class<? extends Activity> type;
    /** the list request ("METHOD /path"), its key, the claim path, the trial dialog's start and open buttons */
    final String list, key, done, start, launch;
    AppRunner app;
    Activity screen;

    TaskScreens(Class<? extends Activity> type, String list, String key, String done, String start, String launch) {
        this.type = type;
        this.list = list;
        this.key = key;
        this.done = done;
        this.start = start;
        this.launch = launch;
    }

    @Before
    public void begin() {
        app = new AppRunner();
        // Every test starts logged in; the sign-in test switches this off to reach the login
        // screen.
        AppConfig.isLoggedIn = true;
    }

    @After
    public void end() {
        app.stop();
        TTAdSdk.barClick = false;
        TTAdSdk.closeDelayMs = 0;
        SpeechVoiceSdk.fill = true;
        AppConfig.useVideoSdk = false;
        AppConfig.oaid = AppConfig.imei = "";
    }

    /**
     * Wraps data in the success envelope, e.g. ok("{}") gives {"code":0,"data":{}}.
     */
    static String ok(String data) {
        return "{\"code\":0,\"data\":" + data + "}";
    }

    /** A list row titled t{id}, or d{id} when done (st 2). */
    static String row(int id, int st, String more) {
        // more is raw JSON appended after "text", so it must be empty or start with a comma; e.g.
        // row(6, 0, ",\"jinbi\":800") gives {"id":6,"st":0,"title":"t6","text":"go","jinbi":800}.
        return "{\"id\":" + id + ",\"st\":" + st + ",\"title\":\"" + (st == 2 ? "d" : "t") + id + "\",\"text\":\"go\"" + more + "}";
    }

    static String rows(int st, int... ids) {
        StringBuilder out = new StringBuilder();
        // A comma goes before every row except the first, e.g. rows(2, 7, 8) gives the d7 and d8
        // rows.
        for (int id : ids) out.append(out.length() > 0 ? "," : "").append(row(id, st, ""));
        return out.toString();
    }

    void open(String rows) {
        // The answer is keyed by path alone, e.g. "POST /api/v3/zhuan2/index" registers
        // "/api/v3/zhuan2/index", and the rows sit under this screen's key.
        app.backend.answer(list.substring(list.indexOf(' ') + 1), ok("{\"" + key + "\":[" + rows + "]}"));
        screen = app.open(type);
    }

    /** The row with this title ("" is the sign-in row, which shows none). */
    View row(String title) {
        // Rows are matched by the text of their title view in list order; null means no row is
        // shown, as for the st 3 row.
        ViewGroup content = screen.findViewById(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View row = content.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) return row;
        }
        return null;
    }

    String btn(String title) {
        TextView btn = row(title).findViewById(R.id.btn);
        // Gives the button text and the resource name of its background, e.g. "go task_btn_lan",
        // so colour changes can be asserted as strings.
        return btn.getText() + " " + screen.getResources().getResourceEntryName(shadowOf(btn.getBackground()).getCreatedFromResId());
    }

    /** Taps a row; the intents for other apps it started. */
    List<String> tap(String title) {
        row(title).performClick();
        app.settle();
        return app.follow();
    }

    /** Taps a view of the dialog in front; the intents for other apps it started. */
    List<String> press(String id) {
        // The id is resolved by name in com.zy.dyxx and clicked in the front dialog; it fails if
        // no dialog is shown.
        AppRunner.dialog().findViewById(screen.getResources().getIdentifier(id, "id", "com.zy.dyxx")).performClick();
        app.settle();
        return app.follow();
    }

    /** What each row opens, in order: screen[:act][:isfinsh]. */
    String opened(String... titles) {
        StringBuilder out = new StringBuilder();
        for (String title : titles) {
            row(title).performClick();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The regex drops everything up to the last dot, leaving e.g. "VideoActivity", and
            // ":false" is added from isfinsh; each click must start an activity, or the null
            // intent fails here.
            out.append(i.getComponent().getClassName().replaceAll(".*\\.", ""))
                    .append(i.hasExtra("act") ? ":" + i.getStringExtra("act") : "")
                    .append(i.hasExtra("isfinsh") ? ":" + i.getBooleanExtra("isfinsh", false) : "").append(' ');
        }
        return out.toString().trim();
    }

    static String dialog() {
        return AppRunner.texts(AppRunner.dialog().getWindow().getDecorView());
    }

    boolean sent(String request) {
        return app.backend.requests().contains(request);
    }

    String sentLike(String regex) {
        // Returns the first request matching the whole regex, in sent order, or null.
        for (String r : app.backend.requests()) if (r.matches(regex)) return r;
        return null;
    }

    void idle(long ms) {
        // Moves the main looper clock forward so delayed posts (countdowns, ad closes) run, then
        // settles the runner.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        app.settle();
    }

    /** The device counts time the app was in front. */
    void played(String pkg, long ms) {
        long now = System.currentTimeMillis();
        // Adds one usage record with ms of foreground time over the last minute, so code that
        // reads usage stats sees the trial app was played.
        shadowOf(screen.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 60000).setLastTimeStamp(now).setTotalTimeInForeground(ms).build());
    }

    /** The person goes to another app and comes back. */
    void leaveAndReturn() {
        // Opening and finishing another screen puts the task screen back in front, which is what
        // triggers its return handling.
        app.open(WaiMaiActivity.class).finish();
        app.follow();
    }

    @Test
    public void listShowsEachRowStateCachedFirstAndReloadsWhenACountdownEnds() {
        // Seven rows are answered but six shown, because the st 3 row t4 is left out.
        open(row(10, 0, "") + "," + row(4, 3, "") + "," + row(6, 0, ",\"jinbi\":800,\"redbag\":10,\"high\":1") + ","
                + row(31, 1, ",\"time\":90") + "," + row(30, 1, "") + "," + row(16, 2, "") + "," + row(23, 0, ",\"rate\":\"4500$12500\""));
        assertEquals(6, ((ViewGroup) screen.findViewById(R.id.content)).getChildCount());
        assertNull(row("t4"));
        // jinbi and redbag fill the reward labels, and high 1 adds the 最高 marks.
        assertEquals("[t6] (task_jinbi) [+800] [最高] [+10] [最高] [go]", AppRunner.texts(row("t6").findViewById(R.id.task)));
        assertEquals("go task_btn_lan", btn("t6"));
        // st 1 with time 90 shows a grey countdown from 00:01:30 whose last digit may already have
        // moved; st 1 without time shows the red claim button.
        assertTrue(btn("t31"), btn("t31").matches("00:01:3\\d task_btn_hui"));
        assertEquals("去领取 task_btn_hong", btn("t30"));
        assertEquals("go task_btn_hui", btn("d16"));
        // rate "4500$12500" splits into progress 4500 and a total of 12500, shown as 1.25万.
        assertEquals("[t23] [4500/1.25万] [go]", AppRunner.texts(row("t23").findViewById(R.id.task)));
        assertEquals(4500, ((ProgressBar) row("t23").findViewById(R.id.jindu_pro)).getProgress());

        // A failing reload (code 1) must keep the cached rows, so t6 still shows its blue button.
        app.backend.answer(list.substring(list.indexOf(' ') + 1), "{\"code\":1}");
        screen = app.open(type);
        assertEquals("go task_btn_lan", btn("t6"));
        app.backend.clearRequests();
        // Letting 91 s pass ends t31's 90 s countdown, which must request the list again.
        idle(91000);
        assertTrue(sent(list));
    }

    @Test
    public void signInRowOpensSignInForATaskAndLoggedOutRowsOpenLogin() {
        open(row(10, 0, ""));
        // The sign-in row shows no title, so it is found by "", and it starts sign-in for result
        // with request code 69.
        assertEquals("[签到]", AppRunner.texts(row("")));
        row("").performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(69, signIn.requestCode);
        assertEquals("QianDaoActivity", signIn.intent.getComponent().getClassName().replaceAll(".*\\.", ""));

        AppConfig.isLoggedIn = false;
        open(row(10, 0, "") + "," + row(6, 0, ""));
        // Logged out, both the sign-in row and a task row open the WeChat login screen.
        assertEquals("WxLoginActivity WxLoginActivity", opened("", "t6"));
    }

    @Test
    public void videoTaskSubmitsTheAdTicketWithItsId() {
        app.backend.answer("/api/v2/ads/action/reward", ok("{}"));
        open(row(13, 0, ""));
        tap("t13");
        assertTrue(dialog().contains("[+1200] [+20]"));
        // A reward answer without a ticket only toasts; with ticket tk9 the ad of type 20 loads,
        // videodown/index gets id and ticket, and the stored ticket is cleared.
        press("btn");
        assertEquals("请按要求完成任务", ShadowToast.getTextOfLatestToast());

        app.backend.answer("/api/v2/ads/action/reward", ok("{\"ticket\":\"tk9\"}"));
        press("btn");
        assertTrue(sentLike("GET /api/v2/ads/action/load\\?.*&type=20") != null);
        assertTrue(sent("POST /api/v2/videodown/index id=13&ticket=tk9"));
        assertEquals("", AppConfig.videoTicket);
        assertTrue(dialog().startsWith("[完成任务] [金币 +800]"));
    }

    @Test
    public void videoRewardTaskPaysWithTheZhuanTicketAndRefreshes() {
        open(row(9, 0, ""));
        app.backend.clearRequests();
        tap("t9");
        // Task 9 asks zhuan2/video for the ad, pays through ads/action/reward with type 9 and the
        // ticket, then reloads the list.
        assertTrue(sent("POST /api/v3/zhuan2/video type=1"));
        assertTrue(sent("POST /api/v2/ads/action/reward type=9&tid=tid-20240821-0001&ticket=tk-zvideo-61c0"));
        assertTrue(sent(list));
        assertTrue(dialog().startsWith("[金币 +100] [红包 +0.5元]"));
    }

    void startTrial27() {
        TTAdSdk.closeDelayMs = 5000;
        app.backend.answer("/api/v2/videodown2/index", ok("{\"coin\":1500,\"coupon\":20,\"budget_coin\":900,\"budget_coupon\":9,\"time\":12}"));
        open(row(27, 0, ""));
        tap("t27");
    }

    /** Plays the trial's ad; with a click on its download bar the app gets installed meanwhile. */
    void watch(boolean click) throws Exception {
        // Only a click on the ad's download bar counts, and the install happens while the ad still
        // plays, before the 5 s idle closes it.
        TTAdSdk.barClick = click;
        press("btn");
        if (click) app.installApp("com.trial.app");
        idle(5000);
    }

    @Test
    public void trialTaskNeedsTheBarClickThenHoldsBackAndOpensTheInstalledApp() throws Exception {
        startTrial27();
        // Without the bar click the task only toasts and never reports a click.
        watch(false);
        assertEquals("请按要求完成任务", ShadowToast.getTextOfLatestToast());
        assertFalse(sent("GET /api/v2/videodown2/click?id=27"));

        // With the click, down and index are sent, and the dialog shows the full reward, the
        // budgets and 12 s played.
        watch(true);
        assertTrue(sent("GET /api/v2/videodown2/down?id=27"));
        assertTrue(sent("POST /api/v2/videodown2/index id=27&ticket=tk-click-27a0"));
        assertTrue(dialog(), dialog().contains("[+1500] [+20] [金币:900] [提现券:9] [已试玩12秒]"));
        // Closing shows the pending reward; its button sends start and dismisses the dialog.
        press("close");
        assertTrue(dialog().startsWith("[待领奖励] [关闭] [金币:900]"));
        press("btn");
        assertTrue(sent("GET /api/v2/videodown2/start?id=27"));
        assertNull(AppRunner.dialog());

        // An answer carrying only coin pays the task on the next round.
        app.backend.answer("/api/v2/videodown2/index", ok("{\"coin\":1500}"));
        tap("t27");
        watch(true);
        assertTrue(dialog().startsWith("[完成任务] [金币 +1500]"));
    }

    @Test
    public void timedTrialsReportTheTimePlayedThenShowTheRemainingTimeOrPay() throws Exception {
        TTAdSdk.closeDelayMs = 5000;
        // Usage access starts off: t31 is paid by install alone, with an ad of type 30 and a post
        // whose t value ends in UUID.
        AppRunner.usageAccess(false);
        app.backend.answer("/api/v3/videodown3/index", ok("{\"coin\":2000,\"redbag\":0.3}"));
        open(rows(0, 30, 31));
        tap("t31");
        press(start);
        app.installApp("com.trial.b");
        idle(5000);
        assertTrue(sentLike("GET /api/v2/ads/action/load\\?.*&type=30") != null);
        assertTrue(sentLike("POST /api/v3/videodown3/index\\?id=31&ticket=tk-trial-30c4&t=\\d+" + UUID) != null);
        assertTrue(dialog().startsWith("[完成任务] [金币 +2000] [红包 +0.3元]"));

        tap("t30");
        press(start);
        // Without usage access, t30's open button leads to the usage access settings.
        assertTrue(press(launch).toString().contains("USAGE_ACCESS_SETTINGS"));

        AppRunner.usageAccess(true);
        app.backend.answer("/api/v3/videodown3/index", ok("{\"time\":20}"));
        tap("t30");
        press(start);
        assertTrue(sentLike("GET /api/v2/ads/action/load\\?.*&type=29") != null);
        // Foreground time is recorded before and after the install; the post must carry the played
        // value after t, followed by UUID.
        played("com.trial.a", 15000);
        app.installApp("com.trial.a");
        played("com.trial.a", 30000);
        idle(5000);
        assertTrue(sentLike("POST /api/v3/videodown3/index\\?id=30&ticket=tk-trial-30c4&t=30000\\d\\d" + UUID) != null);
        assertTrue(dialog(), dialog().contains("com.trial.a”并注册\n2、完成注册后体验40秒"));
        // The open button launches the trial app; each return posts again, so two posts for id 30
        // and a new remaining time.
        assertTrue(press(launch).toString().contains("com.trial.a"));
        app.backend.answer("/api/v3/videodown3/index", ok("{\"time\":35}"));
        leaveAndReturn();
        assertEquals(2, app.backend.requests().stream().filter(r -> r.contains("?id=30&ticket")).count());
        assertTrue(dialog(), dialog().contains("体验25秒"));
        press(launch);
        // An answer with coin and redbag on the next return pays the task.
        app.backend.answer("/api/v3/videodown3/index", ok("{\"coin\":3000,\"redbag\":0.5}"));
        leaveAndReturn();
        assertTrue(dialog().startsWith("[完成任务] [金币 +3000] [红包 +0.5元]"));
    }

    @Test
    public void backFromTheTrialAppTheEndCallPaysOrShowsThePendingRewardAgain() throws Exception {
        startTrial27();
        watch(true);
        press("btn");
        // After start, each return posts videodown2/end with the start ticket; a budget answer
        // shows the pending dialog again and a coin answer pays.
        app.backend.answer("/api/v2/videodown2/end", ok("{\"budget_coin\":900,\"budget_coupon\":9,\"time\":30}"));
        leaveAndReturn();
        assertTrue(sent("POST /api/v2/videodown2/end id=27&ticket=tk-start-27b1"));
        assertTrue(dialog().startsWith("[待领奖励] [关闭] [金币:900] [提现券:9] [已试玩30秒]"));
        press("btn");
        app.backend.answer("/api/v2/videodown2/end", ok("{\"coin\":1500}"));
        leaveAndReturn();
        assertTrue(dialog().startsWith("[完成任务] [金币 +1500]"));
    }

    @Test
    public void voiceTaskReportsEachSignedStepAndSumsThemWhenClosed() {
        String ticket = ok("{\"ticket\":\"tk-v\",\"coin\":150}");
        // The four answers are given in turn to successive voice/index requests, so the code 1
        // answer fails one step of the run.
        app.backend.answerSequence("/api/v2/voice/index", ticket, ticket, "{\"code\":1}", ticket);
        open(row(15, 0, ""));
        // With no voice ad fill the tap only toasts that requests are too frequent.
        SpeechVoiceSdk.fill = false;
        tap("t15");
        assertEquals("广告请求频繁，请稍后重试", ShadowToast.getTextOfLatestToast());

        SpeechVoiceSdk.fill = true;
        tap("t15");
        idle(1000);
        assertNull(AppRunner.dialog());

        tap("t15");
        idle(1000);
        String last = sentLike("POST /api/v2/voice/index stepnum=1.*");
        // Each step is posted with tagid, icpm 20.0, the ticket and a sign, which must equal
        // AppUtils.sign of tagid followed by "20.0".
        Matcher step = Pattern.compile(".*tagid=(\\w+)&icpm=20.0&ticket=tk-v&sign=(\\w+)").matcher(last);
        assertTrue(last, step.matches());
        assertEquals(AppUtils.sign(step.group(1) + "20.0"), step.group(2));
        assertTrue(dialog().startsWith("[语音红包] [金币 +150]"));
    }

    @Test
    public void partnerTasksOpenTheAnsweredLinkOrAskToInstallTheApp() {
        open(row(16, 0, "") + "," + row(18, 2, ""));
        // t16 starts an external link whose intent contains the alipays scheme.
        assertTrue(tap("t16").toString().contains("alipays://"));
        // From here, intents no app can handle fail, so d18 falls back to asking for its app to be
        // installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap("d18");
        assertEquals("请先安装美团App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotTaskStartsMokuWithTheOaidElseTheImei() {
        // A device with only the MSA id service: it answers the OAID the registration sends.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"));
        // The other id service is also made unbindable, and the MSA bind intent is served by the
        // test binder.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.bun.msa.action.bindto.service")
                .setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService"), null, new DeviceIdBinderTest.Service("com.bun.lib.MsaIdInterface", null));
        // The update registers the device, posting oaid 1:id and an empty imei.
        new DeviceIdFetcher(RuntimeEnvironment.getApplication(), null).update();
        app.settle();
        assertTrue(sentLike("POST /api/v2/device/register androidid=.*&oaid=1:id&imei=&.*") != null);
        open(row(25, 0, "") + "," + row(25, 2, ""));
        tap("t25");
        MokuOptions options = MokuHelper.started.get(MokuHelper.started.size() - 1);
        // With an oaid known, Moku gets UUID as userId and that oaid, with imei null.
        assertEquals(UUID + " 1:id null", options.getString("userId") + " " + options.getString("oaid") + " " + options.getString("imei"));
        // With the oaid empty and an imei set, the next start passes the imei and a null oaid.
        AppConfig.oaid = "";
        AppConfig.imei = "im-1";
        tap("d25");
        options = MokuHelper.started.get(MokuHelper.started.size() - 1);
        assertEquals("null im-1", options.getString("oaid") + " " + options.getString("imei"));
    }

    @Test
    public void claimRowPaysAndRefreshes() {
        // An st 1 row claims through the subclass's claim path with its id, shows a doubling
        // offer, and closing reloads the list.
        open(row(30, 1, ""));
        tap("t30");
        assertTrue(sent("POST " + done + " id=30"));
        assertTrue(dialog().startsWith("[完成任务] [金币 +300] [红包 +0.2元]"));
        assertTrue(dialog().contains("[翻倍领取]"));
        app.backend.clearRequests();
        press("close");
        assertTrue(sent(list));
    }
}
