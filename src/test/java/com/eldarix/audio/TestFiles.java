package com.eldarix.audio;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Real media files for the tests, made with the ffmpeg program that org.bytedeco:ffmpeg bundles. */
public final class TestFiles {
    private TestFiles() {
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache; each Robolectric test has new folders,
     * so a test that shares or opens files through it first forgets the roots of an earlier test.
     */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs ffmpeg with the given arguments and returns its exit code. */
    public static int ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Loader.load(ffmpeg.class));
        cmd.add("-y");
        cmd.add("-loglevel");
        cmd.add("error");
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start().waitFor();
    }

    /** A sine tone of the given frequency and length; the extension of out picks the format. */
    public static File tone(File out, int hz, double seconds) throws Exception {
        out.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + hz + ":sample_rate=44100:duration=" + seconds, "-ac", "2", out.getPath());
        return out;
    }

    /** A small test-pattern video with a sine sound track. */
    public static File video(File out, double seconds) throws Exception {
        out.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libopenh264", "-c:a", "aac", "-shortest", out.getPath());
        return out;
    }

    /** Duration in seconds that ffmpeg reads from a media file (decoding it whole), or -1. */
    public static double duration(File f) throws Exception {
        List<String> cmd = Arrays.asList(Loader.load(ffmpeg.class), "-i", f.getPath(), "-f", "null", "-");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        if (p.waitFor() != 0) {
            return -1;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("time=(\\d+):(\\d+):([\\d.]+)").matcher(out);
        double t = -1;
        while (m.find()) {
            t = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
        }
        return t;
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
