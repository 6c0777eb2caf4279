/*
 * Drives MainActivity through the commands the game script sends over JsbBridge, and checks which
 * screens it starts, what it stores, what it sends back to the script and which backend requests
 * it makes. start() gives each test a fresh AppRunner, which resets the shared AppConfig statics,
 * starts the backend and opens MainActivity. stop() shuts that backend down and resets
 * TTAdSdk.closeDelayMs, a static that some tests raise. Backend answers are set with
 * app.backend.answer before the call that needs them. Requests are then checked as "METHOD path
 * body" strings, by exact match or by counting a prefix.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cocos.lib.JsbBridge;
import com.zy.dyxx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.norlelia.wz.view.WxLoginActivity;
import cn.norlelia.wz.view.activity.DetailActivity;
import cn.norlelia.wz.view.activity.QianDaoActivity;
import cn.norlelia.wz.view.activity.TiXianNewActivity;
import cn.norlelia.wz.view.activity.WaiMaiActivity;
import cn.norlelia.wz.view.activity.ZhuanPanActivity;
import cn.norlelia.wz.view.custom.CustomApplication;
import cn.norlelia.wz.view.tabactivity.TabMineActivity;
import cn.norlelia.wz.view.tabactivity.TabTaskAcitivity;
import config.AppConfig;
import storage.LocalStorage;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Game-index answer with a single task, id 5. Its state is the %s argument and its shiwanid is
     * the %d argument, while taskcount 3 and taskid 27 stay fixed. offerBigReward passes a nonzero
     * shiwanid so that init fetches videodown3/index for that id.
     */
    private static final String TASKS = "{\"code\":0,\"data\":{\"tasklist\":[{\"id\":5,\"state\":\"%s\",\"num\":8}],\"taskcount\":3,\"taskid\":27,\"shiwanid\":%d}}";
    private AppRunner app;
    private MainActivity main;

    @Before
    public void start() {
        app = new AppRunner();
        main = app.open(MainActivity.class);
    }

    @After
    public void stop() {
        // closeDelayMs is static and the trial tests set it to 15000, so it is zeroed here before
        // the next test builds its runner.
        TTAdSdk.closeDelayMs = 0;
        app.stop();
    }

    /**
     * Unlike app.script, this does not call follow(): the first started Intent is taken off the
     * shadow's queue and returned unopened. It is null when the command started no screen.
     */
    private Intent command(String command) {
        JsbBridge.sendToNative(command, "");
        app.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The shadow records which drawable resource the volume ImageView was created from, so the
     * open and closed icons can be compared by id.
     */
    private int volumeIcon() {
        return shadowOf(main.mIvVolume.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void initShowsTheMainScreenWithTheGameDataOnce() {
        // The second init must not fetch the game index again: only one GET of /api/v3/game/index
        // is counted across both calls.
        app.script("init");
        assertEquals(R.drawable.ic_home_volume, volumeIcon());
        // The exact, ordered list of messages init sent to the script.
        assertEquals("[music|1, centerPos|0,-50]", JsbBridge.sent.toString());
        assertEquals(3, main.tasklist.size());
        assertEquals(3, main.taskcount);
        app.script("init");
        assertEquals(1, app.backend.requests().stream().filter(r -> r.startsWith("GET /api/v3/game/index")).count());
    }

    @Test
    public void musicTogglesTheStoredFlagThatTheNextInitShows() {
        // The "musicclose" key flips between "1" and "" on each music command, and the next init
        // reads it.
        app.script("music");
        assertEquals("1", LocalStorage.getInstance(main).getString("musicclose"));
        app.script("init");
        assertEquals(R.drawable.ic_home_volume_close, volumeIcon());
        assertTrue(JsbBridge.sent.contains("music|0"));
        app.script("music");
        assertEquals("", LocalStorage.getInstance(main).getString("musicclose"));
    }

    @Test
    public void menuCommandsOpenTheirScreens() {
        assertEquals(WxLoginActivity.class.getName(), command("sign").getComponent().getClassName());
        assertEquals(WxLoginActivity.class.getName(), command("login").getComponent().getClassName());
        assertEquals("jinbi", command("cash").getStringExtra("act"));
        assertNull(command("nosuchcommand"));
        // After logging in, the same commands lead elsewhere, and bigReward passes main.taskid
        // along as the "taskid" extra.
        AppConfig.isLoggedIn = true;
        main.taskid = 27;
        assertEquals(QianDaoActivity.class.getName(), command("sign").getComponent().getClassName());
        Intent cash = command("cash_1");
        assertEquals(TiXianNewActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals("hongbao", cash.getStringExtra("act"));
        assertEquals(TabTaskAcitivity.class.getName(), command("rebag").getComponent().getClassName());
        assertEquals(ZhuanPanActivity.class.getName(), command("phone").getComponent().getClassName());
        assertEquals(TabMineActivity.class.getName(), command("myself").getComponent().getClassName());
        assertEquals(27, command("bigReward").getIntExtra("taskid", -1));
        Intent pass = command("passphone");
        assertEquals(DetailActivity.class.getName(), pass.getComponent().getClassName());
        assertEquals("suipian", pass.getStringExtra("act"));
        // Once logged in, login starts no screen at all.
        assertNull(command("login"));
        // By the end of these commands, "haspalyguide" is stored as "1" and stopGuide has been
        // sent to the script.
        assertEquals("1", LocalStorage.getInstance(main).getString("haspalyguide"));
        assertTrue(JsbBridge.sent.contains("stopGuide|"));
    }

    @Test
    public void gameRewardEntriesFollowTheirState() {
        assertEquals(WxLoginActivity.class.getName(), command("tomorrow").getComponent().getClassName());
        AppConfig.isLoggedIn = true;
        app.backend.answer("/api/v3/game/index", String.format(TASKS, "1", 0));
        app.script("init");
        // With state "1", procredbag shows no toast.
        app.script("procredbag");
        assertNull(ShadowToast.getLatestToast());
        app.script("tomorrow");
        assertTrue(app.backend.requests().contains("POST /api/v3/game/reward id=5"));
        assertTrue(app.screen().contains("金币 +100"));
        app.click("close");
        app.backend.answer("/api/v3/game/index", String.format(TASKS, "2", 0));
        // resume() followed by settle() loads the index again, so the new answer's state is the
        // one the next tomorrow command sees.
        main.resume();
        app.settle();
        app.script("tomorrow");
        assertEquals("明天再领", ShadowToast.getTextOfLatestToast());
        app.backend.answer("/api/v3/game/index", String.format(TASKS, "0", 0));
        main.resume();
        app.settle();
        app.script("tomorrow");
        assertEquals("还需领5个过关红包", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameFinishedShowsAnInterstitialThenReloads() {
        app.script("gameFinished");
        assertTrue(app.backend.requests().contains("GET /api/v2/ads/action/load?minor=2&class=10001&channel=0&type=8"));
        assertEquals(1, sent("GET /api/v3/game/index"));
        app.backend.answer("/api/v2/ads/action/load", "{\"code\":40303}");
        app.script("gameFinished");
        assertEquals(2, sent("GET /api/v3/game/index"));
    }

    /**
     * Counts the backend requests that start with the prefix, for example "GET
     * /api/v3/game/index".
     */
    private long sent(String prefix) {
        return app.backend.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    /**
     * Puts the offer for this id on screen. init runs twice, yet videodown3/index is fetched only
     * once, and bigRewardShowing is set. The dialog text is rendered by AppRunner.texts, which
     * writes each TextView in brackets, hence "[+2000] [+30]".
     */
    private void offerBigReward(int id) {
        app.backend.answer("/api/v3/game/index", String.format(TASKS, "0", id));
        app.backend.answer("/api/v3/videodown3/index?id=" + id, "{\"code\":0,\"data\":{\"coin\":2000,\"coupon\":30}}");
        app.script("init");
        app.script("init");
        assertTrue(AppConfig.bigRewardShowing);
        assertEquals(1, app.backend.requests().stream().filter(r -> r.startsWith("GET /api/v3/videodown3/index")).count());
        assertTrue(app.screen().contains("[+2000] [+30]"));
    }

    @Test
    public void bigRewardCloseResetsTheTrialAndResumes() {
        offerBigReward(31);
        MainActivity.shiwanTicket = "t";
        app.click("iv_close");
        assertFalse(AppConfig.bigRewardShowing);
        assertEquals("", MainActivity.shiwanTicket);
        assertEquals(2, sent("GET /api/v3/game/index"));
        assertEquals(1, sent("GET /api/v3/videodown3/index"));
        assertNull(AppRunner.dialog());
        // A later offer for id 30 that answers code 1. After one resume the totals reach 4 index
        // loads and exactly 1 fetch for id 30.
        app.backend.answer("/api/v3/game/index", String.format(TASKS, "0", 30));
        app.backend.answer("/api/v3/videodown3/index?id=30", "{\"code\":1,\"message\":\"x\"}");
        main.resume();
        app.settle();
        assertEquals(4, sent("GET /api/v3/game/index"));
        assertEquals(1, sent("GET /api/v3/videodown3/index?id=30"));
    }

    @Test
    public void bigRewardWithoutUsageAccessAsksForIt() {
        AppRunner.usageAccess(false);
        offerBigReward(30);
        app.click("iv_lingqu");
        assertTrue(app.screen().contains("允许查看使用情况"));
        assertFalse(app.backend.requests().toString().contains("videodown3/start"));
    }

    @Test
    public void bigRewardTrialPaysForTheInstalledApp() {
        offerBigReward(30);
        // Replaces the answer set by offerBigReward, so the ticketed POST gets coin and redbag
        // data back.
        app.backend.answer("/api/v3/videodown3/index", "{\"code\":0,\"data\":{\"coin\":2000,\"redbag\":0.3}}");
        TTAdSdk.closeDelayMs = 15000;
        app.click("iv_lingqu");
        assertTrue(app.backend.requests().contains("GET /api/v3/videodown3/start?id=30"));
        app.installApp("com.example.trial");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        app.settle();
        assertTrue(app.backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/v3/videodown3/index?id=30&ticket=")));
        assertTrue(app.screen().contains("完成任务"));
        app.click("close");
        assertEquals("", MainActivity.shiWanThreeInsertpackage);
    }

    @Test
    public void bigRewardTrialBranches() {
        AppConfig.isLoggedIn = true;
        offerBigReward(31);
        app.click("iv_lingqu");
        assertEquals("请按要求完成任务", ShadowToast.getTextOfLatestToast());
        app.backend.answer("/api/v3/videodown3/index", "{\"code\":0,\"data\":{\"time\":20}}");
        TTAdSdk.closeDelayMs = 15000;
        app.click("iv_lingqu");
        app.installApp("com.example.trial");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        app.settle();
        assertTrue(app.screen().contains("体验40秒"));
        app.backend.answer("/api/v3/videodown3/index", "{\"code\":0,\"data\":{\"coin\":500,\"redbag\":0.3}}");
        app.open(WaiMaiActivity.class).finish();
        app.follow();
        assertTrue(app.screen().contains("完成任务"));
        assertNull(main.shiwanstepdialog);
        // The regex fixes id 31, the ticket and the trailing constant, and allows any digits for
        // t; exactly two such POSTs must have been sent.
        assertEquals(2, app.backend.requests().stream().filter(r -> r.matches("POST /api/v3/videodown3/index\\?id=31&ticket=tk-trial-30c4&t=\\d+5d2c7b1e9a4f4c3b8e6d0a1f2b3c4d5e")).count());
    }

    @Test
    public void weChatLoginAndBind() {
        WxLoginActivity login = app.open(WxLoginActivity.class);
        app.click("wx_login");
        assertEquals("登录失败，请先安装微信", ShadowToast.getTextOfLatestToast());
        app.installApp("com.tencent.mm");
        app.click("wx_login");
        app.weChatAnswers(app.weChatState, "c1");
        assertTrue(app.backend.requests().contains("POST /api/v2/wx/login code=c1"));
        assertTrue(AppConfig.isLoggedIn);
        assertTrue(login.isFinishing());
        // The flag is cleared, then CustomApplication.onCreate runs again and must restore
        // isLoggedIn.
        AppConfig.isLoggedIn = false;
        ((CustomApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(AppConfig.isLoggedIn);
        // An answer whose state equals wxBindState goes to the bind endpoint and is followed by a
        // user-info fetch. The requests were cleared just before, so the list holds exactly those
        // two.
        AppConfig.wxBindState = "s_bind_1";
        app.backend.clearRequests();
        app.weChatAnswers("s_bind_1", "c2");
        assertEquals("[POST /api/v2/wx/bind code=c2, GET /api/v2/user/info]", app.backend.requests().toString());
    }
}
