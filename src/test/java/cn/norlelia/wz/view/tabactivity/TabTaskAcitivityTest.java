package cn.norlelia.wz.view.tabactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import config.AppConfig;

public class TabTaskAcitivityTest extends TaskScreens {
    public TabTaskAcitivityTest() {
        super(TabTaskAcitivity.class, "POST /api/v3/zhuan2/index", "items", "/api/v3/zhuan2/done", "iv_lingqu", "iv_open");
    }

    @Test
    public void navigationRowsOpenTheirScreensOrCloseThisOne() {
        AppConfig.useVideoSdk = true;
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
        screen = app.open(TabTaskAcitivity.class, new Intent(RuntimeEnvironment.getApplication(), TabTaskAcitivity.class).putExtra("taskid", 13));
        assertTrue(dialog().contains("[+1200] [+20]"));
        TabTaskAcitivity tasks = (TabTaskAcitivity) screen;
        tasks.onActivityResult(69, Activity.RESULT_CANCELED, null);
        tasks.onActivityResult(69, Activity.RESULT_OK, new Intent().putExtra("taskid", 27));
        app.settle();
        assertTrue(dialog().startsWith("[关闭] [+1500] [+20]"));
    }

    /** The calendar's part: events kept in memory, found by title. */
    public static class Calendar extends ContentProvider {
        final List<ContentValues> events = new ArrayList<>();

        ContentValues event(String title, long start) {
            ContentValues e = new ContentValues();
            e.put(Events.TITLE, title);
            e.put(Events.DTSTART, start);
            events.add(e);
            return e;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (args == null) cursor.addRow(new Object[]{1});
            else for (ContentValues e : events) if (args[0].equals(e.get(Events.TITLE))) cursor.addRow(new Object[]{e.get(columns[0])});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (values.containsKey(Events.TITLE)) events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            events.removeIf(e -> args[0].equals(e.get(Events.TITLE)));
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    static String event(String title, int day, int repeat) {
        return "{\"title\":\"" + title + "\",\"description\":\"\",\"remindertime\":\"" + day * 86400L + "\",\"enddate\":\""
                + (day + 1) * 86400L + "\",\"previousdate\":5,\"is_repeat\":" + repeat + ",\"is_del\":0}";
    }

    @Test
    public void calendarTaskAsksForThePermissionThenAddsRepeatsAndDeletesEvents() {
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        long day = 86400000L;
        calendar.event("daily", 1000 * day);
        calendar.event("once", 1000 * day);
        calendar.event("old", day);
        app.backend.answer("/api/v2/calendar/index", ok("{\"data\":[" + event("daily", 1010, 1) + "," + event("once", 1001, 0) + ","
                + event("new", 1000, 0) + ",{\"title\":\"old\",\"is_del\":1}]}"));
        open(row(3, 0, ""));
        tap("t3");
        press("open");
        String[] calendarAccess = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        assertEquals(calendarAccess[1], shadowOf(screen).getLastRequestedPermission().requestedPermissions[1]);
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
