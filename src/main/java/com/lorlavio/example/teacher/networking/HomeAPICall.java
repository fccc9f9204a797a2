/*
 * Loads teacher home data through enqueued Retrofit calls sent with Config.getJwtToken(): the
 * store list, the teacher's batches and the user profile. The first two publish the parsed body or
 * null in a new MutableLiveData. The profile call instead publishes true or false, and on success
 * it writes the user's name and profile image into Config. Each callback dismisses the Util
 * progress dialog. A result counts as success only for a 2xx response with a non-null body whose
 * getCode() is 200.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAPICall {

    /**
     * Created on the first getInstance() call and reused after that, with no lock around the
     * check.
     */
    private static HomeAPICall instance = null;
    private APIInterface apiInterface;


    public static HomeAPICall getInstance() {
        if (instance == null) {
            instance = new HomeAPICall();
        }
        return instance;
    }

    public HomeAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    public MutableLiveData<StoreTeacherData> getHomeDataFromServer() {
        final MutableLiveData<StoreTeacherData> liveData = new MutableLiveData<>();
        try {
            // The call carries only the token; the response is parsed into StoreTeacherData.
            Call<StoreTeacherData> call = apiInterface.getStoreListTeacher(Config.getJwtToken());
            call.enqueue(new Callback<StoreTeacherData>() {
                @Override
                public void onFailure(@NonNull Call<StoreTeacherData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<StoreTeacherData> call, @NonNull Response<StoreTeacherData> response) {
                    Util.dismissProDialog();
                    StoreTeacherData pojoRes = response.body();
                    // For example, HTTP 200 with getCode() 403 publishes null, the same as a
                    // network failure.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }

    public MutableLiveData<ClassListData> teacherBatches() {
        final MutableLiveData<ClassListData> liveData = new MutableLiveData<>();
        try {
            // Same flow as getHomeDataFromServer, but it calls getClassList and returns
            // ClassListData.
            Call<ClassListData> call = apiInterface.getClassList(Config.getJwtToken());
            call.enqueue(new Callback<ClassListData>() {
                @Override
                public void onFailure(@NonNull Call<ClassListData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<ClassListData> call, @NonNull Response<ClassListData> response) {
                    Util.dismissProDialog();
                    ClassListData pojoRes = response.body();
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Reports success as a Boolean rather than the body; the profile data is only available
     * afterwards through Config.
     */
    public MutableLiveData<Boolean> apiCallToFetchUserProfile() {
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        try {
            Call<UserProfileResponseData> call = apiInterface.userProfileResponseTeacher(Config.getJwtToken());
            call.enqueue(new Callback<UserProfileResponseData>() {
                @Override
                public void onFailure(@NonNull Call<UserProfileResponseData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    // Failure is marked by false, not null, so observers can unbox the value
                    // directly; setValue notifies them before the dialog is dismissed.
                    liveData.setValue(false);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<UserProfileResponseData> call, @NonNull Response<UserProfileResponseData> response) {
                    Util.dismissProDialog();
                    UserProfileResponseData pojoRes = response.body();
                    // getUser() must also be non-null: a 200 body without a user gives false and
                    // leaves Config untouched.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200 && pojoRes.getUser() != null) {
                        // Config is written before setValue(true), so an observer reacting to true
                        // already reads the new name and image.
                        Config.setUserName(pojoRes.getUser().getName());
                        Config.setUserImage(pojoRes.getUser().getProfileimage());
                        liveData.setValue(true);
                    } else {
                        liveData.setValue(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Runs on the caller's thread before the return, so the method must be called on the
            // main thread; the false is retained for observers attached later.
            liveData.setValue(false);
        }
        return liveData;
    }
}
