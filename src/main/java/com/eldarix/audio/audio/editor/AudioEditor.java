/*
 * Runs audio edits (cutting, splitting, inserting, mixing and several whole-file transforms)
 * through one shared instance and one shared core object. Each public edit method sends onStart on
 * the calling thread. It then hands a task to AppExecutors.runDbIO that decodes the source into
 * WAV with getDecodeInfo, checks the shared interrupt flag, converts millisecond positions to byte
 * offsets with byteRate, points origPath at the output path, initialises AudioEncoder and calls
 * the matching method on audioEditorCore. An adapter listener relays frame data and progress
 * tagged with the operation constant, and on finish calls deleteTmpFile, AudioEncoder.free and
 * onComplete. getInstance prepares the core and clears the interrupt flag on every call, while
 * cancelEdit sets the flag and cancels the core.
 */
package com.eldarix.audio.audio.editor;

import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.audio.editor.core.IAudioEditorCore;
import com.eldarix.audio.audio.editor.core.impl.AudioEditorCoreImpl;
import com.eldarix.audio.audio.editor.core.processor.VADetector;
import com.eldarix.audio.audio.editor.listener.AudioDataProgressListener;
import com.eldarix.audio.audio.editor.listener.AudioEditorProgressListener;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.audio.editor.utils.AudioEncoder;
import com.eldarix.audio.audio.editor.utils.AudioInfo;
import com.eldarix.audio.utils.LogUtils;

import java.io.File;

/**
 * 音频处理的核心对外类，以单例方式提供音频编辑方法
 */
public class AudioEditor extends AudioEditorBase {

    private static final String LOG_TAG = "AudioEditor";

    /**
     * Volatile so that the unsynchronized null check in getInstance reads either null or a fully
     * constructed instance, as double-checked locking in Java requires.
     */
    private static volatile AudioEditor mInstance;

    private AudioEditor() {
    }

