/*
 * Loads the student store list over Retrofit and delivers it as LiveData. getStoreList returns an
 * empty MutableLiveData straight away, and the enqueued callback later sets either the parsed
 * response or null for any failure.
 */
package com.lorlavio.example.student.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreAPICall {

    private static StoreAPICall instance = null;
    private APIInterface apiInterface;


    /**
     * Creates the shared instance on first call and returns that same object afterwards.
     */
    public static StoreAPICall getInstance() {
        if (instance == null) {
            instance = new StoreAPICall();
        }
        return instance;
    }

    public StoreAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    public MutableLiveData<StoreStudentData> getStoreList() {
        final MutableLiveData<StoreStudentData> liveData = new MutableLiveData<>();
        try {
            // Only the JWT from Config is sent; the list takes no other parameter.
            Call<StoreStudentData> call = apiInterface.getStudentStoreList(Config.getJwtToken());
            call.enqueue(new Callback<StoreStudentData>() {
                @Override
                public void onFailure(@NonNull Call<StoreStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    // The progress dialog is closed on both callback paths, so a caller that
                    // showed it before observing never leaves it open.
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<StoreStudentData> call, @NonNull Response<StoreStudentData> response) {
                    Util.dismissProDialog();
                    StoreStudentData pojoRes = response.body();
                    // Null reaches the observer on a network error, a non-2xx status, a missing
                    // body or any code other than 200, so null is the only failure signal.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            // Runs only when creating or enqueuing the call throws; then null is set before the
            // method even returns.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }
}
