// Stand-in for the unserved library io.antmedia.android.broadcaster (camera streaming): what a screen asks of the broadcaster.
package io.antmedia.android.broadcaster;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import io.antmedia.android.broadcaster.utils.Resolution;

public interface ILiveVideoBroadcaster {

    void init(Activity activity, GLSurfaceView surfaceView);

    void setAdaptiveStreaming(boolean adaptive);

    void openCamera(int cameraFacing);

    void changeCamera();

    void setResolution(Resolution resolution);

    boolean startBroadcasting(String url);

    void stopBroadcasting();

    boolean isConnected();

    void pause();

    boolean isPermissionGranted();

    void requestPermission();
}
