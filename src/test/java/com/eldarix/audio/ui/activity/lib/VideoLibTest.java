/*
 * Tests for the video library and its detail screen under native graphics, so decoded thumbnails
 * have real pixel sizes. The first test makes two 2-second clips: one in the user video folder,
 * registered, and one under a DCIM folder, added to the media store. It opens the library, checks
 * the user page row and its 320-pixel-wide thumbnail, and checks that the phone page lists the
 * camera clip. It then opens the detail from the row, creates its surface by hand, checks
 * playback, the time label and the frame strip, and checks the share chooser type. The second test
 * writes a file that is not a video and checks that the detail still shows its name.
 */
package com.eldarix.audio.ui.activity.lib;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.ui.adapter.VideoFileLibAdapter;
import com.eldarix.audio.ui.fragment.lib.VideoPhoneLibFragment;
import com.eldarix.audio.ui.fragment.lib.VideoUserLibFragment;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.MediaLibUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the video library (mine, phone) with thumbnails; the detail plays with its frame strip, and shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoLibTest {

    @Test
    public void listsWithThumbnailsAndPlays() throws Exception {
        TestFiles.forgetFileProviderRoots();
        DeviceMedia.installStore();
        File clip = TestFiles.video(new File(AppFileUtil.getVideoLibPath(), "clip.mp4"), 2);
        DeviceMedia.register(clip);
        // The path climbs one level from the phone path into a DCIM folder, so this clip is found
        // only through the store entry added next, not the user library.
        File cam = TestFiles.video(new File(AppFileUtil.getPhonePath(), "../DCIM/cam.mp4"), 2);
        DeviceMedia.addToStore(cam, true, 1700000000L);

        JumpUtils.goVideoLib();
        VideoLibActivity lib = Robolectric.buildActivity(VideoLibActivity.class, AudioDetailTest.next()).setup().get();
        // Both pages come from the same activity; AudioLibTest.page looks up each fragment by
        // class, and each page uses rv_lib_audio.
        RecyclerView mine = AudioLibTest.page(lib, VideoUserLibFragment.class).findViewById(R.id.rv_lib_audio);
        VideoFileLibAdapter adapter = (VideoFileLibAdapter) mine.getAdapter();
        // The row can appear before its thumbnail is made, so the wait covers both the count and a
        // non-null image path.
        DeviceMedia.waitUntil(() -> adapter.getItemCount() == 1 && adapter.getData().get(0).getImagePath() != null);
        MediaBean bean = adapter.getData().get(0);
        assertEquals("clip.mp4", bean.getSong());
        byte[] jpg = java.nio.file.Files.readAllBytes(new File(bean.getImagePath()).toPath());
        // The thumbnail file is decoded from its bytes; in NATIVE graphics mode BitmapFactory
        // reports the real width, which must be 320.
        assertEquals(320, BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getWidth());
        RecyclerView phone = AudioLibTest.page(lib, VideoPhoneLibFragment.class).findViewById(R.id.rv_lib_audio);
        DeviceMedia.waitUntil(() -> phone.getAdapter().getItemCount() == 1);
        assertEquals("cam.mp4", AudioLibTest.name(phone, 0));

        // a row opens the detail; once its surface exists it plays
        AudioLibTest.name(mine, 0);
        // The row tap only records a started intent; the detail activity is built from it on the
        // next lines.
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item_file_lib).performClick();
        Intent open = AudioDetailTest.next();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        SurfaceView surface = detail.findViewById(R.id.surface);
        // Robolectric's fake holder never creates a surface by itself, so each registered callback
        // gets surfaceCreated here. Playback is expected to begin from that call.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The player is a shared singleton, so its state can be read without reaching into the
        // detail activity.
        assertTrue(MediaPlayManager.getInstance().getMediaPlayer().isPlaying());
        // After a second of run time the moment label must differ from the text for zero, which
        // shows progress is being reported.
        DeviceMedia.runFor(1000);
        assertNotEquals(TimeUtil.getTimeStringSSS(0), AudioDetailTest.text(detail, R.id.tv_time_moment));
        RecyclerView strip = detail.findViewById(R.id.rv_video_progress);
        // The frame strip fills asynchronously, so the test only waits for at least one item.
        DeviceMedia.waitUntil(() -> strip.getAdapter().getItemCount() > 0);

        detail.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** A broken file in my videos opens a detail with its name instead of crashing the app. */
    @Test
    public void brokenVideoOpensItsDetail() throws Exception {
        File broken = new File(AppFileUtil.getVideoLibPath(), "broken.mp4");
        java.nio.file.Files.write(broken.toPath(), "not a video".getBytes());
        // The file is made unreadable as media after writing, so the detail's media handling fails
        // on it.
        DeviceMedia.unreadable(broken);
        // get(0) expects broken.mp4 to be the first user video that getUserVideoData lists; that
        // bean, as JSON, is what goVideoDetail passes on.
        JumpUtils.goVideoDetail(new Gson().toJson(MediaLibUtils.getUserVideoData().get(0)));
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, AudioDetailTest.next()).setup().get();
        // The name still shows although the file can't be read as video.
        assertEquals("broken.mp4", AudioDetailTest.text(detail, R.id.tv_video_name));
    }
}
