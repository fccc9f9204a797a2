/*
 * Carries three on/off device preferences for a user, each with an is-getter and a setter. It
 * implements Serializable, so a serialized User can include it. Each flag reads false until it is
 * set.
 */
package com.lorlavio.example.student.dao.userProfile.profile;

import java.io.Serializable;

public class DeviceSettings implements Serializable {

    private boolean enable_vibration;
    private boolean enable_diagnostics;
    private boolean enable_suggested_notifications;

    public boolean isEnable_vibration() {
        return enable_vibration;
    }

    public void setEnable_vibration(boolean enable_vibration) {
        this.enable_vibration = enable_vibration;
    }

    public boolean isEnable_diagnostics() {
        return enable_diagnostics;
    }

    public void setEnable_diagnostics(boolean enable_diagnostics) {
        this.enable_diagnostics = enable_diagnostics;
    }

    public boolean isEnable_suggested_notifications() {
        return enable_suggested_notifications;
    }

    public void setEnable_suggested_notifications(boolean enable_suggested_notifications) {
        this.enable_suggested_notifications = enable_suggested_notifications;
    }
}
