/*
 * Fetches a student's attendance for one batch over a date range through the shared Retrofit
 * service and returns the result as LiveData. getInstance lazily creates one shared object, whose
 * service is built in the constructor. getAttendanceFromServer starts an asynchronous call and
 * returns its LiveData at once, before any value is set. Observers later receive the parsed body
 * only when the HTTP call succeeds and the body's own code is 200, and null otherwise. Either way
 * the shared progress dialog is dismissed.
 */
package com.lorlavio.example.student.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.AttendanceV2Data;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceAPICall {

    private static AttendanceAPICall instance = null;
    private APIInterface apiInterface;


    public static AttendanceAPICall getInstance() {
        if (instance == null) {
            instance = new AttendanceAPICall();
        }
        return instance;
    }

    public AttendanceAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    /**
     * startDate and endDate are passed through unchanged, so their format must match what the
     * endpoint expects.
     */
    public MutableLiveData<AttendanceV2Data> getAttendanceFromServer(String batchID, String startDate, String endDate) {
        final MutableLiveData<AttendanceV2Data> liveData = new MutableLiveData<>();
        try {
            Call<AttendanceV2Data> call = apiInterface.getStudentAttendanceList(Config.getJwtToken(), batchID, startDate, endDate);
            call.enqueue(new Callback<AttendanceV2Data>() {
                @Override
                public void onFailure(@NonNull Call<AttendanceV2Data> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<AttendanceV2Data> call, @NonNull Response<AttendanceV2Data> response) {
                    Util.dismissProDialog();
                    AttendanceV2Data pojoRes = response.body();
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
