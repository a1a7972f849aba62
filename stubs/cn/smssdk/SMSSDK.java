// Stand-in for the Mob SMSSDK (not served): no SMS is sent. getVerificationCode makes a 6-digit
// code, logs it (tag "SMSSDK") and keeps it for zone+phone; submitVerificationCode checks it once.
// Results reach the registered EventHandlers on a worker thread, as with the SDK: RESULT_COMPLETE,
// or RESULT_ERROR with a Throwable as data.
package cn.smssdk;

import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String zone, String phone) {
        if (TextUtils.isEmpty(zone) || TextUtils.isEmpty(phone)) {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":603,\"detail\":\"请填写正确的手机号码\"}"));
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(zone + phone, code);
        }
        Log.i(TAG, "verification code for +" + zone + " " + phone + ": " + code);
        post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    public static void submitVerificationCode(String zone, String phone, String code) {
        boolean ok;
        synchronized (codes) {
            // Codes exist only in this process's map, keyed by zone and phone joined together, so
            // a code from an earlier run never matches; the SDK instead checks codes on its
            // server.
            String sent = codes.get(zone + phone);
            ok = sent != null && sent.equals(code);
            if (ok) codes.remove(zone + phone);
        }
        if (!ok) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", zone);
        data.put("phone", phone);
        post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    private static void post(int event, int result, Object data) {
        worker.execute(() -> {
            for (EventHandler handler : handlers) {
                handler.afterEvent(event, result, data);
            }
        });
    }
}
