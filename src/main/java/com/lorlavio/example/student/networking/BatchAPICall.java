/*
 * Loads, for the logged-in student, the list of classes and the material of one batch, each as
 * LiveData filled by an asynchronous Retrofit call. A single lazily created instance holds the
 * service built in its constructor. Both methods follow the same steps: enqueue, dismiss the
 * progress dialog, then set the body or null. A body is delivered only when the response is
 * successful, non-null and reports code 200, so an HTTP 200 whose body code is, say, 401 still
 * yields null.
 */
package com.lorlavio.example.student.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BatchAPICall {

    private static BatchAPICall instance = null;
    private APIInterface apiInterface;


    /**
     * Creates the instance on the first call and returns that same object afterwards, though the
     * public constructor still allows separate instances.
     */
    public static BatchAPICall getInstance() {
        if (instance == null) {
            instance = new BatchAPICall();
        }
        return instance;
    }

    public BatchAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    /**
     * The returned LiveData starts with no value and is set once from the callback, so observers
     * must wait for that change.
     */
    public MutableLiveData<ClassStudentsData> getClasses() {
        final MutableLiveData<ClassStudentsData> liveData = new MutableLiveData<>();
        try {
            Call<ClassStudentsData> call = apiInterface.getClassListStudent(Config.getJwtToken());
            call.enqueue(new Callback<ClassStudentsData>() {
                @Override
                public void onFailure(@NonNull Call<ClassStudentsData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<ClassStudentsData> call, @NonNull Response<ClassStudentsData> response) {
                    Util.dismissProDialog();
                    ClassStudentsData pojoRes = response.body();
                    // Observers get the same null for a network failure, an HTTP error, an empty
                    // body or a non-200 body code, so they cannot tell these cases apart.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            // Reached if building or enqueuing the call throws. setValue then runs on the calling
            // thread, so callers are expected to be on the main thread.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }

    public MutableLiveData<BatchMaterialData> getMaterial(String batchId) {
        final MutableLiveData<BatchMaterialData> liveData = new MutableLiveData<>();
        try {
            Call<BatchMaterialData> call = apiInterface.getMaterial(Config.getJwtToken(), batchId);
            call.enqueue(new Callback<BatchMaterialData>() {
                @Override
                public void onFailure(@NonNull Call<BatchMaterialData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<BatchMaterialData> call, @NonNull Response<BatchMaterialData> response) {
                    Util.dismissProDialog();
                    BatchMaterialData pojoRes = response.body();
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
