package com.lorlavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.time.Duration;
import java.util.concurrent.Callable;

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

    /** Runs the main looper and its clock (the app's calls answer there) until the condition holds or 10 s pass. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return condition.call();
    }

    /** Waits for the live data's answer. */
    public static <T> T await(LiveData<T> liveData) throws Exception {
        until(() -> liveData.getValue() != null);
        return liveData.getValue();
    }
}
