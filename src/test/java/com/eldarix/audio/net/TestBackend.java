package com.eldarix.audio.net;

import com.eldarix.backend.BackendServer;

/**
 * Starts the backend stand-in (stubs/com/eldarix/backend) on loopback and points the app at it: the
 * eldarix.baseUrl setting for a HttpUtils not loaded yet, and HttpUtils' Retrofit for one that is.
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static BackendServer start() {
        String url = BackendServer.start();
        if (!HttpUtils.retrofit.baseUrl().toString().equals(url)) {
            HttpUtils.retrofit = HttpUtils.retrofit.newBuilder().baseUrl(url).build();
        }
        return BackendServer.get();
    }
}
