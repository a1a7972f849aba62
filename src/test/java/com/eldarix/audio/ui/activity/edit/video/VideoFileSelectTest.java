/*
 * Drives the video picker against two 3 s videos held in the fake media store, with party marked
 * newer than beach. The shadow metadata retriever serves one frame taken by ffmpeg as the picture
 * of both videos. The first test covers listing, thumbnails in the cache, search, preview and the
 * hand-off to cutting, then the gallery route both with a store row and after the store is
 * emptied. The second converts the newest video to AVI and measures the result. Started screens
 * are read back through next, which pops the application's next started intent.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.ui.activity.lib.FileLibActivity;
import com.eldarix.audio.utils.AppFileUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static com.eldarix.audio.ui.activity.edit.video.VideoScreensTest.await;
import static com.eldarix.audio.ui.activity.edit.video.VideoScreensTest.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: the video picker, opened from home, lists the phone's videos with thumbnails, searches, previews, and moves on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoFileSelectTest {
    private File beach;
    private File party;

    @Before
    public void setUp() throws Exception {
        beach = TestFiles.video(new File(AppFileUtil.getPhonePath(), "beach.mp4"), 3);
        party = TestFiles.video(new File(AppFileUtil.getPhonePath(), "party.mp4"), 3);
        // party's time is 100 s later than beach's (1700000100000 - 1700000000000 = 100000 ms),
        // which makes party the newest entry.
        beach.setLastModified(1700000000000L);
        party.setLastModified(1700000100000L);
        FakeMediaStore.install();
        FakeMediaStore.addVideo(beach, 3000);
        FakeMediaStore.addVideo(party, 3000);
        File frame = new File(AppFileUtil.getPhonePath(), "frame.jpg");
        // One frame of beach is written as a JPEG and decoded with native graphics, so both videos
        // get a real picture for their thumbnails.
        TestFiles.ffmpeg("-i", beach.getPath(), "-frames:v", "1", frame.getPath());
        byte[] jpeg = java.nio.file.Files.readAllBytes(frame.toPath());
        // what a device's retriever gives as each video's picture (the shadow answers getFrameAtTime() from time 1)
        for (File f : new File[]{beach, party}) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(f.getPath()), 1, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        }
    }

    @Test
    public void listsSearchesPreviewsAndOpensTheCut() throws Exception {
        Intent open = AppStart.fromHome(20007);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.select_video_cut), open.getStringExtra("msg"));
        VideoFileSelectActivity a = Robolectric.buildActivity(VideoFileSelectActivity.class, open).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_files);
        // Waits for both rows and for a thumbnail file per video in the cache's thumb folder,
        // named after the video file with .jpg appended.
        await(() -> list.getAdapter().getItemCount() == 2 && new File(AppFileUtil.getAppCacheSpacePath() + "thumb/beach.mp4.jpg").exists()
                && new File(AppFileUtil.getAppCacheSpacePath() + "thumb/party.mp4.jpg").exists());
        ShadowLooper.idleMainLooper();

        ((EditText) a.findViewById(R.id.ed_file_select_search)).setText("beach");
        // The search filters the list as soon as the text changes; no looper work runs before the
        // count is checked.
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        list.getChildAt(0).findViewById(R.id.rl_item_file_select).performClick();
        assertEquals(beach.getPath(), shadowOf((VideoView) a.findViewById(R.id.vv_file_select)).getVideoPath());

        a.findViewById(R.id.tv_file_select_next).performClick();
        Intent cut = next();
        assertEquals(CutVideoActivity.class.getName(), cut.getComponent().getClassName());
        // The cut screen receives the chosen video as a MediaBean serialised to JSON in the json
        // extra.
        assertEquals(beach.getPath(), new Gson().fromJson(cut.getStringExtra("json"), MediaBean.class).getPath());

        // a video from the gallery goes to audio extraction
        shadowOf(a).clearNextStartedActivities();
        ShadowLooper.idleMainLooper(); // ButterKnife takes clicks again once the main looper has run
        a.findViewById(R.id.tv_get_video).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The fake store ignores the id in this URI and answers with all video rows, beach first,
        // and beach's path is what the extraction screen must receive.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1")));
        Intent extract = next();
        assertEquals(VideoGetAudioActivity.class.getName(), extract.getComponent().getClassName());
        assertEquals(beach.getPath(), extract.getStringExtra("path"));

        // a gallery item whose row has left the store since: the picker says so and stays
        FakeMediaStore.install();
        shadowOf(a).clearNextStartedActivities();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.tv_get_video).performClick();
        pick = next();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1")));
        assertEquals(a.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());
        // next returns null when nothing was started, so this asserts that the picker stays.
        assertNull(next());
        ShadowLooper.idleMainLooper(); // lets ButterKnife (static state) take clicks in the next test
    }

    /** 20013: the chosen video converted to AVI lands in the file lib, which then opens. */
    @Test
    public void formatChangeSavesAviIntoTheFileLib() throws Exception {
        VideoFileSelectActivity a = Robolectric.buildActivity(VideoFileSelectActivity.class, AppStart.fromHome(20010, 20013)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_files);
        // Only the rows are awaited, since this test does not need the thumbnails.
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        list.getChildAt(0).findViewById(R.id.rl_item_file_select).performClick(); // newest first
        a.findViewById(R.id.tv_file_select_next).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.ed_file_name)).setText("party2");
        change.findViewById(R.id.tv_change).performClick();
        // The conversion finishes asynchronously. The screen finishing marks its end, after which
        // the file library must be the next started screen.
        await(a::isFinishing);
        assertEquals(FileLibActivity.class.getName(), next().getComponent().getClassName());

        File out = new File(AppFileUtil.getFileLibPath(), "party2.avi");
        String info = probe(out);
        assertTrue(info.contains("Input #0, avi") && info.contains("Video:") && info.contains("Audio:"));
        // The AVI must keep the source's 3 s to within 0.15 s.
        assertEquals(3.0, TestFiles.duration(out), 0.15);
    }

    private static void layout(RecyclerView list) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView create the item views that
        // getChildAt returns.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    private static Intent next() {
        // Pops the next intent started through the application, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
