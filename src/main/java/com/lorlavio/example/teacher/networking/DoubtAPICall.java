/*
 * Sends four teacher-side doubt requests: list by batch, reply, delete and close. Each method
 * exposes its result through a new MutableLiveData. Every method takes the same path: it builds a
 * Retrofit call with the token from Config.getJwtToken() and enqueues it, and the callback
 * dismisses the Util progress dialog and publishes either the parsed body or null. A body reaches
 * observers only when the HTTP status is 2xx, the body parsed and its getCode() equals 200. Every
 * other outcome becomes null, including an exception thrown while building the call. The only
 * state kept between calls is the APIInterface proxy held by the instance.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.utils.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoubtAPICall {

    /**
     * Set on the first getInstance() call and reused after that; nothing locks the null check.
     */
    private static DoubtAPICall instance = null;
    private APIInterface apiInterface;


    public static DoubtAPICall getInstance() {
        if (instance == null) {
            instance = new DoubtAPICall();
        }
        return instance;
    }

    public DoubtAPICall() {
        // Each instance builds its own APIInterface proxy, so sharing one instance through
        // getInstance() means sharing one proxy; the public constructor still allows separate
        // instances.
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    public MutableLiveData<DoubtListData> getDoubtsItems(String batchID) {
        // A new LiveData for every request, so observers must attach to the object this call
        // returns, because nothing else holds it.
        final MutableLiveData<DoubtListData> liveData = new MutableLiveData<>();
        try {
            Call<DoubtListData> call = apiInterface.getDoubts(Config.getJwtToken(), batchID);
            // enqueue returns at once and the callback fires later, so apart from the catch path
            // this method returns before any value is set.
            call.enqueue(new Callback<DoubtListData>() {
                @Override
                public void onFailure(@NonNull Call<DoubtListData> call, @NonNull Throwable t) {
                    // Prints the throwable's cause, not the throwable itself; a failure with no
                    // cause prints "null".
                    System.out.println(t.getCause());
                    // setValue notifies active observers synchronously, so here they run while the
                    // progress dialog is still showing, whereas onResponse dismisses it first.
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<DoubtListData> call, @NonNull Response<DoubtListData> response) {
                    Util.dismissProDialog();
                    DoubtListData pojoRes = response.body();
                    // All three checks must pass. For example, HTTP 200 with getCode() 401 gives
                    // null, and HTTP 500 gives null because isSuccessful() accepts only 200–299
                    // and body() is null for error responses.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // This runs on the caller's thread before the method returns, and setValue requires
            // the main thread, so call the method from there. LiveData keeps this null, so an
            // observer attached after the return still receives it.
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * doubtId, content, images and close are forwarded unchanged after the token; nothing here
     * checks them for null or empty.
     */
    public MutableLiveData<GenericData> doubtReply(String doubtId, String content, List<String> images, boolean close) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiInterface.doubtReply(Config.getJwtToken(), doubtId, content, images, close);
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

    public MutableLiveData<GenericData> deleteDoubt(String doubtID) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            // Same callback handling as the other methods; only the endpoint (deleteDoubts) and
            // the result type GenericData set it apart.
            Call<GenericData> call = apiInterface.deleteDoubts(Config.getJwtToken(), doubtID);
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

    public MutableLiveData<GenericData> closeDoubt(String doubtID) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            // Identical to deleteDoubt except that the request goes to closeDoubts.
            Call<GenericData> call = apiInterface.closeDoubts(Config.getJwtToken(), doubtID);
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
