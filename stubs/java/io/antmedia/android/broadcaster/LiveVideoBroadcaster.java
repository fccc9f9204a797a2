// Stand-in for the unserved library io.antmedia.android.broadcaster (camera streaming): a bound Service that reports that it streams to the RTMP URL it was given; no camera is opened and nothing is sent.
package io.antmedia.android.broadcaster;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.antmedia.android.broadcaster.utils.Resolution;

public class LiveVideoBroadcaster extends Service implements ILiveVideoBroadcaster {

    private static final String TAG = "LiveVideoBroadcaster";
    // the request code the calling screen reads in onRequestPermissionsResult
    private static final int PERMISSIONS_REQUEST = 8954;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public class LocalBinder extends Binder {
        public ILiveVideoBroadcaster getService() {
            return LiveVideoBroadcaster.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private Activity activity;
    private volatile String streamUrl;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void init(Activity activity, GLSurfaceView surfaceView) {
        this.activity = activity;
    }

    /**
     * Empty, like changeCamera and setResolution: the library applies these settings, but this
     * stub ignores them.
     */
    @Override
    public void setAdaptiveStreaming(boolean adaptive) {
    }

    @Override
    public void openCamera(int cameraFacing) {
        Log.i(TAG, "camera " + cameraFacing + " (no camera is opened by the stand-in)");
    }

    @Override
    public void changeCamera() {
    }

    @Override
    public void setResolution(Resolution resolution) {
    }

    @Override
    public boolean startBroadcasting(String url) {
        streamUrl = url;
        Log.i(TAG, "streaming to " + url);
        // Reports success without connecting, so isConnected stays true until stopBroadcasting or
        // pause, whereas the library returns whether the RTMP connection opened.
        return true;
    }

    @Override
    public void stopBroadcasting() {
        if (streamUrl != null) {
            Log.i(TAG, "stopped streaming to " + streamUrl);
        }
        streamUrl = null;
    }

    @Override
    public boolean isConnected() {
        return streamUrl != null;
    }

    @Override
    public void pause() {
        stopBroadcasting();
    }

    @Override
    public boolean isPermissionGranted() {
        if (activity == null) {
            return false;
        }
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestPermission() {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSIONS_REQUEST);
        }
    }
}
