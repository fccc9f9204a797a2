package com.lorlavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import backend.BackendServer;

/** Starts the backend stand-in once for the tests and points the app at it (setting api.base.url). */
public final class TestBackend {

    public static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer();
            System.setProperty("api.base.url", server.start(0));
        }
        return server;
    }

    /** Runs the main looper until the live data holds an answer (the app's calls answer on the main thread). */
    public static <T> T await(LiveData<T> liveData) throws InterruptedException {
        for (int i = 0; i < 1000 && liveData.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return liveData.getValue();
    }
}
