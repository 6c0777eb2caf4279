package support;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;

import java.util.ArrayList;
import java.util.List;

/** The device's calendar provider: events kept in memory, found by title. */
public class DeviceCalendar extends ContentProvider {
    public final List<ContentValues> events = new ArrayList<>();

    public ContentValues event(String title, long start) {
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
