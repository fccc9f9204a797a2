/*
 * Wraps two authenticated Retrofit requests, the store list and one course's detail, each sent
 * with the JWT token from Config. Each method builds a new MutableLiveData, enqueues the call and
 * returns the LiveData at once; the callback later fills it with the parsed body or with null and
 * dismisses the shared progress dialog. getInstance hands out one lazily created instance, though
 * the constructor is also public.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.StoreDetailData;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreAPICall {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static StoreAPICall instance = null;
    private APIInterface apiInterface;


    public static StoreAPICall getInstance() {
        if (instance == null) {
            instance = new StoreAPICall();
        }
        return instance;
    }

    public StoreAPICall() {
        // Each instance builds its own Retrofit service proxy from APIClient.
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    /**
     * Sends courseId with the token to the student course detail endpoint and returns a LiveData
     * that receives a value only after the callback runs.
     */
    public MutableLiveData<StoreDetailData> getStoreDetail(String courseId) {
        final MutableLiveData<StoreDetailData> liveData = new MutableLiveData<>();
        Call<StoreDetailData> call = apiInterface.getStudentCourseDetail(Config.getJwtToken(),courseId);
        call.enqueue(new Callback<StoreDetailData>() {
            @Override
            public void onFailure(@NonNull Call<StoreDetailData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                // setValue requires the main thread, which is where Retrofit on Android delivers
                // enqueue callbacks by default.
                liveData.setValue(null);
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(@NonNull Call<StoreDetailData> call, @NonNull Response<StoreDetailData> response) {
                Util.dismissProDialog();
                // Retrofit gives a null body for non-2xx responses, so HTTP errors end in the null
                // branch below.
                StoreDetailData pojoRes = response.body();
                if (pojoRes != null) {
                    // Observers get the body only when status is "success" and a course is
                    // present; every other case publishes null, the same as a network failure.
                    if (pojoRes.getStatus().equals("success")) {
                        if (pojoRes.getCourse() != null) {
                            liveData.setValue(pojoRes);
                        } else {
                            liveData.setValue(null);
                        }
                    } else {
                        liveData.setValue(null);
                    }
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    public MutableLiveData<StoreData> getStoreList() {
        final MutableLiveData<StoreData> liveData = new MutableLiveData<>();
        try {
            // A failure while building or enqueuing the call is caught below, and null is set
            // before the LiveData is returned.
            Call<StoreData> call = apiInterface.getStoreList(Config.getJwtToken());
            call.enqueue(new Callback<StoreData>() {
                @Override
                public void onFailure(@NonNull Call<StoreData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<StoreData> call, @NonNull Response<StoreData> response) {
                    Util.dismissProDialog();
                    // Both a 2xx status and a non-null body are needed before the API's own code
                    // field is checked.
                    if (response.isSuccessful() && response.body() != null) {
                        StoreData pojoRes = response.body();
                        if (pojoRes != null) {
                            if (pojoRes.getCode() == 200) {
                                // A code of 200 with an empty course list is reported as null, so
                                // observers cannot tell "no stores" from a failed request.
                                if (pojoRes.getCourses().size() > 0) {
                                    liveData.setValue(pojoRes);
                                } else {
                                    liveData.setValue(null);
                                }
                            }
                        } else {
                            liveData.setValue(null);
                        }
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
}
