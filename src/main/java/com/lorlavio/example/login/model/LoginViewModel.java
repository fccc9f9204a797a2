/*
 * Drives the login screens' server calls. init fetches LoginAPICall and resolves the institute
 * code. Each serverCall method then passes its inputs, that code and a fixed action word to
 * LoginAPICall and stores the LiveData it returns. Views read results through the matching
 * getters. Every call catches exceptions and prints the stack trace, which leaves the earlier
 * LiveData in place.
 */
package com.lorlavio.example.login.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.LoginResponseData;
import com.lorlavio.example.dao.TeacherLoginResponseData;
import com.lorlavio.example.login.networking.LoginAPICall;

public class LoginViewModel extends ViewModel {

    /**
     * Each is null until its serverCall method runs, and each run replaces the object. An observer
     * attached to an earlier object sees no later result, so read the getter after the call.
     */
    private MutableLiveData<GenericData> userTypeStatus;
    private MutableLiveData<LoginResponseData> stuOrParentLoginStatus;
    private MutableLiveData<TeacherLoginResponseData> teacherLoginStatus;
    private MutableLiveData<LoginResponseData> registrationStatus;
    private MutableLiveData<GenericData> resetPinStatus;

    private LoginAPICall apiCall;

    private  String instituteCode;

    /**
     * Holds -110; nothing in this class changes it.
     */
    private int errorCode = -110;

    public int getErrorCode() {
        return errorCode;
    }


    public LiveData<LoginResponseData> getRegistrationStatus() {
        return registrationStatus;
    }

    public LiveData<GenericData> getResetPinStatus() {
        return resetPinStatus;
    }

    public LiveData<LoginResponseData> getStuOrParentLoginStatus() {
        return stuOrParentLoginStatus;
    }


    public LiveData<TeacherLoginResponseData> getTeacherLoginStatus() {
        return teacherLoginStatus;
    }

    public LiveData<GenericData> getUserTypeFromServer() {
        return userTypeStatus;
    }

    public void init(Context context)
    {
        try {

            // A second call to init returns here, so the institute code is resolved only once per
            // view model.
            if (this.apiCall != null) {
                return;
            }

            this.apiCall = LoginAPICall.getInstance();
            instituteCode =context.getResources().getString(R.string.instituteCode);

            // When the isBranches resource is "1" in any letter case, the branch code from Config
            // replaces the institute code from the resource.
            if(context.getResources().getString(R.string.isBranches).equalsIgnoreCase("1"))
            {
                instituteCode = Config.getBranchCode();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public void serverCallForRegistration(String phoneNumber,String type,String pin,String email,String gender,String name)
    {
        try {

            // If init has not set apiCall, it is null here; the NullPointerException is caught
            // below, and registrationStatus keeps its old value.
            registrationStatus = apiCall.registration(phoneNumber, type, "signup", instituteCode, pin, email, gender, name);
        }catch(Exception e)
        {

            e.printStackTrace();
        }

    }

    public void  serverCallToCheckUserTypeByNumber(String mobileNumber)
    {
        try {
            userTypeStatus = apiCall.checkUserByNumber(mobileNumber,"check",instituteCode);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void serverCallToLoginStuAndParent(String mobileNumber,String type,String pin)
    {
        try {
            stuOrParentLoginStatus = apiCall.loginStuAndParent(mobileNumber,type,"login",instituteCode,pin);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public void serverCallToLoginTeacher(String mobileNumber,String type,String pin)
    {
        try {
            teacherLoginStatus = apiCall.loginTeacher(mobileNumber,type,"login",instituteCode,pin);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public void serverCallToResetPassword(String mobileNumber,String type,String pin,String firebaseId)
    {
        try {
            // Unlike the other calls, the institute code goes last here, and the action word is
            // "check".
            resetPinStatus = apiCall.resetPassword(mobileNumber,type,"check",pin,firebaseId,instituteCode);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
