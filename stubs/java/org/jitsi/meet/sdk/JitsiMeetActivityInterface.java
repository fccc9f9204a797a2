// Stand-in for the unserved library org.jitsi.meet.sdk (video meetings): an activity that hosts a meeting and asks permissions for it.
package org.jitsi.meet.sdk;

import com.facebook.react.modules.core.PermissionListener;

public interface JitsiMeetActivityInterface {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
