/*
 * Gathers data for the student home screen: store content, the home response, and the student's
 * profile, each fetched by an asynchronous Retrofit call that returns LiveData. The first two set
 * the body when the response succeeds with code 200, and null otherwise. apiCallToFetchUserProfile
 * instead stores the user's name and image in Config and reports only true or false, so screens
 * read those values from Config after seeing true. Every callback path dismisses the shared
 * progress dialog.
 */
package com.lorlavio.example.student.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.student_home.StudentHomeData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.dao.userProfile.profile.StudentProfileResponse;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAPICall {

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

    /**
     * Calls getStoreStudent and yields StoreStudentV2Data, the type whose CoursesBean list the
     * store slider adapter takes.
     */
    public MutableLiveData<StoreStudentV2Data> getHomeDataFromServer() {
        final MutableLiveData<StoreStudentV2Data> liveData = new MutableLiveData<>();
        try {
            Call<StoreStudentV2Data> call = apiInterface.getStoreStudent(Config.getJwtToken());
            call.enqueue(new Callback<StoreStudentV2Data>() {
                @Override
                public void onFailure(@NonNull Call<StoreStudentV2Data> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<StoreStudentV2Data> call, @NonNull Response<StoreStudentV2Data> response) {
                    Util.dismissProDialog();
                    StoreStudentV2Data pojoRes = response.body();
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
     * Yields the whole StudentHomeData parsed from studentHomeResponse, so any banner list is read
     * from that object by the caller.
     */
    public MutableLiveData<StudentHomeData> getBannerList() {
        final MutableLiveData<StudentHomeData> liveData = new MutableLiveData<>();
        try {
            Call<StudentHomeData> call = apiInterface.studentHomeResponse(Config.getJwtToken());
            call.enqueue(new Callback<StudentHomeData>() {
                @Override
                public void onFailure(@NonNull Call<StudentHomeData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<StudentHomeData> call, @NonNull Response<StudentHomeData> response) {
                    Util.dismissProDialog();
                    StudentHomeData pojoRes = response.body();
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
     * Unlike the other methods, this LiveData carries a Boolean. It is false for a network
     * failure, an unsuccessful HTTP response, an empty body, a non-200 code or a missing user, and
     * true only after Config has been updated.
     */
    public MutableLiveData<Boolean> apiCallToFetchUserProfile() {
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        try {
            Call<StudentProfileResponse> call = apiInterface.userProfileResponseStudent(Config.getJwtToken());
            call.enqueue(new Callback<StudentProfileResponse>() {
                @Override
                public void onFailure(@NonNull Call<StudentProfileResponse> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(false);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<StudentProfileResponse> call, @NonNull Response<StudentProfileResponse> response) {
                    Util.dismissProDialog();
                    StudentProfileResponse pojoRes = response.body();
                    // The getUser check guards the two getUser() calls below, so a 200 body
                    // without a user counts as failure and leaves Config untouched.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200 && pojoRes.getUser() != null) {
                        // Config is written before setValue(true), so an observer reacting to true
                        // already sees the new name and image.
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
            // False is set here on the calling thread before the method returns, and an observer
            // attached afterwards still receives it as the current value.
            liveData.setValue(false);
        }
        return liveData;
    }
}
