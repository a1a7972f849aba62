package com.eldarix.audio.ui.activity.edit.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eldarix.audio.R;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;

import java.io.FileOutputStream;

/**
 * Screen that lays a text watermark over the selected video through FFmpegSDK (the text is drawn
 * into a PNG that is overlaid at the top left), previews the result on a SurfaceView with a thumbnail
 * strip, and copies it into the video library on save. The preview, ad gate and dialogs are
 * VideoEffectActivity's.
 */
public class VideoWatermarkActivity extends VideoEffectActivity {
    EditText mWatermarkEd;
    /** Width of the source picture, which sizes the watermark text. */
    private int videoWidth = 1;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_watermark;
    }

    @Override
    protected int titleRes() {
        return R.string.menu_video_watermark;
    }

    @Override
    protected int editCode() {
        return 20012;
    }

    @Override
    protected int[] toolIds() {
        return new int[]{R.id.tv_watermark};
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mWatermarkEd = findViewById(R.id.ed_watermark);
    }

    @Override
    protected void onVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
    }

    @Override
    protected void onToolClick(View v) {
        if (v.getId() == R.id.tv_watermark) {
            String text = mWatermarkEd.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast(getResString(R.string.video_watermark_empty));
                return;
            }
            changeVideo(text);
        }
    }

    /** The PNG the text is drawn into, in the work folder (which each run empties first). */
    private static String imagePath() {
        return AppFileUtil.getWorkPath() + "watermark.png";
    }

    private void changeVideo(String text) {
        changeVideo(srcMediaBean.getDuration(), () -> textImage(text, imagePath()),
                (in, out) -> FFmpegSDK.getInstance().videoWatermark(in, imagePath(), out));
    }

    /**
     * Draws text in white on a transparent PNG at path, its size a sixteenth of the video width (at
     * least 12 px), and returns whether the file was written.
     */
    private boolean textImage(String text, String path) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(videoWidth / 16, 12));
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 2, fm.descent - fm.ascent + 2, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 1, 1 - fm.ascent, paint);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
