/*
 * Draws a trim bar for audio: a dotted centre line, two draggable handle bitmaps marking a start
 * and an end point, a shaded band between them, time labels for both points and a red line for the
 * playback position. Progress values share the units of maxProgress and map linearly onto a track
 * of w - 2 * barW pixels, so setMaxProgress must come before the start, end and moment setters,
 * and onSizeChanged must have run, since w is zero before layout. A drag begins with a hit test on
 * touch down, moves the handle on each move event and is reported to the listener on release.
 */
package com.eldarix.audio.ui.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.utils.LogUtils;

public class CutAudioProgress extends View {
    private Paint mPaint, mTextPaint,mLinePaint, mDottedPaint;
    private int w, h, textSize = 40;
    /**
     * leftBarX and rightBarX are handle centres and momentBarX the playback line, all in pixels;
     * the three progress fields share the units of maxProgress and are shown through
     * TimeUtil.getTimeStringSSS.
     */
    private int startX = 40, barH, barW, progressH = 0, maxProgress = 0, startProgress = 0, endProgress = 0,
            leftBarX, rightBarX,momentProgress = 0,momentBarX,bgTextW,bgTextH,offsetWave = 0;
    private Rect mUpRect, mDownRect, mLeftRect, mRightRect, mTextRectF;
    private Bitmap mLeftBitmap, mRightBitmap;
    /**
     * Set on touch down by the hit test, at most one at a time, and both cleared on release.
     */
    boolean leftActive = false, rightActive = false;
    private Context mContext;
    private Vibrator vibrator;
    private int leftOffset = 0, rightOffset = 0;
    private OnCutAudioProgressEventListener onCutAudioProgressEventListener;

    public CutAudioProgress(Context context) {
        super(context);
        initView(context);
    }

