package com.eldarix.audio.ui.activity.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.eldarix.audio.App;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone's media stack reports for real files, registered with Robolectric's shadows: the
 * player's duration, the retriever's metadata and frames, the extractor's audio track (all read
 * from the file by the bundled ffmpeg), and MediaStore rows in a "media" provider.
 */
public final class DeviceMedia {
    private DeviceMedia() {
    }

    /** Paths registered in this test. */
    private static final Set<String> TRACKED = new HashSet<>();

    /**
     * The extractor of a device reads any real file, also the ones the app makes while it runs
     * (e.g. a copy in its work folder): it reports what ffmpeg reads from the file.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        protected void setDataSource(String path) {
            if (new File(path).isFile() && !TRACKED.contains(path)) {
                try {
                    register(new File(path));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            super.setDataSource(path);
        }

        @Resetter
        public static void reset() {
            ShadowMediaExtractor.reset();
            TRACKED.clear();
        }
    }

    /** Registers what the media stack reports for f; returns its duration in ms. */
    public static int register(File f) throws Exception {
        return register(f, f.getPath());
    }

    /** Registers, for the file at path, what the media stack reports for f (a byte copy of it). */
    static int register(File f, String path) throws Exception {
        String info = probe(f);
        Matcher d = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+)").matcher(info);
        assertTrue("no duration: " + info, d.find());
        int ms = ((Integer.parseInt(d.group(1)) * 60 + Integer.parseInt(d.group(2))) * 60
                + Integer.parseInt(d.group(3))) * 1000 + Integer.parseInt(d.group(4)) * 10;
        DataSource ds = DataSource.toDataSource(path);
        ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        if (!TRACKED.add(path)) {
            return ms;
        }
        Matcher a = Pattern.compile("Audio: .*?, (\\d+) Hz, (mono|stereo)[^\\n]*?(?:, (\\d+) kb/s)?\\n").matcher(info);
        if (a.find()) {
            MediaFormat format = MediaFormat.createAudioFormat("audio/" + f.getName().substring(f.getName().lastIndexOf('.') + 1),
                    Integer.parseInt(a.group(1)), "mono".equals(a.group(2)) ? 1 : 2);
            format.setLong(MediaFormat.KEY_DURATION, ms * 1000L);
            if (a.group(3) != null) {
                format.setInteger(MediaFormat.KEY_BIT_RATE, Integer.parseInt(a.group(3)) * 1000);
            }
            ShadowMediaExtractor.addTrack(ds, format, new byte[0]);
        }
        Matcher v = Pattern.compile("Video: [^\\n]*?, (\\d{2,5})x(\\d{2,5})").matcher(info);
        if (v.find()) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, v.group(1));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, v.group(2));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            registerFrames(f, ds, ms);
        }
        return ms;
    }

    /** A file that is no media (e.g. a broken download): the retriever refuses it, as a phone's does. */
    static void unreadable(File f) {
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(f.getPath()), new IllegalArgumentException("setDataSource failed"));
    }

    /** The frame shown at each millisecond (10 frames a second, decoded by ffmpeg) for every time asked. */
    private static void registerFrames(File f, DataSource ds, int ms) throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("frames").toFile();
        run(Loader.load(ffmpeg.class), "-y", "-loglevel", "error", "-i", f.getPath(), "-vf", "fps=10",
                new File(dir, "f%04d.png").getPath());
        List<Bitmap> frames = new ArrayList<>();
        for (int i = 1; new File(dir, String.format("f%04d.png", i)).exists(); i++) {
            byte[] png = java.nio.file.Files.readAllBytes(new File(dir, String.format("f%04d.png", i)).toPath());
            frames.add(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        assertTrue(frames.size() > 0);
        for (int t = 0; t <= ms; t++) {
            ShadowMediaMetadataRetriever.addFrame(ds, t * 1000L, frames.get(Math.min(t / 100, frames.size() - 1)));
        }
        // getFrameAtTime() without a time: a representative (the first) frame
        ShadowMediaMetadataRetriever.addFrame(ds, 1L, frames.get(0));
        ShadowMediaMetadataRetriever.addFrame(ds, -1L, frames.get(0));
    }

    /** Adds f to the phone's MediaStore (audio or video table), as the media scanner would. */
    static void addToStore(File f, boolean video, long modifiedSec) throws Exception {
        int ms = register(f);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, f.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        values.put(MediaStore.MediaColumns.SIZE, f.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSec);
        values.put("duration", ms);
        App.getContext().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Installs the "media" provider (once per test). */
    static void installStore() {
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
    }

    /** Idles the main looper (background loads post to it) until done() holds, for up to 30 s. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Runs the main looper's tasks for ms of clock time. (idleFor keeps going while the rotating
     * cover's animation posts frames, so it would play a file to its end.)
     */
    static void runFor(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (looper.getNextScheduledTaskTime().toMillis() != 0 && looper.getNextScheduledTaskTime().toMillis() <= end) {
            looper.runOneTask();
        }
    }

    private static String probe(File f) throws Exception {
        return run(Loader.load(ffmpeg.class), "-hide_banner", "-i", f.getPath());
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(Arrays.asList(cmd)).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        p.waitFor();
        return out.toString("UTF-8");
    }

    /** MediaStore's audio and video tables (content://media/external/{audio,video}/media). */
    public static class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"audio", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                        + " _size INTEGER, date_modified INTEGER, duration INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(1), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(1), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(1), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
