package com.eldarix.ffmpeg.handler;

import android.os.Handler;

import com.eldarix.ffmpeg.FFmpegCmd;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ffmpeg command lines one after another on a background thread and reports to a Handler:
 * MSG_BEGIN first, MSG_PROGRESS (arg1 = current ms, arg2 = total ms) while a command runs,
 * MSG_CONTINUE after each command but the last, MSG_FINISH after the last; MSG_FAILURE (obj = the
 * failed command line) ends the run early.
 */
public class FFmpegHandler {

    public static final int MSG_BEGIN = 9012;
    public static final int MSG_PROGRESS = 1002;
    public static final int MSG_CONTINUE = 2012;
    public static final int MSG_FINISH = 1112;
    public static final int MSG_FAILURE = 1113;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ffmpeg");
        t.setDaemon(true);
        return t;
    });

    private final Handler mHandler;

    public FFmpegHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void executeFFmpegCmds(final List<String[]> commandList) {
        EXECUTOR.execute(() -> runCmds(commandList, 0));
    }

    /** Runs the commands in the calling thread; totalMs as in FFmpegCmd.execute. */
    public void runCmds(List<String[]> commandList, int totalMs) {
        send(MSG_BEGIN, 0, 0, null);
        for (int i = 0; i < commandList.size(); i++) {
            String[] cmd = commandList.get(i);
            int code = FFmpegCmd.execute(cmd, totalMs, (current, total) -> send(MSG_PROGRESS, current, total, null));
            if (code != 0) {
                send(MSG_FAILURE, code, 0, String.join(" ", cmd));
                return;
            }
            send(i < commandList.size() - 1 ? MSG_CONTINUE : MSG_FINISH, 0, 0, null);
        }
    }

    /** The Handler messages go to; FFmpegSDK overrides it to follow its latest init. */
    protected Handler getHandler() {
        return mHandler;
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }
}
