/*
 * Keeps one shared holder for a user profile reply. getInstance creates the holder on its first
 * call and returns that same object on every later call.
 */
package com.lorlavio.example.dao.singleton;

import com.lorlavio.example.dao.UserProfileResponseData;

public class ProfileSingletonClass {
    private static ProfileSingletonClass single_instance = null;
    /**
     * Public and also reachable through the accessors; both reach the same reference, which is
     * null until something sets it.
     */
    public UserProfileResponseData profileResponse;

    // private constructor restricted to this class itself
    private ProfileSingletonClass()
    {

    }

    // static method to create instance of Singleton class
    public static ProfileSingletonClass getInstance()
    {
        if (single_instance == null)
            single_instance = new ProfileSingletonClass();

        return single_instance;
    }

    public UserProfileResponseData getProfileResponse() {
        return profileResponse;
    }

    public void setProfileResponse(UserProfileResponseData profileResponse) {
        this.profileResponse = profileResponse;
    }
}