    public CutAudioProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CutAudioProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CutAudioProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(6);
        mDottedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDottedPaint.setAntiAlias(true);
        mDottedPaint.setColor(getResources().getColor(R.color.black_theme_22)); // 设置画笔颜色
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeWidth(3); //以上的分别是设置画笔宽度和画笔style
        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 5);//定义线段间隔等属性。
        mDottedPaint.setPathEffect(effects);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(context.getResources().getColor(R.color.white));//字体颜色
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mLeftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_audio_left);
        mLeftRect = new Rect(0, 0, mLeftBitmap.getWidth(), mLeftBitmap.getHeight());
        mRightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_audio_right);
        mRightRect = new Rect(0, 0, mRightBitmap.getWidth(), mRightBitmap.getHeight());
        vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        w = width;
        h = height;
        // Worked sizes for h 160 and w 1000: progressH 40, barH 50, barW 25, startX 12, so the
        // handles rest at x 12 and 988, the playback line at 24, and the progress track is 1000 -
        // 50 = 950 pixels.
        progressH = h / 4;
        barH = progressH * 5 / 4;
        barW = barH / 2;
        startX = barW / 2;
        leftBarX = startX;
        rightBarX = w - leftBarX;
        bgTextW = barH;
        bgTextH = barW;
        momentBarX = leftBarX+barW/2;
        // offsetWave is the x of the left handle's inner edge at rest; the listener's
        // onSizeChanged fires after it is set, so getOffsetWave already returns the new value
        // there.
        offsetWave = startX+barW/2;
        LogUtils.d("cutAudioProgress.offsetWave="+offsetWave);
        if (onCutAudioProgressEventListener!=null){
            onCutAudioProgressEventListener.onSizeChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawLine(startX, h / 2, w - startX, h / 2, mDottedPaint);
        mPaint.setColor(getResources().getColor(R.color.red_theme_22));
        canvas.drawRect(leftBarX + barW / 2, 0, rightBarX - barW / 2, h, mPaint);
        mPaint.setColor(Color.parseColor("#ffFB778D"));
        canvas.drawBitmap(mLeftBitmap, mLeftRect, new Rect(leftBarX - barW / 2, h / 2 - barH / 2, leftBarX + barW / 2, h / 2 + barH / 2), mPaint);
        canvas.drawBitmap(mRightBitmap, mRightRect, new Rect(rightBarX - barW / 2, h / 2 - barH / 2, rightBarX + barW / 2, h / 2 + barH / 2), mPaint);
        Rect startTextRect, endTextRect;

        // The start label is centred near a fifth of the height and the end label near four
        // fifths; each box is barH wide and is pulled 20 px inside the view when centring it on
        // its handle would cross the edge.
        if (leftBarX-bgTextW/2<0){
            startTextRect = new Rect(20, h / 5 - bgTextH / 2-4, 20+bgTextW, h / 5 + bgTextH / 2-4);
        }else {
            startTextRect = new Rect(leftBarX-bgTextW/2, h / 5 - bgTextH / 2-4, leftBarX+bgTextW/2, h / 5 + bgTextH / 2-4);
        }

        if ( rightBarX+bgTextW/2>w){
            endTextRect = new Rect(w-bgTextW-20, h / 5*4 - bgTextH / 2+4, w-20, h / 5*4 + bgTextH / 2+4);
        }else {
            endTextRect = new Rect(rightBarX-bgTextW/2, h / 5*4 - bgTextH / 2+4, rightBarX+bgTextW/2, h / 5*4 + bgTextH / 2+4);
        }

        canvas.drawText("" + TimeUtil.getTimeStringSSS(startProgress), startTextRect.centerX(), startTextRect.centerY() + textSize / 5, mTextPaint);
        canvas.drawText("" + TimeUtil.getTimeStringSSS(endProgress), endTextRect.centerX(), endTextRect.centerY() + textSize / 2, mTextPaint);

        mLinePaint.setColor(getResources().getColor(R.color.red_theme));
        canvas.drawLine(momentBarX,0,momentBarX,h,mLinePaint);
    }

    public void setMaxProgress(int max) {
        // The end is reset to the full length; handle positions are not touched here, and
        // setEndProgress is what moves the right handle.
        maxProgress = max;
        endProgress = max;
    }

    public void setMomentProgress(int moment){
        momentProgress = moment;
        LogUtils.d("moment->"+momentProgress);
        // Before a maximum is set the value is stored but the line is not moved, which also avoids
        // dividing by zero.
        if (maxProgress==0){
            return;
        }
        //根据moment设置当前moment线的位置
        momentBarX = (int) ((w-barW*2)/(maxProgress*1.0f)*moment+barW);
        LogUtils.d("momentBarX->"+momentBarX);
        //对左右边界做校验
        if (momentBarX>rightBarX-barW/2){
            momentBarX = rightBarX-barW/2;
        }
        if (momentBarX<leftBarX+barW/2){
            momentBarX = leftBarX+barW/2;
        }
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Every touch down pauses playback through the listener, even one that misses both
            // handles.
            case MotionEvent.ACTION_DOWN:
                if (onCutAudioProgressEventListener != null) {
                    onCutAudioProgressEventListener.onPausePlay();
                }
                checkDownTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                checkMoveTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that started on a handle is reported; activeSide is 0 for the left
                // handle and 1 for the right.
                if (onCutAudioProgressEventListener != null && (leftActive || rightActive)) {
                    onCutAudioProgressEventListener.onChangeProgress(startProgress, endProgress, leftActive ? 0 : 1);
                }
                leftActive = false;
                rightActive = false;
                break;

        }
        return super.onTouchEvent(event);
    }

    private void checkDownTouch(float x, float y) {
        LogUtils.d("checkDownTouch");
        int hit = hitTestHandles(x, y);
        if (hit == 1) {
            leftActive = true;
            leftOffset = (int) ((leftBarX + barW / 2) - x);
        } else if (hit == 2) {
            rightOffset = (int) (x - rightBarX - barW / 2);
            rightActive = true;
        }
    }

    public int getOffsetWave(){
        return offsetWave;
    }

    private void checkMoveTouch(float x, float y) {
        // The left handle follows the finger only while it stays more than barW left of the right
        // handle, is clamped to barW / 2, and takes the playback line to its inner edge; with the
        // sizes above, x 487 gives (487 - 12) / 950 * 10000 = 5000.
        if (leftActive && x < (rightBarX - barW)) {
            leftBarX = (int) (x);
            if (leftBarX < barW / 2) {
                leftBarX = barW / 2;
            }
            momentBarX = leftBarX+barW/2;
            startProgress = (int) ((leftBarX - barW / 2) * 1.0f / (w - barW * 2) * maxProgress);
            postInvalidate();
        } else if (rightActive && x > (leftBarX + barW)) {
            rightBarX = (int) (x);
            if (rightBarX > w - barW / 2) {
                rightBarX = w - barW / 2;
            }
            endProgress = (int) ((rightBarX - barW / 2 - barW) * 1.0f / (w - barW * 2) * maxProgress );
            postInvalidate();
        }
    }

    private int hitTestHandles(float x, float y) {
        // Each hit box is barW wide around a handle centre and progressH tall around the middle;
        // the left box is tested first, so where they overlap the left handle wins, and any hit
        // vibrates for 20 ms.
        if (x < (leftBarX + barW / 2) && x > (leftBarX - barW / 2) && y < (h / 2 + progressH / 2) && y > (h / 2 - progressH / 2)) {
            vibrator.vibrate(20);
            return 1;
        }
        if (x < (rightBarX + barW / 2) && x > (rightBarX - barW / 2) && y < (h / 2 + progressH / 2) && y > (h / 2 - progressH / 2)) {
            vibrator.vibrate(20);
            return 2;
        }
        return 0;
    }

    public void setOnCutAudioProgressEventListener(OnCutAudioProgressEventListener onCutAudioProgressEventListener) {
        this.onCutAudioProgressEventListener = onCutAudioProgressEventListener;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getStartProgress() {
        return startProgress;
    }

    public void setStartProgress(int startP) {
        startProgress = startP;
        // With no maximum set it becomes 1 to avoid division by zero, which also changes what
        // getMaxProgress returns.
        if (maxProgress == 0) {
            maxProgress = 1;
        }
        // Inverse of the left-drag mapping: start 5000 of 10000 on a 950-pixel track puts the
        // handle centre at 475 + 12 = 487, and the playback line is pushed right if it now lies
        // left of the handle.
        leftBarX = (int) ((w - barW * 2) * 1.0f / maxProgress * startProgress + barW / 2);
        if (momentBarX<leftBarX+barW/2){
            momentBarX = leftBarX+barW/2;
        }
        if (onCutAudioProgressEventListener != null) {
            onCutAudioProgressEventListener.onChangeProgress(startProgress, endProgress, 0);
        }
        postInvalidate();
    }

    public void setEndProgress(int endP) {
        endProgress = endP;
        if (maxProgress == 0) {
            maxProgress = 1;
        }
        // Inverse of the right-drag mapping with the extra barW added back: end 10000 gives 950 +
        // 25 + 12 = 987, and the playback line is pulled left if it now lies past the handle.
        rightBarX = (int) ((w - barW * 2) * 1.0f / maxProgress * endProgress + barW + barW / 2);
        if (momentBarX>rightBarX-barW/2){
            momentBarX = rightBarX-barW/2;
        }
        if (onCutAudioProgressEventListener != null) {
            onCutAudioProgressEventListener.onChangeProgress(startProgress, endProgress, 1);
        }
        postInvalidate();
    }

    public int getEndProgress() {
        return endProgress;
    }

    public interface OnCutAudioProgressEventListener {
        /**
         * activeSide is 0 when the start point changed and 1 when the end point changed.
         */
        void onChangeProgress(int startProgress, int endProgress, int activeSide);

        void onPausePlay();

        /**
         * 控件尺寸变更时回调
         */
        void onSizeChanged();
    }

}
