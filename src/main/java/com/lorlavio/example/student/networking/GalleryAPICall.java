/*
 * Fetches the student's gallery photos as one GalleryData and exposes it as LiveData. getInstance
 * lazily shares one object. getGalleryItems enqueues the request with the JWT from Config and
 * returns the LiveData immediately. The callback later fills it with the body when the response is
 * successful and its code is 200, or with null otherwise.
 */
package com.lorlavio.example.student.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryAPICall {

    private static GalleryAPICall instance = null;
    private APIInterface apiInterface;


    public static GalleryAPICall getInstance() {
        if (instance == null) {
            instance = new GalleryAPICall();
        }
        return instance;
    }

    public GalleryAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    /**
     * Sends no arguments besides the token, and each call issues a fresh request and returns a new
     * LiveData.
     */
    public MutableLiveData<GalleryData> getGalleryItems() {
        final MutableLiveData<GalleryData> liveData = new MutableLiveData<>();
        try {
            Call<GalleryData> call = apiInterface.getAllGalleryStudentPhotos(Config.getJwtToken());
            call.enqueue(new Callback<GalleryData>() {
                @Override
                public void onFailure(@NonNull Call<GalleryData> call, @NonNull Throwable t) {
                    // Sets null before dismissing the dialog, and because setValue notifies active
                    // observers synchronously, they run while the dialog is still open.
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<GalleryData> call, @NonNull Response<GalleryData> response) {
                    Util.dismissProDialog();
                    GalleryData pojoRes = response.body();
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
