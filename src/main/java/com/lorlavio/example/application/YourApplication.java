/*
 * Sets up process-wide state at start: it stores itself as a static instance, calls Config.init
 * and APIClient.getClient, and initializes the image loader with default settings. It also lets a
 * screen register as the connectivity receiver's single static listener, which replaces any
 * listener set before.
 */
package com.lorlavio.example.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.receiver.ConnectivityReceiver;

public class YourApplication extends Application {

    private static YourApplication instance;

    public static synchronized YourApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Config.init(this);
        APIClient.getClient();
        // The image loader must be initialized here before any adapter calls displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
