/*
 * Fetches the live classes for the batch currently selected in Config, sent with
 * Config.getJwtToken(). Each call returns a new MutableLiveData that later receives the parsed
 * body or null. Both methods send the same request with the same checks, so they differ only in
 * name. Success needs a 2xx response, a non-null body and getCode() 200. Anything else gives null,
 * including a network failure or an exception while building the call, and each callback dismisses
 * the Util progress dialog.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveClassAPICall {

    /**
     * Created on the first getInstance() call and reused after that; the null check has no lock.
     */
    private static LiveClassAPICall instance = null;
    private APIInterface apiInterface;


    public static LiveClassAPICall getInstance() {
        if (instance == null) {
            instance = new LiveClassAPICall();
        }
        return instance;
    }

    public LiveClassAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    public MutableLiveData<LiveClassData> getLiveClassFromServer() {
        final MutableLiveData<LiveClassData> liveData = new MutableLiveData<>();
        try {
            // The batch ID is read from Config when the method runs, not passed in, so the
            // selection must be set before calling; changing it afterwards does not alter a
            // request already built.
            Call<LiveClassData> call = apiInterface.getLiveCLassByBatch(Config.getJwtToken(), Config.getSelectedBatchId());
            call.enqueue(new Callback<LiveClassData>() {
                @Override
                public void onFailure(@NonNull Call<LiveClassData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    // Observers are notified synchronously before the dialog is dismissed;
                    // onResponse does the reverse.
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<LiveClassData> call, @NonNull Response<LiveClassData> response) {
                    Util.dismissProDialog();
                    LiveClassData pojoRes = response.body();
                    // For example, HTTP 200 with getCode() 404 gives null, and so does any non-2xx
                    // status, since body() is null then.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Set on the caller's thread before the return, so the method must run on the main
            // thread; an observer attached later still gets this null.
            liveData.setValue(null);
        }
        return liveData;
    }

    public MutableLiveData<LiveClassData> getStreamLiveClassesFromServer() {
        final MutableLiveData<LiveClassData> liveData = new MutableLiveData<>();
        try {
            // Same endpoint and same Config batch ID as getLiveClassFromServer, so both return the
            // same data for the same selection.
            Call<LiveClassData> call = apiInterface.getLiveCLassByBatch(Config.getJwtToken(), Config.getSelectedBatchId());
            call.enqueue(new Callback<LiveClassData>() {
                @Override
                public void onFailure(@NonNull Call<LiveClassData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<LiveClassData> call, @NonNull Response<LiveClassData> response) {
                    Util.dismissProDialog();
                    LiveClassData pojoRes = response.body();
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
