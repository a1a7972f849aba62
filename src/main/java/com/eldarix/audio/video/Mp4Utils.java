package com.eldarix.audio.video;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.eldarix.audio.utils.LogUtils;

import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class Mp4Utils {

    /**
     * Writes out: the video track(s) of videoMp4 with the ADTS AAC file aac as its sound (the
     * video's own sound is left out). Runs in the calling thread.
     */
    public static void muxAacMp4(String aac, String videoMp4, String out) {
        FileDataSourceImpl aacSource = null;
        try {
            Movie video = MovieCreator.build(videoMp4);
            Movie movie = new Movie();
            for (Track track : video.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    // mp4parser rewrites an edit list in the wrong time scale (players then show
                    // one frame), so the video goes without one.
                    track.getEdits().clear();
                    movie.addTrack(track);
                }
            }
            aacSource = new FileDataSourceImpl(aac);
            movie.addTrack(new AACTrackImpl(aacSource));
            Container container = new DefaultMp4Builder().build(movie);
            FileOutputStream fos = new FileOutputStream(out);
            FileChannel channel = fos.getChannel();
            container.writeContainer(channel);
            channel.close();
            fos.close();
        } catch (Exception e) {
            LogUtils.e("muxAacMp4 failed: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (aacSource != null) {
                try {
                    aacSource.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
