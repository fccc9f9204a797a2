/*
 * Loads a student's test list for a batch and the report for one test, each over Retrofit. Both
 * methods return an empty MutableLiveData at once and fill it later from the request callback with
 * the parsed body, or with null when anything fails. Observers must therefore handle null and must
 * not expect a value when the method returns.
 */
package com.lorlavio.example.student.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.dao.test.TestReportStudentData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestAPICall {

    private static TestAPICall instance = null;
    private APIInterface apiInterface;


    /**
     * Lazily creates the shared instance on first use and returns it on every later call.
     */
    public static TestAPICall getInstance() {
        if (instance == null) {
            instance = new TestAPICall();
        }
        return instance;
    }

    public TestAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    /**
     * The batch ID goes to the server with the stored JWT; the test list arrives later through the
     * returned LiveData.
     */
    public MutableLiveData<TestAllStudentData> getTestFromServer(String batchID) {
        final MutableLiveData<TestAllStudentData> liveData = new MutableLiveData<>();
        try {
            Call<TestAllStudentData> call = apiInterface.getTestListingStudent(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<TestAllStudentData>() {
                @Override
                public void onFailure(@NonNull Call<TestAllStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    // The dialog is dismissed after null is posted here, but before the value is
                    // set in onResponse; both paths close it.
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<TestAllStudentData> call, @NonNull Response<TestAllStudentData> response) {
                    Util.dismissProDialog();
                    TestAllStudentData pojoRes = response.body();
                    // The response is accepted only when the status is 2xx, the body parsed and
                    // its own code is 200; anything else maps to null.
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
     * Same flow as getTestFromServer, but keyed by a test ID and using the V2 report endpoint of
     * APIInterface.
     */
    public MutableLiveData<TestReportStudentData> getTestReportFromServer(String testId) {
        final MutableLiveData<TestReportStudentData> liveData = new MutableLiveData<>();
        try {
            Call<TestReportStudentData> call = apiInterface.getTestReportStudentV2(Config.getJwtToken(), testId);
            call.enqueue(new Callback<TestReportStudentData>() {
                @Override
                public void onFailure(@NonNull Call<TestReportStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<TestReportStudentData> call, @NonNull Response<TestReportStudentData> response) {
                    Util.dismissProDialog();
                    TestReportStudentData pojoRes = response.body();
                    // The same three checks as the test-list request decide between the report and
                    // null.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while creating the call sets null synchronously, so the observer gets null
            // as soon as it subscribes.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }
}