    /**
     * 单例获取方法
     *
     * @return 当前类实例
     */
    public static AudioEditor getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each constructing an instance.
        if (null == mInstance) {
            synchronized (AudioEditor.class) {
                if (null == mInstance) {
                    mInstance = new AudioEditor();
                    // The core is created only here, together with the instance, so one core
                    // object serves every edit made through this class.
                    audioEditorCore = new AudioEditorCoreImpl();
                    LogUtils.d("初始化音频处理工具类实例");
                }
            }
        }
        //准备编辑操作
        audioEditorCore.prepareEdit();
        //重置中断标志
        isEditInterrupted = false;
        // Every call runs prepareEdit and clears the interrupt flag, not just the first call. A
        // cancelEdit issued before this call therefore no longer stops a task that has not yet
        // reached its post-decode check.
        return mInstance;
    }

    /**
     * Static and package-visible, so the single core is shared by all operations. It is assigned
     * only inside getInstance and stays null until that method has run once.
     */
    static IAudioEditorCore audioEditorCore;

    //音频编辑操作中断标志
    private static volatile boolean isEditInterrupted;

    /**
     * 音频的裁剪操作
     *
     * @param srcPath  原始音频文件路径，全路径，例如/sdcard/test.mp3
     * @param startMs  裁剪开始的时间，单位毫秒
     * @param endMs    裁剪结束的时间，单位毫秒
     * @param needFadeIn  是否需要增加渐变器
     * @param needFadeOut 是否需要增加渐隐器
     * @param destPath    生成的结果音频文件路径
     * @param listener  进度监听回调
     */
    public void cropAudio(final String srcPath, final long startMs, final long endMs,
                          final boolean needFadeIn, final boolean needFadeOut, final String destPath, final AudioEditorProgressListener listener) {
        // onStart fires synchronously on the caller's thread before any work is queued, so it
        // comes before every other callback for this crop.
        if(listener != null){
            listener.onStart(Constants.AUDIO_EDIT_CUT);
        }
        // Decoding, offset conversion and the hand-off to the core all happen inside this task.
        // Later callbacks come from the task or from the core, not from the caller of cropAudio.
        AppExecutors.runDbIO(()->{
            try {
                //1、解码输入的音频文件为wav文件
                final DecodeInfo decodeInfo = getDecodeInfo(srcPath);
                // Decoding can take long, so a cancel issued meanwhile is only noticed here, after
                // decoding finishes. AUDIO_EDIT_CUT is passed to every callback of this
                // crop.
                if (isEditInterrupted) {
                    if (null != listener) {
                        listener.onCancel(Constants.AUDIO_EDIT_CUT);
                    }
                    return;
                }
                //2、拿到解码的信息，然后完成裁剪
                if (decodeInfo != null) {
                    final String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始裁剪音频===" + wavPath);
                    LogUtils.d("wav文件长度===" + (new File(wavPath).length()));
                    //根据wav每秒字节数，把裁剪的开始结束时间换算为字节位置，方便从wav文件中读取
                    final long bytes_start = decodeInfo.byteRate * startMs / 1000;
                    // Multiplying before dividing keeps precision. With byteRate 176400 (44.1 kHz,
                    // 16-bit stereo) and startMs 1500, 176400 * 1500 / 1000 = 264600. Dividing
                    // 1500 / 1000 first would truncate to 1 and give 176400.
                    final long bytes_end = decodeInfo.byteRate * endMs / 1000;
                    LogUtils.d(String.format("裁剪开始位置===%s字节处", bytes_start));
                    LogUtils.d(String.format("裁剪结束位置===%s字节处", bytes_end));

                    // origPath is overwritten with the resolved output path, and the same
                    // DecodeInfo is then passed to the core both as the input and as the target
                    // argument.
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);

                    // AudioEncoder is set up from this DecodeInfo before the core call.
                    // AudioEncoder.free is called only from onFinish below.
                    AudioEncoder.init(decodeInfo);

                    //3、调用音频核心裁剪方法
                    audioEditorCore.cropAudio(decodeInfo, bytes_start, bytes_end,
                            needFadeIn, needFadeOut, decodeInfo, new AudioDataProgressListener() {
                                // Frame data is forwarded only when the core supplies a non-null
                                // buffer. Progress is forwarded on every call, with the core's own
                                // totalSize as the total.
                                @Override
                                public void onProgress(int totalSize, int progress, byte[] data) {
                                    if (null != listener) {
                                        if (data != null) {
                                            listener.onFrameData(Constants.AUDIO_EDIT_CUT, decodeInfo.sampleRate, data);
                                        }
                                        listener.onProgress(Constants.AUDIO_EDIT_CUT, progress, totalSize);
                                    }
                                }

                                // Cleanup comes first: srcPath goes to deleteTmpFile and the
                                // encoder is freed before onComplete. The listener therefore hears
                                // of completion only after both steps, and both steps run even
                                // with no listener.
                                @Override
                                public void onFinish() {
                                    LogUtils.d("音频裁剪完成");
                                    //此时master文件不需要了，删除
                                    deleteTmpFile(srcPath);
                                    AudioEncoder.free();
                                    if (null != listener) {
                                        listener.onComplete(Constants.AUDIO_EDIT_CUT);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    LogUtils.d("音频裁剪操作被取消");
                                    if (null != listener) {
                                        listener.onCancel(Constants.AUDIO_EDIT_CUT);
                                    }
                                }
                            });
                } else if (null != listener) {
                    // A null decode result is reported as an error carrying the source path. The
                    // interrupt check above reports onCancel instead.
                    listener.onError(Constants.AUDIO_EDIT_CUT, "音频解码失败：" + srcPath);
                }
            } catch (Exception e) {
                // Any exception from decoding or from setting up the core call ends here as
                // onError with the exception's toString text, and the stack trace is printed.
                if (null != listener) {
                    listener.onError(Constants.AUDIO_EDIT_CUT, e.toString());
                }
                e.printStackTrace();
            }
        });
    }


    /**
     * 音频的拆分操作
     *
     * @param srcPath   原始音频文件路径，全路径，例如/sdcard/test.mp3
     * @param splitMs   拆分的位置的时间，单位毫秒
     * @param destPath1 生成的音频片段1文件路径
     * @param destPath2 生成的音频片段2文件路径
     * @param listener  进度监听回调
     */
    public void splitAudio(final String srcPath, final long splitMs, final String destPath1, final String destPath2,
                           final AudioEditorProgressListener listener) {
        if(listener != null){
            listener.onStart(Constants.AUDIO_EDIT_SPLIT);
        }
        // A split is two crops of the same decoded WAV, run one after the other: bytes 0 to the
        // split offset, then the split offset to the end of the data.
        AppExecutors.runDbIO(() ->{
                try {
                    //1、解码输入的音频文件为wav文件
                    final DecodeInfo decodeInfo = getDecodeInfo(srcPath);
                    if (isEditInterrupted) {
                        if (null != listener) {
                            listener.onCancel(Constants.AUDIO_EDIT_SPLIT);
                        }
                        return;
                    }
                    //2、拿到解码的信息，然后完成拆分
                    if (decodeInfo != null) {
                        final String wavPath = decodeInfo.wavPath;
                        LogUtils.d("开始拆分音频===" + wavPath);
                        LogUtils.d("wav文件长度===" + new File(wavPath).length());

                        //wav音频数据长度（去掉44字节的文件头）
                        final long dataLength = new File(wavPath).length() - 44;
                        //根据wav每秒字节数，把拆分时间换算为字节位置，方便从wav文件中读取
                        final long bytes_split = decodeInfo.byteRate * splitMs / 1000;
                        // dataLength removes the standard 44-byte WAV header from the file size.
                        // For example, byteRate 176400 and splitMs 2000 give bytes_split 352800.
                        // With a 1,000,044-byte WAV, dataLength is 1,000,000, and the halves span
                        // 0–352800 and 352800–1,000,000.
                        LogUtils.d(String.format("拆分位置===%s字节处", bytes_split));

                        //新建第一个拆分的片段，其中从输入文件的0到拆分位置
                        final DecodeInfo decodeInfo1 = (DecodeInfo) deepCopy(decodeInfo);
                        // decodeInfo1 and decodeInfo2 come from deepCopy, and each receives its
                        // own output path in origPath. decodeInfo stays the source argument of
                        // both crops, and getDestPath is resolved against it.
                        final String destPathOne = decodeInfo1.origPath = getDestPath(destPath1, decodeInfo);

                        //新建第二个拆分的片段，其中从拆分位置到输入文件的结束
                        final DecodeInfo decodeInfo2 = (DecodeInfo) deepCopy(decodeInfo);
                        final String destPathTwo = decodeInfo2.origPath = getDestPath(destPath2, decodeInfo);

                        // AudioEncoder is initialised from the first half's info only. The second
                        // crop below starts without another init call, and the single free runs
                        // after the second half finishes.
                        AudioEncoder.init(decodeInfo1);

                        //3、调用音频核心裁剪方法，需要调用两次，分别将原音频裁剪成两段
                        audioEditorCore.cropAudio(decodeInfo, 0, bytes_split,
                                false, false, decodeInfo1, new AudioDataProgressListener() {
                                    // The first half reports progress against dataLength, the
                                    // whole payload, rather than the core's totalSize, so both
                                    // halves report on the same scale.
                                    @Override
                                    public void onProgress(int totalSize, int progress, byte[] data) {
                                        if (null != listener) {
                                            if (data != null) {
                                                listener.onFrameData(Constants.AUDIO_EDIT_SPLIT, decodeInfo.sampleRate, data);
                                            }
                                            listener.onProgress(Constants.AUDIO_EDIT_SPLIT, progress, (int) dataLength);
                                        }
                                    }

                                    // Starting the second crop from this callback makes the halves
                                    // strictly sequential. It cannot begin until the first crop
                                    // reports finish, and if the first half is cancelled the
                                    // second never starts.
                                    @Override
                                    public void onFinish() {
                                        LogUtils.d("音频[前半段]拆分完成");
                                        deleteTmpFile(destPathOne);
                                        // One split produces two onComplete calls:
                                        // AUDIO_EDIT_SPLIT here and AUDIO_EDIT_SPLIT_2 when the
                                        // second half ends.
                                        if (null != listener) {
                                            listener.onComplete(Constants.AUDIO_EDIT_SPLIT);
                                        }

                                        //执行后半段音频拆分
                                        audioEditorCore.cropAudio(decodeInfo, bytes_split, dataLength,
                                                false, false, decodeInfo2, new AudioDataProgressListener() {
                                                    @Override
                                                    public void onProgress(int totalSize, int progress, byte[] data) {
                                                        if (null != listener) {
                                                            if (data != null) {
                                                                listener.onFrameData(Constants.AUDIO_EDIT_SPLIT_2, decodeInfo.sampleRate, data);
                                                            }
                                                            // Adding bytes_split continues the bar where the
                                                            // first half stopped. With bytes_split 352800 and a
                                                            // core progress of 100000 in the second half, 452800
                                                            // of 1,000,000 is reported. Both values are cast to
                                                            // int, so sums above Integer.MAX_VALUE wrap.
                                                            listener.onProgress(Constants.AUDIO_EDIT_SPLIT_2, (int) (progress + bytes_split), (int) dataLength);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        LogUtils.d("音频[后半段]拆分完成");
                                                        deleteTmpFile(destPathTwo);
                                                        AudioEncoder.free();
                                                        if (null != listener) {
                                                            listener.onComplete(Constants.AUDIO_EDIT_SPLIT_2);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        // A cancel of either half is reported under
                                                        // AUDIO_EDIT_SPLIT, not AUDIO_EDIT_SPLIT_2.
                                                        LogUtils.d("音频[后半段]拆分操作被取消");
                                                        if (null != listener) {
                                                            listener.onCancel(Constants.AUDIO_EDIT_SPLIT);
                                                        }
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancel() {
                                        LogUtils.d("音频[前半段]拆分操作被取消");
                                        if (null != listener) {
                                            listener.onCancel(Constants.AUDIO_EDIT_SPLIT);
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    // Unlike cropAudio, a null decode result here produces no callback after
                    // onStart. Only exceptions reach onError.
                    if (null != listener) {
                        listener.onError(Constants.AUDIO_EDIT_SPLIT, e.toString());
                    }
                    e.printStackTrace();
                }
            });
    }


    /**
     * 音频的插入操作，可以将目标音频文件插入到源文件中
     * <p>
     * 如果想实现两个音频文件的合并操作，可以也调用此方法
     *
     * @param srcPath    原始音频文件路径，全路径，例如/sdcard/test.mp3
     * @param insertMs   插入位置的时间，单位毫秒
     * @param destPath   插入的目标音频文件的路径
     * @param targetPath 生成的结果音频文件路径
     */
    public void insertAudio(final String srcPath, final long insertMs, final String destPath, final String targetPath,
                            final AudioEditorProgressListener listener) {
        if(listener != null){
            listener.onStart(Constants.AUDIO_EDIT_INSERT);
        }
        AppExecutors.runDbIO(() -> {
            try {
                //1、解码输入的音频文件为wav文件，需要判断原始文件和插入文件的通道数，如果不同则统一按2处理
                DecodeInfo decodeInfo;
                DecodeInfo decodeInfoInsert;
                // getAudioInfo is read for both files before decoding. When their channel counts
                // differ, both are decoded with the channel argument 2, so the two inputs are
                // decoded alike instead of each at its own count.
                if (AudioInfo.getAudioInfo(srcPath).channel != AudioInfo.getAudioInfo(destPath).channel) {
                    decodeInfo = getDecodeInfo(srcPath, 2);
                    decodeInfoInsert = getDecodeInfo(destPath, 2);
                } else {
                    decodeInfo = getDecodeInfo(srcPath);
                    decodeInfoInsert = getDecodeInfo(destPath);
                }
                if (isEditInterrupted) {
                    if (null != listener) {
                        listener.onCancel(Constants.AUDIO_EDIT_INSERT);
                    }
                    return;
                }
                //2、拿到解码的信息，然后完成插入
                if (decodeInfo != null && decodeInfoInsert != null) {
                    // Both decode results must be present. If either is null, the task ends
                    // without any callback after onStart.
                    final String wavPath = decodeInfo.wavPath;

                    //根据wav每秒字节数，把插入时间换算为字节位置，方便从wav文件中读取
                    final long bytes_start = decodeInfo.byteRate * insertMs / 1000;
                    // The insertion point uses the source's byteRate only. For example, insertMs
                    // 500 at byteRate 88200 gives 44100 bytes into the source data.
                    LogUtils.d(String.format("插入位置===%s字节处", bytes_start));

                    //插入的文件wav路径
                    final String wavPathInsert = decodeInfoInsert.wavPath;
                    //插入的wav音频数据长度（去掉44字节的文件头）
                    final long dataLength1 = new File(wavPathInsert).length() - 44;

                    LogUtils.d("开始插入/合并音频===" + wavPath);
                    LogUtils.d("插入wav文件===" + wavPathInsert);

                    decodeInfo.origPath = getDestPath(targetPath, decodeInfo);

                    AudioEncoder.init(decodeInfo);
                    //3、调用音频核心合并方法，由mergeAudio方法中处理源和插入的输入源
                    audioEditorCore.mergeAudio(decodeInfo, bytes_start, decodeInfoInsert, 0, dataLength1, decodeInfo, new AudioDataProgressListener() {
                        @Override
                        public void onProgress(int totalSize, int progress, byte[] data) {
                            if (null != listener) {
                                if (data != null) {
                                    listener.onFrameData(Constants.AUDIO_EDIT_INSERT, decodeInfo.sampleRate, data);
                                }
                                listener.onProgress(Constants.AUDIO_EDIT_INSERT, progress, totalSize);
                            }
                        }

                        @Override
                        public void onFinish() {
                            LogUtils.d("音频插入/合并完成");
                            // After a successful merge, both input paths go to deleteTmpFile
                            // before the encoder is freed and onComplete is sent.
                            deleteTmpFile(srcPath);
                            deleteTmpFile(destPath);
                            AudioEncoder.free();
                            if (null != listener) {
                                listener.onComplete(Constants.AUDIO_EDIT_INSERT);
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogUtils.d("音频插入/合并操作被取消");
                            if (null != listener) {
                                listener.onCancel(Constants.AUDIO_EDIT_INSERT);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                if (null != listener) {
                    listener.onError(Constants.AUDIO_EDIT_INSERT, e.toString());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * 音频的混合操作，可以将目标音频文件混合到源文件中
     *
     * @param srcPath  原始音频文件路径，全路径，例如/sdcard/test.mp3
     * @param destPath 混合的目标音频文件的路径
     * @param weight   混合的目标音频文件权重
     * @param startMs  混合的位置的时间，单位毫秒
     * @param outPath  生成的结果音频文件路径
     */
    public void mixAudio(final String srcPath, final String destPath, final int weight, final long startMs, final String outPath, final AudioEditorProgressListener listener) {
        if(listener != null){
            listener.onStart(Constants.AUDIO_EDIT_MIX);
        }
        AppExecutors.runDbIO( () -> {
            try {
                //1、解码输入的音频文件为wav文件，需要判断原始文件和混合文件的通道数，如果不同则统一按2处理
                DecodeInfo decodeInfo1, decodeInfo2;
                // Same channel rule as insertAudio: when the channel counts differ, both decodes
                // use the channel argument 2.
                if (AudioInfo.getAudioInfo(srcPath).channel != AudioInfo.getAudioInfo(destPath).channel) {
                    decodeInfo1 = getDecodeInfo(srcPath, 2);
                    decodeInfo2 = getDecodeInfo(destPath, 2);
                } else {
                    decodeInfo1 = getDecodeInfo(srcPath);
                    decodeInfo2 = getDecodeInfo(destPath);
                }
                if (isEditInterrupted) {
                    if (null != listener) {
                        listener.onCancel(Constants.AUDIO_EDIT_MIX);
                    }
                    return;
                }

                // A null decode result returns quietly. No onError or onCancel is sent, so the
                // listener sees only onStart.
                if (decodeInfo1 == null || decodeInfo2 == null) {
                    return;
                }

                final String wavPath1 = decodeInfo1.wavPath;

                final String wavPath2 = decodeInfo2.wavPath;


                LogUtils.d("开始混合音频===" + wavPath1);
                LogUtils.d("原wav文件长度===" + (new File(wavPath1).length()));
                LogUtils.d("背景wav文件===" + wavPath2);
                LogUtils.d("背景wav文件长度===" + (new File(wavPath2).length()));
                //根据wav每秒字节数，把混合开始时间换算为字节位置，方便从wav文件中读取
                final long bytes_start = decodeInfo1.byteRate * startMs / 1000;
                // bytes_start is derived from the first file's byteRate and passed to mixAudio as
                // the start offset. For example, startMs 3000 at byteRate 32000 gives 96000.
                LogUtils.d("背景wav文件开始位置===" + bytes_start);

                decodeInfo1.origPath = getDestPath(outPath, decodeInfo1);

                AudioEncoder.init(decodeInfo1);
                //3、调用音频核心混合方法，由mixAudio方法中处理混合的两个输入源
                audioEditorCore.mixAudio(decodeInfo1, decodeInfo2, weight, bytes_start, decodeInfo1, new AudioDataProgressListener() {
                    @Override
                    public void onProgress(int totalSize, int progress, byte[] data) {
                        if (null != listener) {
                            if (data != null) {
                                listener.onFrameData(Constants.AUDIO_EDIT_MIX, decodeInfo1.sampleRate, data);
                            }
                            // Frame data goes out on every call, but progress only when it is an
                            // exact multiple of 1000, which thins the updates: 3000 is reported,
                            // 3072 is not.
                            if (progress % 1000 == 0) {
                                listener.onProgress(Constants.AUDIO_EDIT_MIX, progress, totalSize);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.d("音频混合完成");
                        deleteTmpFile(srcPath);
                        deleteTmpFile(destPath);
                        AudioEncoder.free();
                        if (null != listener) {
                            listener.onComplete(Constants.AUDIO_EDIT_MIX);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d("音频混合操作被取消");
                        if (null != listener) {
                            listener.onCancel(Constants.AUDIO_EDIT_MIX);
                        }
                    }
                });
            }catch (Exception e) {
                // This catch sends onError without printing the stack trace, as do the catches of
                // the remaining operations.
                if (null != listener) {
                    listener.onError(Constants.AUDIO_EDIT_MIX, e.toString());
                }
            }

        });
    }

    /**
     * 音频空白删除操作
     *
     * @param srcPath  原始音频文件路径，全路径，例如/sdcard/test.mp3
     * @param destPath 生成的结果音频文件路径
     */
    public void deleteBlank(final String srcPath, final String destPath,  final AudioEditorProgressListener listener, final VADetector.VADetectorListener vadetectorListener) {
        if(listener != null){
            listener.onStart(Constants.AUDIO_EDIT_DEL_BLANK);
        }
        AppExecutors.runDbIO(() ->{
            try {
                //1、解码输入的音频文件为wav文件
                final DecodeInfo decodeInfo = getDecodeInfo(srcPath);
                if (isEditInterrupted) {
                    if (null != listener) {
                        listener.onCancel(Constants.AUDIO_EDIT_DEL_BLANK);
                    }
                    return;
                }
                //2、拿到解码的信息，然后完成空白删除
                if (decodeInfo != null) {
                    final String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始删除空白===" + wavPath);
                    LogUtils.d("wav文件长度===" + (new File(wavPath).length()));

                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);

                    // The VAD listener is handed to deleteAudioBlank unchanged as its last
                    // argument, separate from the progress adapter.
                    AudioEncoder.init(decodeInfo);
                    //3、调用音频核心VAD方法处理
                    audioEditorCore.deleteAudioBlank(decodeInfo, decodeInfo, new AudioDataProgressListener() {

                        // Progress here and in the remaining single-input edits follows the
                        // cropAudio pattern: non-null frame data, then the core's own progress and
                        // totalSize.
                        @Override
                        public void onProgress(int totalSize, int progress, byte[] data) {
                            if (null != listener) {
                                if (data != null) {
                                    listener.onFrameData(Constants.AUDIO_EDIT_DEL_BLANK, decodeInfo.sampleRate, data);
                                }
                                listener.onProgress(Constants.AUDIO_EDIT_DEL_BLANK, progress, totalSize);
                            }
                        }

                        @Override
                        public void onFinish() {
                            LogUtils.d("删除空白完成");
                            deleteTmpFile(srcPath);
                            AudioEncoder.free();
                            if (null != listener) {
                                listener.onComplete(Constants.AUDIO_EDIT_DEL_BLANK);
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogUtils.d("删除空白操作被取消");
                            if (null != listener) {
                                listener.onCancel(Constants.AUDIO_EDIT_DEL_BLANK);
                            }
                        }

                    },vadetectorListener);
                }
            } catch (Exception e) {
                if (null != listener) {
                    listener.onError(Constants.AUDIO_EDIT_DEL_BLANK, e.toString());
                }
            }
        });

    }


    /**
     * 音频调速操作
     *
     * @param srcPath  原始音频文件路径，全路径，例如/sdcard/test.mp3
     * @param mode     播放模式
     * @param speed    播放速度参数，对应具体的播放模式参数值
     * @param destPath 生成的结果音频文件路径
     */
    public void adjustAudio(final String srcPath, final int mode,
                            final float speed, final String destPath, final AudioEditorProgressListener listener) {
        if(listener != null){
            listener.onStart(Constants.AUDIO_EDIT_ADJUST);
        }
        AppExecutors.runDbIO(() ->{
            try {
                //1、解码输入的音频文件为wav文件
                final DecodeInfo decodeInfo = getDecodeInfo(srcPath);
                if (isEditInterrupted) {
                    if (null != listener) {
                        listener.onCancel(Constants.AUDIO_EDIT_ADJUST);
                    }
                    return;
                }
                //2、拿到解码的信息，然后完成音频调整
                if (decodeInfo != null) {
                    final String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始调整音频===" + wavPath);
                    LogUtils.d("wav文件长度===" + (new File(wavPath).length()));
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);

                    // mode and speed reach the core unchanged. Neither value is checked or
                    // converted in this method.
                    AudioEncoder.init(decodeInfo);

                    //3、调用音频核心调整方法处理
                    audioEditorCore.adjustAudio(decodeInfo, mode, speed, decodeInfo, new AudioDataProgressListener() {
                        @Override
                        public void onProgress(int totalSize, int progress, byte[] data) {
                            if (null != listener) {
                                if (data != null) {
                                    listener.onFrameData(Constants.AUDIO_EDIT_ADJUST, decodeInfo.sampleRate, data);
                                }
                                listener.onProgress(Constants.AUDIO_EDIT_ADJUST, progress, totalSize);
                            }
                        }

                        @Override
                        public void onFinish() {
                            LogUtils.d("音频调整完成");
                            deleteTmpFile(srcPath);
                            AudioEncoder.free();
                            if (null != listener) {
                                listener.onComplete(Constants.AUDIO_EDIT_ADJUST);
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogUtils.d("音频调整操作被取消");
                            if (null != listener) {
                                listener.onCancel(Constants.AUDIO_EDIT_ADJUST);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                if (null != listener) {
                    listener.onError(Constants.AUDIO_EDIT_ADJUST, e.toString());
                }
            }
        });

    }

    /**
     * 音频降噪操作
     *
     * @param srcPath  原始音频文件路径，全路径，例如/sdcard/test.mp3
     * @param factor   降噪因子
     * @param destPath 生成的结果音频文件路径
     */
    public void denoiseAudio(final String srcPath, final int factor, final String destPath, final AudioEditorProgressListener listener) {
        if(listener != null){
            listener.onStart(Constants.AUDIO_EDIT_DENOISE);
        }
        AppExecutors.runDbIO(() ->{
            try {
                //1、解码输入的音频文件为wav文件
                final DecodeInfo decodeInfo = getDecodeInfo(srcPath);
                if (isEditInterrupted) {
                    if (null != listener) {
                        listener.onCancel(Constants.AUDIO_EDIT_DENOISE);
                    }
                    return;
                }
                //2、拿到解码的信息，然后完成音频降噪
                if (decodeInfo != null) {
                    final String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始音频降噪===" + wavPath);
                    LogUtils.d("wav文件长度===" + (new File(wavPath).length()));

                    // factor reaches denoiseAudio unchanged, and the decoded source info again
                    // doubles as the target argument.
                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);
                    AudioEncoder.init(decodeInfo);
                    //3、调用音频核心降噪方法处理
                    audioEditorCore.denoiseAudio(decodeInfo, factor, decodeInfo, new AudioDataProgressListener() {
                        @Override
                        public void onProgress(int totalSize, int progress, byte[] data) {
                            if (null != listener) {
                                if (data != null) {
                                    listener.onFrameData(Constants.AUDIO_EDIT_DENOISE, decodeInfo.sampleRate, data);
                                }
                                listener.onProgress(Constants.AUDIO_EDIT_DENOISE, progress, totalSize);
                            }
                        }

                        @Override
                        public void onFinish() {
                            LogUtils.d("音频降噪完成");
                            deleteTmpFile(srcPath);
                            AudioEncoder.free();
                            if (null != listener) {
                                listener.onComplete(Constants.AUDIO_EDIT_DENOISE);
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogUtils.d("音频降噪操作被取消");
                            if (null != listener) {
                                listener.onCancel(Constants.AUDIO_EDIT_DENOISE);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                if (null != listener) {
                    listener.onError(Constants.AUDIO_EDIT_DENOISE, e.toString());
                }
            }
        });

    }


    /**
     * 音频渐入渐出操作
     *
     * @param srcPath  原始音频文件路径，全路径，例如/sdcard/test.mp3
     * @param inMs     渐入时长，单位毫秒
     * @param outMs    渐出时长，单位毫秒
     * @param destPath 生成的结果音频文件路径
     */
    public void fadeAudio(final String srcPath, final long inMs, final long outMs, final String destPath, final AudioEditorProgressListener listener) {
        if(listener != null){
            listener.onStart(Constants.AUDIO_EDIT_FADE);
        }
        AppExecutors.runDbIO(() ->{
            try {
                //1、解码输入的音频文件为wav文件
                final DecodeInfo decodeInfo = getDecodeInfo(srcPath);
                if (isEditInterrupted) {
                    if (null != listener) {
                        listener.onCancel(Constants.AUDIO_EDIT_FADE);
                    }
                    return;
                }
                //2、拿到解码的信息，然后完成音频渐入渐出
                if (decodeInfo != null) {
                    final String wavPath = decodeInfo.wavPath;
                    LogUtils.d("开始渐强渐弱===" + wavPath);
                    LogUtils.d("wav文件长度===" + (new File(wavPath).length()));

                    //根据wav每秒字节数，把渐强结束和减弱开始的时间换算为字节位置，方便从wav文件中读取
                    final long bytes_start_in = decodeInfo.byteRate * inMs / 1000;
                    // The fade-out start counts back from decodeInfo.duration, which is combined
                    // with outMs as milliseconds. Duration 10000, outMs 2000 and byteRate 176400
                    // give (10000 - 2000) * 176400 / 1000 = 1411200. If outMs exceeds duration,
                    // the result is negative and is passed on as is.
                    final long bytes_start_out = (decodeInfo.duration - outMs) * decodeInfo.byteRate / 1000;
                    LogUtils.d(String.format("渐强结束位置===%s字节处", bytes_start_in));
                    LogUtils.d(String.format("减弱开始位置===%s字节处", bytes_start_out));

                    decodeInfo.origPath = getDestPath(destPath, decodeInfo);
                    AudioEncoder.init(decodeInfo);
                    //3、调用音频核心渐入渐出方法处理
                    audioEditorCore.fadeAudio(decodeInfo, bytes_start_in, bytes_start_out, decodeInfo, new AudioDataProgressListener() {
                        @Override
                        public void onProgress(int totalSize, int progress, byte[] data) {
                            if (null != listener) {
                                if (data != null) {
                                    listener.onFrameData(Constants.AUDIO_EDIT_FADE, decodeInfo.sampleRate, data);
                                }
                                listener.onProgress(Constants.AUDIO_EDIT_FADE, progress, totalSize);
                            }
                        }

                        @Override
                        public void onFinish() {
                            LogUtils.d("音频渐强渐弱完成");
                            deleteTmpFile(srcPath);
                            AudioEncoder.free();
                            if (null != listener) {
                                listener.onComplete(Constants.AUDIO_EDIT_FADE);
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogUtils.d("音频渐强渐弱操作被取消");
                            if (null != listener) {
                                listener.onCancel(Constants.AUDIO_EDIT_FADE);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                if (null != listener) {
                    listener.onError(Constants.AUDIO_EDIT_FADE, e.toString());
                }
            }
        });

    }

    /**
     * 取消音频的编辑操作
     */
    public void cancelEdit() {
        LogUtils.d("取消音频编辑操作");
        // The flag is set before the core is told to cancel. A task still decoding sees the flag
        // at its post-decode check and reports onCancel without reaching the core. A task already
        // inside the core depends on core.cancelEdit to stop it.
        isEditInterrupted = true;
        audioEditorCore.cancelEdit();
    }
}
