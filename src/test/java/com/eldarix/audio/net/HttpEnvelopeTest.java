/*
 * Runs HttpApiService calls against an in-process HttpServer on a free loopback port. It checks
 * what DataResponse holds after a success, after a 500 with a JSON body, and when the server
 * stalls or refuses the connection. setUp registers two handlers and rebuilds HttpUtils.retrofit
 * with only the base URL changed, and tearDown stops the server. The config handler saves the id
 * and token request headers into fields that the test checks once the call has returned.
 */
package com.eldarix.audio.net;

import com.eldarix.audio.net.data.DataResponse;
import com.eldarix.audio.net.res.AesRes;
import com.eldarix.audio.net.res.ConfigRes;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The envelope and call adapters through HttpUtils' own Retrofit set-up (client, HttpInterceptor,
 * Gson, CommonCallAdapterFactory), pointed at a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpEnvelopeTest {

    /**
     * Started in setUp and stopped in tearDown; noNetworkBecomesLocalFail also stops it mid-test,
     * and stopping it a second time is harmless.
     */
    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test after the synchronous call has
     * returned.
     */
    private String idHeader;
    private String tokenHeader;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/egg/appConfig/config", ex -> {
            idHeader = ex.getRequestHeaders().getFirst("id");
            tokenHeader = ex.getRequestHeaders().getFirst("token");
            reply(ex, 200, "{\"code\":0,\"success\":true,\"message\":\"\",\"result\":{\"isBrandFree\":0,\"isPay\":1,\"appid\":\"a1\",\"currentTime\":7}}");
        });
        // A 500 status that still carries a JSON body with its own code and message.
        server.createContext("/egg/userInfo/login", ex -> reply(ex, 500, "{\"code\":500,\"message\":\"密码错误\"}"));
        server.start();
        // Same client, interceptor and factories as the app; only the host is loopback.
        HttpUtils.retrofit = HttpUtils.retrofit.newBuilder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/").build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String json) throws java.io.IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        // The exact body length must be sent with the headers, before the body is written; close()
        // then ends the exchange.
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @Test
    public void successEnvelopeCarriesTypedResult() {
        // The service method returns DataResponse directly, so the call runs synchronously on the
        // test thread.
        DataResponse<ConfigRes> res = HttpUtils.getService(HttpApiService.class).findConfig(new AesReq("x"));
        assertTrue(res.isDataSuccess());
        assertTrue(res.isSuccess());
        // Gson maps the result object onto ConfigRes, so isBrandFree arrives as an Integer.
        assertEquals(Integer.valueOf(0), res.getData().getIsBrandFree());
        assertEquals("audio", idHeader);
        assertEquals("", tokenHeader); // logged out: an empty token header, never a null one
    }

    @Test
    public void serverErrorBecomesFailWithItsMessage() {
        DataResponse<AesRes> res = HttpUtils.getService(HttpApiService.class).login(new AesReq("x"));
        // Code and message come from the 500 response's JSON body rather than from the HTTP status
        // line.
        assertEquals(500, res.getCode());
        assertFalse(res.isDataSuccess());
        assertEquals("密码错误", res.getMessage());
    }

    @Test
    public void noNetworkBecomesLocalFail() throws Exception {
        // a server that takes the connection and never answers: the call gives up after 10 s
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            // The socket accepts connections through its backlog of 1 but is never read, so the
            // request stalls until the client's timeout.
            HttpApiService stalling = HttpUtils.retrofit.newBuilder()
                    .baseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/").build().create(HttpApiService.class);
            // Running the call on another thread caps the wait at 20 s; if the call hangs, get()
            // throws TimeoutException and the test fails.
            DataResponse<AesRes> stalled = java.util.concurrent.CompletableFuture.supplyAsync(
                    stalling::queryProduct).get(20, java.util.concurrent.TimeUnit.SECONDS);
            // A stall produces the same 505 code as the refused connection below.
            assertEquals(505, stalled.getCode());
        }
        server.stop(0); // nothing listens on the port any more: connection refused
        // No server now listens on this port, so the call fails at connect time.
        DataResponse<AesRes> res = HttpUtils.getService(HttpApiService.class).queryProduct();
        // A network failure still returns a DataResponse object instead of throwing.
        assertNotNull(res);
        assertEquals(505, res.getCode());
        assertFalse(res.isSuccess());
        assertTrue(res.getMessage().length() > 0);
    }
}
