/*
 * Runs the shared TaskScreens jobs against the main task tab, which POSTs zhuan2/index, reads
 * "items" and claims through zhuan2/done, plus jobs only this screen has. These are a taskid
 * handed in by intent or by the sign-in result, and a calendar task that asks for permission
 * before syncing events.
 */
package cn.norlelia.wz.view.tabactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract.Events;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

import config.AppConfig;
import support.DeviceCalendar;

public class TabTaskAcitivityTest extends TaskScreens {
    public TabTaskAcitivityTest() {
        // The trial dialog here starts with iv_lingqu and opens the app with iv_open.
        super(TabTaskAcitivity.class, "POST /api/v3/zhuan2/index", "items", "/api/v3/zhuan2/done", "iv_lingqu", "iv_open");
    }

    @Test
    public void navigationRowsOpenTheirScreensOrCloseThisOne() {
        AppConfig.useVideoSdk = true;
        // Rows 1, 2 and 4 only exist here, so the share dialog, phone settings and wheel screens
        // are checked on top of the common ones; t32 finishes the screen.
        open(rows(0, 1, 2, 4, 7, 8, 14, 17, 21, 22, 24, 26, 32) + "," + rows(2, 1, 4, 7, 8, 14, 21, 22, 24, 26));
        assertEquals("ShareDialog SettingPhoneActivity ZhuanPanActivity TabSVideoSdkAcitivity TabHomeSdkActivity WebDouYinActivity "
                + "WaiMaiActivity DetailActivity:kankan VideoActivity:false BdNewsListActivity:false CsjNewsActivity",
                opened("t1", "t2", "t4", "t7", "t8", "t14", "t17", "t21", "t22", "t24", "t26"));
        assertEquals("ShareDialog ZhuanPanActivity TabSVideoSdkAcitivity TabHomeSdkActivity WebDouYinActivity DetailActivity:kankan "
                + "VideoActivity:true BdNewsListActivity:true CsjNewsActivity", opened("d1", "d4", "d7", "d8", "d14", "d21", "d22", "d24", "d26"));
        row("t32").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void taskidOfTheIntentOrOfTheSignInResultStartsThatTask() {
        // taskid 13 in the intent opens that task's dialog at once, showing +1200 and +20.
        screen = app.open(TabTaskAcitivity.class, new Intent(RuntimeEnvironment.getApplication(), TabTaskAcitivity.class).putExtra("taskid", 13));
        assertTrue(dialog().contains("[+1200] [+20]"));
        TabTaskAcitivity tasks = (TabTaskAcitivity) screen;
        // Request code 69 is the sign-in result: a cancelled result does nothing, while RESULT_OK
        // with taskid 27 opens task 27's dialog.
        tasks.onActivityResult(69, Activity.RESULT_CANCELED, null);
        tasks.onActivityResult(69, Activity.RESULT_OK, new Intent().putExtra("taskid", 27));
        app.settle();
        assertTrue(dialog().startsWith("[关闭] [+1500] [+20]"));
    }

    static String event(String title, int day, int repeat) {
        // Times are in seconds: day 1010 gives remindertime 87264000 and enddate 87350400, the
        // next day.
        return "{\"title\":\"" + title + "\",\"description\":\"\",\"remindertime\":\"" + day * 86400L + "\",\"enddate\":\""
                + (day + 1) * 86400L + "\",\"previousdate\":5,\"is_repeat\":" + repeat + ",\"is_del\":0}";
    }

    @Test
    public void calendarTaskAsksForThePermissionThenAddsRepeatsAndDeletesEvents() {
        DeviceCalendar calendar = app.calendar;
        long day = 86400000L;
        // The device starts with "daily" and "once" on day 1000 and "old" on day 1, given in
        // milliseconds.
        calendar.event("daily", 1000 * day);
        calendar.event("once", 1000 * day);
        calendar.event("old", day);
        // The server lists daily as repeating on day 1010, once on day 1001, a new event on day
        // 1000, and old with is_del 1.
        app.backend.answer("/api/v2/calendar/index", ok("{\"data\":[" + event("daily", 1010, 1) + "," + event("once", 1001, 0) + ","
                + event("new", 1000, 0) + ",{\"title\":\"old\",\"is_del\":1}]}"));
        open(row(3, 0, ""));
        tap("t3");
        press("open");
        String[] calendarAccess = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        assertEquals(calendarAccess[1], shadowOf(screen).getLastRequestedPermission().requestedPermissions[1]);
        // Denying both permissions makes the next "open" lead to the app's details settings.
        screen.onRequestPermissionsResult(1, calendarAccess, new int[]{-1, -1});

        tap("t3");
        assertTrue(press("open").toString().contains("APPLICATION_DETAILS_SETTINGS"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(calendarAccess);
        ((TabTaskAcitivity) screen).onActivityResult(0, Activity.RESULT_OK, null);
        app.settle();
        assertTrue(sent("GET /api/v2/calendar/index"));
        assertEquals("daily new once once", calendar.events.stream().map(e -> e.getAsString(Events.TITLE)).sorted().collect(Collectors.joining(" ")));
    }
}
