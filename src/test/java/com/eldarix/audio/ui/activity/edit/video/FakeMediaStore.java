/*
 * Stands in for the media store's provider. Tests add audio and video files as rows holding path,
 * name, size, modification time in seconds and duration in milliseconds. query answers from the
 * list chosen by the URI path. The rows live in static lists, so install runs first to empty them
 * and to register the provider under the media store authority.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's media store for the tests: the audio and video files a test adds, as MediaStore rows. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance itself. The rows outlast a test
     * until install clears them.
     */
    private static final List<Object[]> AUDIO = new ArrayList<>();
    private static final List<Object[]> VIDEO = new ArrayList<>();

    /** Registers the provider under MediaStore's authority, empty. */
    public static void install() {
        AUDIO.clear();
        VIDEO.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public static void addAudio(File f, int durationMs) {
        AUDIO.add(row(f, durationMs));
    }

    public static void addVideo(File f, int durationMs) {
        VIDEO.add(row(f, durationMs));
    }

    private static Object[] row(File f, int durationMs) {
        // The modification time is divided down to seconds, so 1700000100000 ms becomes
        // 1700000100.
        return new Object[]{f.getPath(), f.getName(), f.length(), f.lastModified() / 1000, durationMs};
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, "duration"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Selection, arguments and sort order are ignored. Any URI path containing /video/ gets
        // every video row in the order added, /audio/ gets every audio row, and anything else gets
        // none.
        for (Object[] row : uri.getPath().contains("/video/") ? VIDEO : uri.getPath().contains("/audio/") ? AUDIO : new ArrayList<Object[]>()) {
            cursor.addRow(row);
        }
        return projection == null ? cursor : project(cursor, columns, projection);
    }

    /** The rows with only the asked columns, in the asked order. */
    private static Cursor project(MatrixCursor all, String[] columns, String[] projection) {
        MatrixCursor out = new MatrixCursor(projection);
        while (all.moveToNext()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                for (int c = 0; c < columns.length; c++) {
                    if (columns[c].equals(projection[i])) {
                        // Text columns are copied as strings, while size, time and duration are
                        // copied as longs. An asked column not in the list stays null. For
                        // example, {DISPLAY_NAME, "duration"} on a 3000 ms beach.mp4 row gives
                        // {"beach.mp4", 3000L}.
                        row[i] = all.getType(c) == Cursor.FIELD_TYPE_STRING ? all.getString(c) : (Object) all.getLong(c);
                    }
                }
            }
            out.addRow(row);
        }
        all.close();
        // The full cursor is closed and only the projected copy goes back to the caller.
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
