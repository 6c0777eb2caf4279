/*
 * Writes to and reads from the system calendar provider, keying events only by their title.
 * addEvent inserts an event into the first calendar found, creating a local one when there is
 * none, and then adds a reminder row for that event. deleteEvent removes every event with a given
 * title, and getEventTime reads the latest start. Provider errors such as a missing calendar
 * permission surface as RuntimeException and are caught and logged, so callers get no exception,
 * only a silent no-op or a time of 0.
 */
package util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

/**
 * Reminder events in the system calendar, found by their title.
 */
public class CalendarHelper {
    /**
     * Used as the name, account and owner of the local calendar created when the device has none.
     */
    private static final String ACCOUNT = "dyxx";

    /**
     * Adds an event with a reminder previousDate minutes before it; isRepeat 1 repeats it daily
     * for 14 days.
     */
    public static void addEvent(Context context, String title, String description, long startMillis, long endMillis, int previousDate, int isRepeat) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues event = new ContentValues();
            // calendarId may create a calendar, so adding an event can also add a calendar first.
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId(context));
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            // The provider requires an event time zone; the device's current zone is stored.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // A repeating event carries DURATION instead of DTEND, as the provider requires. It
            // repeats daily for 14 occurrences; a start at 10:00 with an end at 10:30 gives
            // "P1800S", and an end before the start gives "P0S".
            if (isRepeat == 1) {
                event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=14");
                event.put(CalendarContract.Events.DURATION, "P" + Math.max(0, (endMillis - startMillis) / 1000) + "S");
            } else {
                event.put(CalendarContract.Events.DTEND, endMillis);
            }
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // A null uri means the provider refused the insert, and no reminder is added then.
            if (uri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            // The event id is the last path segment of the returned uri, so "events/42" gives 42.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            // previousDate counts minutes before the start, so 10 alerts ten minutes early.
            reminder.put(CalendarContract.Reminders.MINUTES, previousDate);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (RuntimeException e) {
            Log.w("CalendarHelper", "addEvent: " + e);
        }
    }

    public static void deleteEvent(Context context, String title) {
        try {
            // Deletes every event whose title matches exactly, in any calendar, including events
            // this class did not create.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE + "=?", new String[]{title});
        } catch (RuntimeException e) {
            Log.w("CalendarHelper", "deleteEvent: " + e);
        }
    }

    /** Start time of the latest event with this title, or 0 when there is none. */
    public static long getEventTime(Context context, String title) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.DTSTART}, CalendarContract.Events.TITLE + "=?", new String[]{title},
                CalendarContract.Events.DTSTART + " DESC")) {
            // Sorted by DTSTART descending, so the first row is the latest start; for a repeating
            // event this is the series' first start, not its next occurrence.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            Log.w("CalendarHelper", "getEventTime: " + e);
            return 0;
        }
    }

    /** The first calendar on the device, or a local one made for the app. */
    private static long calendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Any existing calendar is used, whichever account it belongs to; only when there is none
        // is a local one created.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        // Inserting a calendar requires the sync-adapter flag, with the account name and type, in
        // the uri.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        Uri created = resolver.insert(uri, calendar);
        // Falls back to id 1 when the insert returns no uri.
        return created == null ? 1 : Long.parseLong(created.getLastPathSegment());
    }
}
