package com.eldarix.audio.ui.activity.edit.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.ui.activity.lib.VideoLibActivity;
import com.eldarix.audio.utils.AppFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J44: the camera records into the file the screen names, and the recording lands in the video library. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

    @Test
    public void theCameraRecordingIsSavedToTheVideoLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class, AppStart.fromHome(30006)).setup().get();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // the camera app writes what it recorded (picture and microphone) where it was asked to
        File recorded = TestFiles.video(new File(app.getCacheDir(), "cam/recorded.mp4"), 2);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // (the file behind the FileProvider address; opening it through the resolver needs a
        // file descriptor, which the JVM host does not open to Robolectric)
        assertEquals("com.eldarix.audio.fileprovider", out.getAuthority());
        File target = new File(app.getExternalFilesDir(null), out.getPath().substring("/external_files/".length()));
        Files.copy(recorded.toPath(), target.toPath());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        File[] saved = new File(AppFileUtil.getVideoLibPath()).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(recorded.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals(VideoLibActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
