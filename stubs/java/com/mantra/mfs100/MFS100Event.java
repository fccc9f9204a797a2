// Stand-in for the unserved library com.mantra.mfs100 (fingerprint scanner): told when a scanner is attached or detached.
package com.mantra.mfs100;

public interface MFS100Event {
    void OnDeviceAttached(int vid, int pid, boolean hasPermission);

    void OnDeviceDetached();

    void OnHostCheckFailed(String err);
}
