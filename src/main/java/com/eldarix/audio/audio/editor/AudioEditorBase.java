/*
 * Turns a source audio file into a WAV file and describes it. getDecodeInfo asks getWavPath for a
 * WAV. getWavPath reuses a WAV source whose header already matches the requested format. Otherwise
 * decodeToWavFile streams decoded PCM into origPath + ".pcm" through an AudioDecoder listener and
 * writes the WAV to destPath when decoding completes. The WAV header is then read back to fill a
 * DecodeInfo, and deleteTmpFile removes the ".wav" and ".pcm" files named after the source.
 */
package com.eldarix.audio.audio.editor;

import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.WavUtil;
import com.eldarix.ffmpeg.AudioDecodeListener;
import com.eldarix.ffmpeg.AudioDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AudioEditorBase {

    private static final String LOG_TAG = "AudioEditor";

    /**
     * Replaced by each decodeToWavFile call and null before the first one, so cancelDecode does
     * nothing until a decode has started.
     */
    private AudioDecoder audioDecoder = null;

    /**
     * 取消解码
     */
    public void cancelDecode() {
        if (audioDecoder != null) {
            this.audioDecoder.cancelDecode();
        }
    }


    /**
     * 获取DecodeInfo信息, 采样率48000，采样位32位
     * @param origPath 原音频路径
     * @return DecodeInfo
     */
    public DecodeInfo getDecodeInfo(String origPath) {
        // Channel is -1 but sample rate and bits are not, so the all -1 shortcut in getWavPath
        // does not apply; a WAV source is reused only if its header matches 48000, -1 and 32.
        String destPath = origPath + ".wav" ;
        return getDecodeInfo(origPath, destPath, 48000, -1, 32);
    }

    public DecodeInfo getDecodeInfo(String origPath, int channel) {
        // The temp name is the source path plus ".wav", e.g. a/b.mp3 gives a/b.mp3.wav;
        // deleteTmpFile builds this same name when cleaning up.
        String destPath = origPath + ".wav" ;
        return getDecodeInfo(origPath, destPath, 48000, channel, 32);
    }

    /**
     * 获取DecodeInfo信息, DecodeInfo
     * @param origPath 原音频路径
     * @param destPath 目标wav文件路径
     * @param sampleRate 采样率
     * @param channel 通道数
     * @param bitsPerSample 采样位数
     * @return DecodeInfo
     */
    public DecodeInfo getDecodeInfo(String origPath, String destPath, int sampleRate, int channel, int bitsPerSample) {

        try{
            DecodeInfo decodeInfo =  new DecodeInfo();
            decodeInfo.origPath = origPath;

            // Null means decoding was cancelled or failed; a WAV source needing no resampling
            // comes back as origPath itself, so wavPath may name the original file.
            String wavPath = getWavPath(origPath, destPath, sampleRate, channel, bitsPerSample);

            if(wavPath == null){
                LogUtils.i("wav文件路径为null，返回decodeInfo为null");
                return null;
            }

            byte[] wavHeaderBuffer = WavUtil.getHeader(wavPath);
            // A canonical PCM WAV header is 44 bytes; any other size throws, and the catch below
            // turns that into a null return.
            if(wavHeaderBuffer == null || wavHeaderBuffer.length != 44){
                throw new Exception("wav文件格式错误！" + wavPath);
            }

            decodeInfo.wavPath = wavPath;
            // Data size excludes the header, e.g. a 1,000,044-byte file gives length 1,000,000.
            long length = new File(wavPath).length() - 44;//减去wav文件头大小(44字节)
            long duration = WavUtil.getWavDuration(wavHeaderBuffer);
            int sRate = (int)WavUtil.getWavSampleRate(wavHeaderBuffer);
            int chn = (int)WavUtil.getWavChannel(wavHeaderBuffer);
            int bits = (int)WavUtil.getWavBit(wavHeaderBuffer);
            int bRate = (int)WavUtil.getWavbyteRate(wavHeaderBuffer);

            LogUtils.d(String.format("获取到wavInfo===文件长度：%s，时长：%s，采样率：%s，声道数：%s，采样位数：%s，数据传输速率：%s", length, duration, sRate, chn, bits, bRate));

            decodeInfo.length = length;
            decodeInfo.duration = duration;
            decodeInfo.sampleRate = sRate;
            decodeInfo.channel = chn;
            decodeInfo.bitsPerSample = bits;
            decodeInfo.byteRate = bRate;

            // The type comes from the source path's extension, not from the WAV, so a decoded MP3
            // keeps its MP3 type.
            DecodeInfo.OrigType origType = this.getAudioType(origPath);
            decodeInfo.origType = origType;

            return decodeInfo;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 获取音频格式
     * @param path 音频路径
     * @return 音频格式
     */
    protected DecodeInfo.OrigType getAudioType(String path) {
        // The extension keeps its dot, e.g. "a/b.mp3" gives ".mp3"; with no dot idx is -1 and
        // substring(-1) throws StringIndexOutOfBoundsException.
        int idx = path.lastIndexOf(".");
        String ext = path.substring(idx);
        return DecodeInfo.OrigType.getOrigType(ext);//根据原音频路径后缀名获取格式
    }


    /**
     * 判断是不是wav格式
     * @param origPath 给定路径
     * @return boolean
     */
    protected boolean isWav(String origPath){
        return getAudioType(origPath) == DecodeInfo.OrigType.WAV;
    }

    /**
     * 获取wav格式音频路径，根据传入的采样率、声道数来设置是否需要重采样，不需要重采样，则直接返回
     * @param origPath 原始音频路径
     * @param destPath 目标wav文件路径
     * @param destSampleRate 给定采样率
     * @param destChannel 给定的声道数
     * @param destBitsPerSample 给定的采样位数
     * @return String wav音频文件路径
     */
    public String getWavPath(String origPath, String destPath, int destSampleRate, int destChannel, int destBitsPerSample){

        //wav格式，需要判断是否需要重采样
        if(isWav(origPath)){
            byte[] headerBuffer = WavUtil.getHeader(origPath);
            int curSampleRate = (int)WavUtil.getWavSampleRate(headerBuffer);//原采样率
            int curChannel = (int)WavUtil.getWavChannel(headerBuffer);//原声道数
            int curBitsPerSample = (int)WavUtil.getWavBit(headerBuffer);//原采样位数

            // The source is reused when all three targets are -1 or all three equal the header
            // values; a single mismatch, such as 44100 against 48000, sends the WAV through the
            // decoder.
            if(!((destSampleRate == -1 && destChannel == -1 && destBitsPerSample == -1) || (curSampleRate == destSampleRate && curChannel == destChannel && curBitsPerSample == destBitsPerSample))){
                LogUtils.i("wav格式需要重采样");
                LogUtils.i(String.format("原音频参数===采样率:%s, 声道数:%s, 采样位数:%s", curSampleRate, curChannel, curBitsPerSample));
            }else{
                LogUtils.i("wav格式不需要重采样，直接返回wav文件路径");
                return origPath;
            }
        }else{
            LogUtils.i("非wav格式，需要解码");
        }

        LogUtils.i(String.format("目标音频参数===采样率:%s, 声道数:%s, 采样位数:%s", destSampleRate, destChannel, destBitsPerSample));
        return decodeToWavFile(origPath, destPath, destSampleRate, destChannel, destBitsPerSample);
    }

    /**
     * 解码原音频并生成wav文件
     * @param origPath 原始音频路径
     * @param destPath 目标wav文件路径
     * @param sampleRate 给定采样率
     * @param channel 给定的声道数
     * @param bitsPerSample 给定的采样位数
     * @return String   wav文件路径，解码被取消或出错时为null
     */
    protected String decodeToWavFile(String origPath, String destPath, int sampleRate, int channel, int bitsPerSample) {

        //临时pcm文件
        final String pcmTmpPath = origPath + ".pcm";
        final File pcmTmpFile = new File(pcmTmpPath);

        // The listener can capture only effectively final locals, so the result lives in a
        // one-element array it can overwrite; it starts as origPath so onComplete can tell it was
        // not cleared.
        final String[] wavPathArr = new String[]{origPath};

        //用于缓存解码的pcm字节数据
        FileOutputStream foss;
        final FileOutputStream fos;
        // With a null destPath, or if opening the file fails, fos stays null and onDecodedFrame
        // drops every frame.
        if (destPath != null) {
            try {
                foss = new FileOutputStream(pcmTmpPath);//存放pcm格式临时文件
            } catch (Exception e) {
                foss = null;
                e.printStackTrace();
            }
        }else{
            foss = null;
        }

        // fos is the final copy the listener captures; foss exists because it is assigned in
        // several branches.
        fos = foss;

        audioDecoder = new AudioDecoder();
        audioDecoder.setAudioDecodeListener(new AudioDecodeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, int duration) {

            }

            @Override
            public void onDecodedFrame(byte[] pcmByteBuf) {
                try{
                    if(fos != null && pcmByteBuf != null){
                        fos.write(pcmByteBuf);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
                LogUtils.d("解码音频出错");
                try{
                    if(fos != null){
                        fos.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Clearing the result here makes onComplete skip the WAV conversion if it is
                // called afterwards.
                wavPathArr[0] = null;//解码出错也返回null
            }

            @Override
            public void onCancel() {

                try{
                    if(fos != null){
                        fos.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //删除已经生成的临时文件
                if(pcmTmpFile.exists()){
                    pcmTmpFile.delete();
                }

                if(new File(destPath).exists()){
                    new File(destPath).delete();
                }

                LogUtils.d("音频解码监听===音频解码被取消，返回wav文件路径为null");
                wavPathArr[0] = null;//返回null表示解码被取消
            }

            @Override
            public void onComplete(int sampleRate, int channels, int bitsPerSample) {

                LogUtils.d("onComplete");

                // Null means onCancel or onError already ran, so no WAV is built from a partial
                // PCM file.
                if(wavPathArr[0] == null){
                    LogUtils.d("疑为音频解码被取消");
                }else{
                    File pcmTmpFile = new File(pcmTmpPath);
                    // The WAV header uses the format the decoder reports to onComplete, not the
                    // arguments passed to decodeToWavFile.
                    WavUtil.pcm2Wav(pcmTmpFile, channels, sampleRate, bitsPerSample, destPath);

                    try{
                        if(fos != null){
                            fos.close();
                        }
                    }catch (Exception e){
                        LogUtils.d("文件头写入错误");
                        e.printStackTrace();
                    }

                    wavPathArr[0] = destPath;
                }
            }

        });

        // Returning wavPathArr[0] right after this call relies on the listener having already run;
        // decoding always ends in onComplete, onCancel or onError, so origPath never comes back.
        audioDecoder.decodeToWavFile(origPath, sampleRate, channel, bitsPerSample);
        return wavPathArr[0];
    }


    /**
     * 根据原音频格式获取目标路径
     */
    public String getDestPath(String origPath, DecodeInfo decodeInfo) {
        // WAV and M4A sources get a new extension, e.g. "song.wav" becomes "song.pcm" and
        // "song.m4a" becomes "song.aac"; other types return origPath unchanged.
        String destPath = origPath;

        switch (decodeInfo.origType) {
            case WAV:
                int idx = origPath.lastIndexOf(".");
                destPath = origPath.substring(0, idx) + ".pcm";
                break;
            case M4A:
                int idx1 = origPath.lastIndexOf(".");
                destPath = origPath.substring(0, idx1) + ".aac";
                break;
            default:
                break;
        }
        return destPath;
    }


    /**
     * 删除临时文件
     *
     * @param origPath 文件路径
     */
    protected void deleteTmpFile(String origPath) {
        // A WAV source is left alone; otherwise origPath + ".wav" and origPath + ".pcm", the names
        // decodeToWavFile and getDecodeInfo(origPath) create, are deleted if present.
        if (!isWav(origPath)) {
            String wavFile = origPath + ".wav";
            String pcmFile = origPath + ".pcm";

            if (new File(wavFile).exists()) {
                new File(wavFile).delete();
                LogUtils.d("删除临时wav文件===" + wavFile);
            }

            if (new File(pcmFile).exists()) {
                new File(pcmFile).delete();
                LogUtils.d("删除临时pcm文件===" + pcmFile);
            }
        }
    }

    /**
     * 深拷贝实例
     *
     * @param object 原对象
     * @return Object 原对象深拷贝的新对象
     */
    protected static Object deepCopy(Object object) {
        // Copies by serializing into a byte array and reading it back, so the object and
        // everything it refers to must be Serializable; otherwise the exception is logged and null
        // is returned.
        ByteArrayOutputStream bout = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bin = null;
        try {
            bout = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bout);
            oos.writeObject(object);
            bin = new ByteArrayInputStream(bout.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bin);
            return ois.readObject();
        } catch (Exception e) {
            LogUtils.d("深拷贝实例出错");
            e.printStackTrace();
        } finally {
            if (bout != null) {
                try {
                    bout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bin != null) {
                try {
                    bin.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

}
