/*
 * Issues the teacher fee requests: fee list, fee groups, payment details for a student and group,
 * creating a group and recording a payment. Each request is an enqueued Retrofit call whose result
 * lands in a newly created MutableLiveData. Every method passes the token from
 * Config.getJwtToken() first and dismisses the Util progress dialog when the callback fires. The
 * body is published only when the response is 2xx, non-null and reports getCode() 200. Any other
 * outcome yields null, including an exception while creating the call, so observers see either the
 * data or null with no reason attached.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.teacher.dao.FeePayDetailsData;
import com.lorlavio.example.teacher.dao.FeeTeacherData;
import com.lorlavio.example.teacher.dao.NewFeeGroupRequest;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeAPICall {

    /**
     * Created on the first getInstance() call and reused after that; there is no locking around
     * the null check.
     */
    private static FeeAPICall instance = null;
    private APIInterface apiInterface;


    public static FeeAPICall getInstance() {
        if (instance == null) {
            instance = new FeeAPICall();
        }
        return instance;
    }

    public FeeAPICall() {
        // Builds the APIInterface proxy that every method here calls through, one per FeeAPICall
        // instance.
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    public MutableLiveData<FeeTeacherData> getFee() {
        // Fresh per call; callers must observe the returned object, since the class keeps no
        // reference to it.
        final MutableLiveData<FeeTeacherData> liveData = new MutableLiveData<>();
        try {
            Call<FeeTeacherData> call = apiInterface.getFeeListTeacher(Config.getJwtToken());
            call.enqueue(new Callback<FeeTeacherData>() {
                @Override
                public void onFailure(@NonNull Call<FeeTeacherData> call, @NonNull Throwable t) {
                    // Logs only t.getCause(); a failure without a cause prints "null".
                    System.out.println(t.getCause());
                    // Observers are notified synchronously here, before dismissProDialog runs,
                    // whereas onResponse dismisses the dialog first.
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<FeeTeacherData> call, @NonNull Response<FeeTeacherData> response) {
                    Util.dismissProDialog();
                    FeeTeacherData pojoRes = response.body();
                    // For example, a 200 response whose body has getCode() 500 ends as null, and
                    // so does a 404, since isSuccessful() is false and body() is null.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Runs synchronously on the caller's thread before the return, and setValue requires
            // the main thread, so call from there. The null is retained, so an observer attached
            // later still receives it.
            liveData.setValue(null);
        }
        return liveData;
    }

    public MutableLiveData<FeeGroupData> getFeeGroup() {
        final MutableLiveData<FeeGroupData> liveData = new MutableLiveData<>();
        try {
            // Takes only the token, like getFee; the result is parsed into FeeGroupData rather
            // than FeeTeacherData.
            Call<FeeGroupData> call = apiInterface.getFeeGroupListTeacher(Config.getJwtToken());
            call.enqueue(new Callback<FeeGroupData>() {
                @Override
                public void onFailure(@NonNull Call<FeeGroupData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<FeeGroupData> call, @NonNull Response<FeeGroupData> response) {
                    Util.dismissProDialog();
                    FeeGroupData pojoRes = response.body();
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
     * Both IDs are forwarded after the token in this order, with no null or empty check here.
     */
    public MutableLiveData<FeePayDetailsData> getFeePayDetailsServer(String studentID, String feeGroupID) {
        final MutableLiveData<FeePayDetailsData> liveData = new MutableLiveData<>();
        try {
            Call<FeePayDetailsData> call = apiInterface.feePayDetail(Config.getJwtToken(), studentID, feeGroupID);
            call.enqueue(new Callback<FeePayDetailsData>() {
                @Override
                public void onFailure(@NonNull Call<FeePayDetailsData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<FeePayDetailsData> call, @NonNull Response<FeePayDetailsData> response) {
                    Util.dismissProDialog();
                    FeePayDetailsData pojoRes = response.body();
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
     * The whole request object goes to createNewFeeGroup; how it is serialized depends on
     * APIInterface and APIClient.
     */
    public MutableLiveData<GenericData> addFeeGroup(NewFeeGroupRequest model) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiInterface.createNewFeeGroup(Config.getJwtToken(), model);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                    Util.dismissProDialog();
                    GenericData pojoRes = response.body();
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
     * amount is carried as a String, so no numeric parsing or range check happens here.
     */
    public MutableLiveData<GenericData> feeNewEntry(String installmentID, String amount, String studentID, boolean partial) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            // The argument order differs from the parameter list. The method takes (installmentID,
            // amount, studentID, partial), but feeNewEntry receives (token, installmentID,
            // partial, amount, studentID), so keep this mapping when changing either side.
            Call<GenericData> call = apiInterface.feeNewEntry(Config.getJwtToken(), installmentID, partial, amount, studentID);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                    Util.dismissProDialog();
                    GenericData pojoRes = response.body();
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
}
