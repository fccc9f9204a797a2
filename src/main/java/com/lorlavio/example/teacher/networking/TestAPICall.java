/*
 * Handles the teacher's test requests: listing tests for a batch, fetching one test's report, and
 * deleting, publishing or unpublishing a test. Each request is an enqueued Retrofit call sent with
 * Config.getJwtToken(). Each method returns a newly created MutableLiveData and fills it from the
 * callback: with the parsed body when the response is 2xx, the body is non-null and getCode() is
 * 200, and otherwise with null. The three test actions all produce GenericData, so observers tell
 * them apart only by which returned LiveData they watch. Every callback dismisses the Util
 * progress dialog.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestAPICall {

    /**
     * Created on the first getInstance() call and reused after that, with no lock around the null
     * check.
     */
    private static TestAPICall instance = null;
    private APIInterface apiInterface;


    public static TestAPICall getInstance() {
        if (instance == null) {
            instance = new TestAPICall();
        }
        return instance;
    }

    public TestAPICall() {
        // Builds the APIInterface proxy used by every method here; each TestAPICall instance gets
        // its own.
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    public MutableLiveData<TestAllData> getTestFromServer(String batchID) {
        // Fresh per call; the class keeps no reference, so the caller must observe this returned
        // object.
        final MutableLiveData<TestAllData> liveData = new MutableLiveData<>();
        try {
            // batchID is forwarded after the token with no null or empty check.
            Call<TestAllData> call = apiInterface.getTestListing(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<TestAllData>() {
                @Override
                public void onFailure(@NonNull Call<TestAllData> call, @NonNull Throwable t) {
                    // Logs only the cause; a failure without one prints "null".
                    System.out.println(t.getCause());
                    // setValue notifies observers synchronously, here before the dialog is
                    // dismissed, whereas onResponse dismisses it first.
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<TestAllData> call, @NonNull Response<TestAllData> response) {
                    Util.dismissProDialog();
                    TestAllData pojoRes = response.body();
                    // For example, HTTP 200 with getCode() 400 publishes null, and an HTTP 500
                    // publishes null because isSuccessful() is false and body() is null.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Runs on the caller's thread before the return, and setValue requires the main
            // thread, so call from there; the null stays stored for observers attached later.
            liveData.setValue(null);
        }
        return liveData;
    }

    public MutableLiveData<TestReportTeacherData> getTestReportFromServer(String testId) {
        final MutableLiveData<TestReportTeacherData> liveData = new MutableLiveData<>();
        try {
            // Requests the report through getTestReportV2, keyed by testId, and parses it into
            // TestReportTeacherData.
            Call<TestReportTeacherData> call = apiInterface.getTestReportV2(Config.getJwtToken(), testId);
            call.enqueue(new Callback<TestReportTeacherData>() {
                @Override
                public void onFailure(@NonNull Call<TestReportTeacherData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<TestReportTeacherData> call, @NonNull Response<TestReportTeacherData> response) {
                    Util.dismissProDialog();
                    TestReportTeacherData pojoRes = response.body();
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

    public MutableLiveData<GenericData> deleteTest(String testId) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            // The three action methods differ only in their endpoint: deleteTestV2, publishTestV2
            // and unPublishTestV2, each taking the token and testId.
            Call<GenericData> call = apiInterface.deleteTestV2(Config.getJwtToken(), testId);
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

    public MutableLiveData<GenericData> publishTest(String testId) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            // Same handling as deleteTest; only the endpoint changes, to publishTestV2.
            Call<GenericData> call = apiInterface.publishTestV2(Config.getJwtToken(), testId);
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

    public MutableLiveData<GenericData> unPublishTest(String testId) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            // Mirrors publishTest but calls unPublishTestV2; a null result gives no reason for the
            // failure.
            Call<GenericData> call = apiInterface.unPublishTestV2(Config.getJwtToken(), testId);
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
