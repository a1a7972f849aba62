// Stand-in for the app's backend (HttpApiService at HttpUtils.BASE_URL; the real server cannot be had):
// a small HTTP server on loopback with the same envelope {code, message, success, result} and the same
// 3DES encryptStr scheme (com.eldarix.audio.utils.Des3Util). It keeps accounts by phone and password
// (register, login with a token, forget, cancel by the token header), the config, a product list,
// WeChat APP-pay orders that stay unpaid (no billing here: only test code calls markPaid), and SMS
// codes for sendMessageCode (generated, logged with tag "Backend", remembered for 10 minutes).
// Start it with BackendServer.start(); it sets the system property eldarix.baseUrl that HttpUtils reads.
package com.eldarix.backend;

import android.util.Log;

import com.eldarix.audio.utils.Des3Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class BackendServer {

    private static final String TAG = "Backend";
    private static final long DAY = 24L * 3600 * 1000;
    private static final long CODE_LIFE = 10 * 60 * 1000;
    // The WeChat ids of this build are placeholders, like APPConfig's.
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_MCH_ID = "YOUR_WX_MCH_ID";
    private static final String WX_API_KEY = "YOUR_WX_API_KEY";

    private static BackendServer running;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<Product> products = new ArrayList<>();
    private final HttpServer server;
    private long nextOrderId = 1000;

    static class Account {
        String phone;
        String password;
        long vipExpireTime;
    }

    static class Product {
        int id;
        String name;
        double price;
        String productDesc;
        transient int days;

        Product(int id, String name, double price, String productDesc, int days) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.productDesc = productDesc;
            this.days = days;
        }
    }

    static class Order {
        long id;
        String phone;
        Product product;
        String prepayId;
        int status = 1; // 1 pending, 2 paid, 3 refunded, 4 closed
    }

    private BackendServer(int port) throws IOException {
        products.add(new Product(1, "月度会员", 18.0, "30天会员，全部功能", 30));
        products.add(new Product(2, "年度会员", 98.0, "365天会员，全部功能", 365));
        products.add(new Product(3, "永久会员", 198.0, "永久会员，全部功能", 36500));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/egg/", this::handle);
        server.start();
    }

    /** Starts the server once on a free loopback port, points eldarix.baseUrl at it and returns that URL. */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new BackendServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("eldarix.baseUrl", running.baseUrl());
            Log.i(TAG, "listening on " + running.baseUrl());
        }
        return running.baseUrl();
    }

    public static synchronized BackendServer get() {
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Test code only: the payment a real billing system would confirm; extends the buyer's VIP. */
    public synchronized void markPaid(String prepayId) {
        for (Order order : orders.values()) {
            if (order.prepayId.equals(prepayId) && order.status == 1) {
                order.status = 2;
                Account account = accounts.get(order.phone);
                if (account != null) {
                    long from = Math.max(System.currentTimeMillis(), account.vipExpireTime);
                    account.vipExpireTime = from + order.product.days * DAY;
                }
            }
        }
    }

    /** The orders of a phone number: WeChat prepay id to status (1 pending, 2 paid). */
    public synchronized Map<String, Integer> orders(String phone) {
        Map<String, Integer> result = new LinkedHashMap<>();
        for (Order order : orders.values()) {
            if (order.phone.equals(phone)) {
                result.put(order.prepayId, order.status);
            }
        }
        return result;
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        String token = ex.getRequestHeaders().getFirst("token");
        String path = ex.getRequestURI().getPath();
        Object[] answer;
        synchronized (this) {
            answer = route(path, body, token, ex.getRequestURI().getQuery());
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", (Integer) answer[0]);
        envelope.addProperty("message", (String) answer[1]);
        envelope.addProperty("success", (Integer) answer[0] == 0);
        if (answer[2] != null) {
            envelope.add("result", gson.toJsonTree(answer[2]));
        }
        byte[] out = envelope.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders((Integer) answer[0] == 404 ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Returns {code, message, result}; code 0 is success. */
    private Object[] route(String path, String body, String token, String query) {
        switch (path) {
            case "/egg/appConfig/config": {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("currentTime", (int) (System.currentTimeMillis() / 1000));
                config.put("isPay", 1);
                config.put("appid", WX_APP_ID);
                config.put("isBrandFree", 0);
                return ok(config);
            }
            case "/egg/userInfo/register": {
                JsonObject req = decrypt(body);
                String phone = str(req, "phone");
                String password = str(req, "password");
                if (!isPhone(phone)) return fail(1001, "请输入正确的手机号");
                if (password.isEmpty()) return fail(1001, "请输入密码");
                if (accounts.containsKey(phone)) return fail(1002, "该手机号已注册");
                Account account = new Account();
                account.phone = phone;
                account.password = password;
                accounts.put(phone, account);
                return encrypted(mapOf("phone", phone));
            }
            case "/egg/userInfo/login": {
                JsonObject req = decrypt(body);
                Account account = accounts.get(str(req, "phone"));
                if (account == null || !account.password.equals(str(req, "password"))) {
                    return fail(1003, "手机号或密码错误");
                }
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.put(newToken, account.phone);
                Map<String, Object> login = new LinkedHashMap<>();
                login.put("phone", account.phone);
                login.put("vipExpireTime", account.vipExpireTime);
                login.put("accessTokenVO", mapOf("token", newToken));
                return encrypted(login);
            }
            case "/egg/userInfo/forget": {
                JsonObject req = decrypt(body);
                String phone = str(req, "phone");
                String first = str(req, "firstPassword");
                Account account = accounts.get(phone);
                if (account == null) return fail(1004, "该手机号未注册");
                if (first.isEmpty() || !first.equals(str(req, "secondPassword"))) return fail(1005, "两次输入的密码不一致");
                String[] code = codes.remove(phone);
                if (code == null || System.currentTimeMillis() - Long.parseLong(code[1]) > CODE_LIFE) {
                    return fail(1006, "请先获取验证码");
                }
                account.password = first;
                tokens.values().removeIf(phone::equals);
                return encrypted(mapOf("phone", phone));
            }
            case "/egg/userInfo/cancel": {
                String phone = token == null ? null : tokens.get(token);
                if (phone == null) return fail(401, "请先登录");
                accounts.remove(phone);
                tokens.values().removeIf(phone::equals);
                return encrypted(mapOf("phone", phone));
            }
            case "/egg/productInfo/products":
                return encrypted(mapOf("list", products));
            case "/egg/orderInfo/payOrder": {
                String phone = token == null ? null : tokens.get(token);
                if (phone == null) return fail(401, "请先登录");
                JsonObject req = decrypt(body);
                Product product = null;
                for (Product p : products) {
                    if (req.has("productId") && p.id == req.get("productId").getAsInt()) product = p;
                }
                if (product == null) return fail(1007, "商品不存在");
                Order order = new Order();
                order.id = nextOrderId++;
                order.phone = phone;
                order.product = product;
                // The prepay id is made up here, from the clock and the order id. With WeChat Pay,
                // a prepay id is issued by WeChat's own order API, so a pay request carrying this
                // id and the placeholder ids cannot be completed through WeChat.
                order.prepayId = "wx" + Long.toHexString(System.currentTimeMillis()) + order.id;
                orders.put(order.id, order);
                // WeChat APP pay parameters, signed as WeChat documents: MD5 of the sorted pairs and the key.
                TreeMap<String, Object> pay = new TreeMap<>();
                pay.put("appid", WX_APP_ID);
                pay.put("partnerid", WX_MCH_ID);
                pay.put("prepayid", order.prepayId);
                pay.put("package", "Sign=WXPay");
                pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                pay.put("timestamp", System.currentTimeMillis() / 1000);
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("appId", WX_APP_ID);
                res.put("partnerId", WX_MCH_ID);
                res.put("prepayId", order.prepayId);
                res.put("packageValue", "Sign=WXPay");
                res.put("nonceStr", pay.get("noncestr"));
                res.put("timestamp", pay.get("timestamp"));
                res.put("sign", sign(pay));
                Log.i(TAG, "order " + order.id + " " + order.prepayId + " for " + phone + ": " + product.name + ", unpaid");
                return encrypted(res);
            }
            case "/egg/order/orderStatus": {
                Order order = null;
                try {
                    order = orders.get(Long.parseLong(query == null ? "" : query.replace("orderId=", "")));
                } catch (NumberFormatException ignored) {
                }
                if (order == null) return fail(1008, "订单不存在");
                return ok(mapOf("order", mapOf("status", order.status)));
            }
            case "/egg/user/sendMessageCode": {
                String phone = str(gson.fromJson(body, JsonObject.class), "phone");
                if (!isPhone(phone)) return fail(1001, "请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
                Log.i(TAG, "sendMessageCode " + phone + ": " + code);
                return ok(new JsonObject());
            }
            default:
                return fail(404, "no such endpoint: " + path);
        }
    }

    private Object[] ok(Object result) {
        return new Object[]{0, "success", result};
    }

    private Object[] encrypted(Object result) {
        return ok(mapOf("encryptStr", Des3Util.encode(gson.toJson(result))));
    }

    private Object[] fail(int code, String message) {
        return new Object[]{code, message, null};
    }

    private JsonObject decrypt(String body) {
        try {
            JsonObject req = gson.fromJson(body, JsonObject.class);
            JsonObject plain = gson.fromJson(Des3Util.decode(str(req, "encryptStr")), JsonObject.class);
            return plain == null ? new JsonObject() : plain;
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean isPhone(String phone) {
        return phone.matches("^1\\d{10}$");
    }

    private static Map<String, Object> mapOf(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String sign(TreeMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(WX_API_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
