/*
 * Checks that MediaLibUtils.getLibMusicData lists the files in the folder given by
 * AppFileUtil.getMusicLibPath, ordered by modification time, with subfolders skipped. It also
 * checks the name, path, size and time filled in for each entry.
 */
package com.eldarix.audio.utils;

import com.eldarix.audio.TestFiles;
import com.eldarix.audio.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaLibUtilsTest {

    /** The app's audio folder is listed oldest first (the lib pages reverse it to show the newest first). */
    @Test
    public void listsAppAudioFolderByTime() throws Exception {
        String dir = AppFileUtil.getMusicLibPath();
        // Only the tail under Documents is fixed; the part before it depends on the device storage
        // root.
        assertEquals("/Documents/com.eldarix.audio/audio/", dir.substring(dir.indexOf("/Documents/")));
        File newer = TestFiles.tone(new File(dir, "newer.mp3"), 440, 0.5);
        File older = TestFiles.tone(new File(dir, "older.wav"), 880, 0.5);
        // The two set times are 100 s apart, and they alone decide the order, whatever order the
        // files were written in.
        newer.setLastModified(1700000100000L);
        older.setLastModified(1700000000000L);
        // The empty subfolder must not become an entry, so the size stays 2.
        new File(dir, "sub").mkdirs();

        List<MediaBean> list = MediaLibUtils.getLibMusicData();

        assertEquals(2, list.size());
        assertEquals("older.wav", list.get(0).getSong());
        assertEquals("newer.mp3", list.get(1).getSong());
        assertEquals(newer.getAbsolutePath(), list.get(1).getPath());
        assertEquals(newer.length(), list.get(1).getSize());
        // getUpdateTime is in seconds: 1700000100000 ms divided by 1000 gives 1700000100.
        assertEquals(1700000100L, list.get(1).getUpdateTime());
    }
}
