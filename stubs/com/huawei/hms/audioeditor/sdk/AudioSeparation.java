// Part of the stand-in for the Huawei HMS Audio Editor Kit (not served): separation of instruments from a
// file, done plainly by ffmpeg filters (the centre of the stereo mix for voices, the sides for accompaniment,
// frequency bands for the instruments), one output file per instrument, on a worker thread.
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AudioSeparation {

    private static final String STEREO = "aformat=channel_layouts=stereo,";
    private static final String CENTRE = STEREO + "pan=mono|c0=0.5*c0+0.5*c1,";
    private static final String SIDES = STEREO + "pan=stereo|c0=c0-c1|c1=c1-c0";
    /**
     * In the kit, separation is meant to isolate each instrument. These filters only pick a
     * channel mix and a frequency band, so each output still holds whatever other sound falls in
     * that mix and band, such as centre-panned instruments in "vocals".
     */
    private static final Map<String, String[]> FILTERS = new HashMap<>();

    static {
        // id -> {description, filter}
        FILTERS.put("vocals", new String[]{"人声", CENTRE + "highpass=f=120,lowpass=f=7000"});
        FILTERS.put("leadvocals", new String[]{"主唱", CENTRE + "highpass=f=200,lowpass=f=4000"});
        FILTERS.put("leadbackacc", new String[]{"伴奏伴唱", SIDES});
        FILTERS.put("accomp", new String[]{"伴奏", SIDES + ",equalizer=f=1000:t=o:w=3:g=-10"});
        FILTERS.put("bass", new String[]{"低音", "lowpass=f=250"});
        FILTERS.put("brassstring", new String[]{"管弦", SIDES + ",highpass=f=150,lowpass=f=5000"});
        FILTERS.put("drums", new String[]{"鼓", "lowpass=f=200,agate=threshold=0.05"});
        FILTERS.put("string", new String[]{"弦乐", SIDES + ",highpass=f=200,lowpass=f=3500"});
        FILTERS.put("piano", new String[]{"钢琴", "highpass=f=80,lowpass=f=4200"});
        FILTERS.put("eguitar", new String[]{"电吉他", SIDES + ",highpass=f=80,lowpass=f=5000"});
        FILTERS.put("aguitar", new String[]{"木吉他", SIDES + ",highpass=f=80,lowpass=f=8000"});
    }

    private final List<String> instruments = new ArrayList<>();
    private volatile FfmpegProcess process;
    private volatile boolean canceled;

    void setInstruments(List<String> list) {
        instruments.clear();
        if (list != null) {
            instruments.addAll(list);
        }
    }

    /** Writes outDir/outName_<instrument> with the input's audio extension for each instrument set. */
    void start(String inPath, String outDir, String outName, AudioSeparationCallBack callback) {
        final List<String> todo = new ArrayList<>(instruments);
        canceled = false;
        new Thread(() -> {
            if (todo.isEmpty()) {
                callback.onFail(AudioFileEffect.ERROR_PARAMS);
                return;
            }
            for (String id : todo) {
                if (!FILTERS.containsKey(id)) {
                    callback.onFail(AudioFileEffect.ERROR_PARAMS);
                    return;
                }
            }
            if (inPath == null || !new File(inPath).isFile()) {
                callback.onFail(AudioFileEffect.ERROR_INPUT);
                return;
            }
            List<SeparationBean> results = new ArrayList<>();
            for (String id : todo) {
                FfmpegProcess p = new FfmpegProcess();
                process = p;
                if (canceled) {
                    p.cancel();
                }
                File out = AudioFileEffect.outputFile(inPath, outDir, outName + "_" + id);
                int code;
                try {
                    code = p.run(inPath, Arrays.asList("-vn", "-af", FILTERS.get(id)[1], out.getAbsolutePath()), null);
                } catch (Exception e) {
                    code = -1;
                }
                if (p.isCanceled()) {
                    out.delete();
                    callback.onCancel();
                    return;
                }
                if (code != 0 || out.length() == 0) {
                    out.delete();
                    callback.onFail(AudioFileEffect.ERROR_PROCESS);
                    return;
                }
                SeparationBean bean = new SeparationBean(id, FILTERS.get(id)[0], out.getAbsolutePath());
                results.add(bean);
                callback.onResult(bean);
            }
            callback.onFinish(results);
        }, "HAESeparation").start();
    }

    void cancel() {
        canceled = true;
        FfmpegProcess p = process;
        if (p != null) {
            p.cancel();
        }
    }
}
