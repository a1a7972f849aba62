/*
 * Opens the app's screens with explicit Intents. Every public method except the picker that
 * returns a result builds its Intent on App.getContext() through intent(), adds its extras and
 * passes it to start(). start() adds FLAG_ACTIVITY_NEW_TASK before launching. Most screens get
 * either nothing, an int under "type" or a JSON string under "json" through go, goType and goJson.
 * A few methods add "path", "msg", "editType" or "isShowComfirm" directly.
 */
package com.eldarix.audio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldarix.audio.App;
import com.eldarix.audio.MainActivity;
import com.eldarix.audio.ui.activity.edit.AudioFileSelectActivity;
import com.eldarix.audio.ui.activity.edit.ChangeAudioActivity;
import com.eldarix.audio.ui.activity.edit.ConcatAudioActivity;
import com.eldarix.audio.ui.activity.edit.CutAudioActivity;
import com.eldarix.audio.ui.activity.edit.HuaweiAudioActivity;
import com.eldarix.audio.ui.activity.edit.MixAudioActivity;
import com.eldarix.audio.ui.activity.edit.MoreEditActivity;
import com.eldarix.audio.ui.activity.edit.NoiseAudioActivity;
import com.eldarix.audio.ui.activity.edit.RangingToneSetActivity;
import com.eldarix.audio.ui.activity.edit.RecordActivity;
import com.eldarix.audio.ui.activity.edit.ReverseAudioActivity;
import com.eldarix.audio.ui.activity.edit.SpaceAudioActivity;
import com.eldarix.audio.ui.activity.edit.SpeedAudioActivity;
import com.eldarix.audio.ui.activity.edit.TextToAudioActivity;
import com.eldarix.audio.ui.activity.edit.VolAudioActivity;
import com.eldarix.audio.ui.activity.edit.superedit.EqualizerActivity;
import com.eldarix.audio.ui.activity.edit.superedit.Huawei3dMusicActivity;
import com.eldarix.audio.ui.activity.edit.superedit.HuaweiVideoActivity;
import com.eldarix.audio.ui.activity.edit.superedit.RecordScreenActivity;
import com.eldarix.audio.ui.activity.edit.superedit.SleepRecordActivity;
import com.eldarix.audio.ui.activity.edit.superedit.SoundEffectActivity;
import com.eldarix.audio.ui.activity.edit.video.CutVideoActivity;
import com.eldarix.audio.ui.activity.edit.video.GifVideoActivity;
import com.eldarix.audio.ui.activity.edit.video.ImageVideoActivity;
import com.eldarix.audio.ui.activity.edit.video.RecordVideoActivity;
import com.eldarix.audio.ui.activity.edit.video.ReverseVideoActivity;
import com.eldarix.audio.ui.activity.edit.video.VideoAddAudioActivity;
import com.eldarix.audio.ui.activity.edit.video.VideoFileSelectActivity;
import com.eldarix.audio.ui.activity.edit.video.VideoGetAudioActivity;
import com.eldarix.audio.ui.activity.edit.video.VideoSpeedActivity;
import com.eldarix.audio.ui.activity.edit.video.VideoWatermarkActivity;
import com.eldarix.audio.ui.activity.lib.AudioDetailActivity;
import com.eldarix.audio.ui.activity.lib.AudioLibActivity;
import com.eldarix.audio.ui.activity.lib.FileLibActivity;
import com.eldarix.audio.ui.activity.lib.ImgLibActivity;
import com.eldarix.audio.ui.activity.lib.SleepDetailActivity;
import com.eldarix.audio.ui.activity.lib.VideoDetailActivity;
import com.eldarix.audio.ui.activity.lib.VideoLibActivity;
import com.eldarix.audio.ui.activity.login.DestroyUserActivity;
import com.eldarix.audio.ui.activity.login.ForgetPasswordActivity;
import com.eldarix.audio.ui.activity.login.LoginThirdActivity;
import com.eldarix.audio.ui.activity.login.RegisteredActivity;
import com.eldarix.audio.ui.activity.setting.AboutActivity;
import com.eldarix.audio.ui.activity.setting.HuaweiPayActivity;
import com.eldarix.audio.ui.activity.setting.PayActivity;
import com.eldarix.audio.ui.activity.setting.ServiceActivity;
import com.eldarix.audio.ui.activity.setting.WebActivity;

/**
 * 页面跳转：每个目标页面一个方法，用显式Intent从应用上下文打开（FLAG_ACTIVITY_NEW_TASK），
 * extra 的名字与类型与目标页面的 $$ARouter$$Autowired 读取的一致。
 */
public class JumpUtils {

    /**
     * The Intent names its exact target class, so no intent filter matching is involved.
     */
    private static Intent intent(Class<? extends Activity> target) {
        return new Intent(App.getContext(), target);
    }

    private static void start(Intent intent) {
        // Every launch goes through this context rather than a caller's Activity, so callers need
        // no Activity of their own and no result comes back on this path.
        Context context = App.getContext();
        // The platform requires this flag when the starting context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void go(Class<? extends Activity> target) {
        start(intent(target));
    }

    private static void goJson(Class<? extends Activity> target, String json) {
        // The caller's string goes in unchanged under the key "json".
        start(intent(target).putExtra("json", json));
    }

    private static void goType(Class<? extends Activity> target, int type) {
        // The int is stored under "type" as an int extra.
        start(intent(target).putExtra("type", type));
    }

    // ---------------- 启动、账号、设置 ----------------

    public static void goMain() {
        // The main screen opens with no extras, only the new-task flag.
        go(MainActivity.class);
    }

    public static void goPhoneLogin(int type) {
        // Same target and extra as goLogin below; the type value is the only input the screen gets
        // from here.
        goType(LoginThirdActivity.class, type);
    }

    public static void goLogin(int type) {
        // Identical to goPhoneLogin, so both names open the same screen with the same "type"
        // extra.
        goType(LoginThirdActivity.class, type);
    }

    public static void goRegistered(int type) {
        // The registration screen gets its int under the same "type" key as login.
        goType(RegisteredActivity.class, type);
    }

    public static void goForgetPss() {
        go(ForgetPasswordActivity.class);
    }

    public static void goDestroyUser() {
        go(DestroyUserActivity.class);
    }

    public static void goWeb(int type, boolean isShowComfirm) {
        // Two extras: the int "type" and the boolean "isShowComfirm", whose key must be spelled
        // exactly this way on the reading side.
        start(intent(WebActivity.class).putExtra("type", type).putExtra("isShowComfirm", isShowComfirm));
    }

    public static void goAbout() {
        go(AboutActivity.class);
    }

    public static void goService() {
        go(ServiceActivity.class);
    }

    public static void goPay() {
        go(PayActivity.class);
    }

    public static void goHuaweiPay() {
        go(HuaweiPayActivity.class);
    }

    // ---------------- 选择文件 ----------------

    /**
     * 选择音频后按 editType 进入对应的编辑页面
     */
    public static void goAudioFileSelect(String msg, int editType) {
        // The picker gets the text under "msg" and the int "editType"; because it is started
        // through start() with the new-task flag, it cannot hand a result back.
        start(intent(AudioFileSelectActivity.class).putExtra("msg", msg).putExtra("editType", editType));
    }

    /**
     * 选择音频后把路径以 "path" 返回给 activity 的 onActivityResult
     */
    public static void goAudioFileSelect(String msg, Activity activity, int requestCode) {
        // Unlike the other methods, this one uses the given Activity and no new-task flag, since a
        // new-task launch would not deliver a result; no "editType" is sent.
        Intent intent = new Intent(activity, AudioFileSelectActivity.class).putExtra("msg", msg);
        // requestCode comes back to this Activity's onActivityResult together with the picked
        // result.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goVideoFileSelect(String msg, int editType) {
        // Video counterpart of the first goAudioFileSelect, with the same "msg" and "editType"
        // extras.
        start(intent(VideoFileSelectActivity.class).putExtra("msg", msg).putExtra("editType", editType));
    }

    public static void goMoreEdit(int type) {
        goType(MoreEditActivity.class, type);
    }

    // ---------------- 音频编辑 ----------------

    public static void goCutAudio(String json) {
        // Each audio editor in this group gets one serialized string under "json"; this class
        // never parses or checks it.
        goJson(CutAudioActivity.class, json);
    }

    public static void goChangeAudio(String json) {
        goJson(ChangeAudioActivity.class, json);
    }

    public static void goHuaweiAudio(String json) {
        goJson(HuaweiAudioActivity.class, json);
    }

    /**
     * json：MediaBeans（拼接、混音选中的多个音频）
     */
    public static void goConcatAudio(String json) {
        goJson(ConcatAudioActivity.class, json);
    }

    public static void goMixAudio(String json) {
        goJson(MixAudioActivity.class, json);
    }

    public static void goSpeedAudio(String json) {
        goJson(SpeedAudioActivity.class, json);
    }

    public static void goReverseAudio(String json) {
        goJson(ReverseAudioActivity.class, json);
    }

    public static void goVolAudio(String json) {
        goJson(VolAudioActivity.class, json);
    }

    public static void goSpaceAudio(String json) {
        goJson(SpaceAudioActivity.class, json);
    }

    public static void goEqualizer(String json) {
        goJson(EqualizerActivity.class, json);
    }

    public static void goSoundEffect(String json) {
        goJson(SoundEffectActivity.class, json);
    }

    public static void goHuawei3dMusic(String json) {
        goJson(Huawei3dMusicActivity.class, json);
    }

    public static void goRanging(String path) {
        // Takes a plain file path under "path" instead of JSON.
        start(intent(RangingToneSetActivity.class).putExtra("path", path));
    }

    public static void goTextToAudio() {
        // This method and the next four open their screens with no extras at all.
        go(TextToAudioActivity.class);
    }

    public static void goAudioNoise() {
        go(NoiseAudioActivity.class);
    }

    public static void goRecordAudio() {
        go(RecordActivity.class);
    }

    public static void goScreenRecord() {
        go(RecordScreenActivity.class);
    }

    public static void goSleepRecord() {
        go(SleepRecordActivity.class);
    }

    // ---------------- 视频编辑 ----------------

    public static void goVideoCut(String json) {
        // The video editors use the same "json" extra as the audio editors; the methods differ
        // only in their target class.
        goJson(CutVideoActivity.class, json);
    }

    public static void goVideoSpeed(String json) {
        goJson(VideoSpeedActivity.class, json);
    }

    public static void goVideoGif(String json) {
        goJson(GifVideoActivity.class, json);
    }

    public static void goReverseVideo(String json) {
        goJson(ReverseVideoActivity.class, json);
    }

    public static void goVideoWatermark(String json) {
        goJson(VideoWatermarkActivity.class, json);
    }

    public static void goVideoImage(String json) {
        goJson(ImageVideoActivity.class, json);
    }

    public static void goVideoAddAudio(String json) {
        goJson(VideoAddAudioActivity.class, json);
    }

    public static void goVideoHuawei(String json) {
        goJson(HuaweiVideoActivity.class, json);
    }

    /**
     * type 0：从视频 path 中提取音频；其他：path 本身就是音频
     */
    public static void goVideoGetAudio(String path, int type) {
        // Both extras are put on every call, including a null path.
        start(intent(VideoGetAudioActivity.class).putExtra("path", path).putExtra("type", type));
    }

    public static void goRecordVideo() {
        go(RecordVideoActivity.class);
    }

    // ---------------- 作品库 ----------------

    public static void goAudioLib() {
        // The four library screens open with no extras.
        go(AudioLibActivity.class);
    }

    public static void goVideoLib() {
        go(VideoLibActivity.class);
    }

    public static void goImgLib() {
        go(ImgLibActivity.class);
    }

    public static void goFileLib() {
        go(FileLibActivity.class);
    }

    public static void goAudioDetail(String json) {
        // The audio and video detail screens take the item as JSON, while goSleepDetail below
        // passes a path.
        goJson(AudioDetailActivity.class, json);
    }

    public static void goVideoDetail(String json) {
        goJson(VideoDetailActivity.class, json);
    }

    public static void goSleepDetail(String path) {
        // Only a file path under "path", the same key used by goRanging and goVideoGetAudio.
        start(intent(SleepDetailActivity.class).putExtra("path", path));
    }
}
