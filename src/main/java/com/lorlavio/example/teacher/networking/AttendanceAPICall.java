/*
 * Sends attendance requests through one Retrofit service and returns each result as LiveData:
 * students for a batch, attendance for a batch over a date range in two shapes, and first-time and
 * repeat submissions. Each method builds a call with the JWT from Config, enqueues it and returns
 * a new MutableLiveData at once; the callback later sets the parsed body if the status is 2xx, the
 * body exists and its code is 200, and null otherwise. Callbacks dismiss the progress dialog
 * through Util; the exception path only sets null.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.attendence.AttendanceAllStudentData;
import com.lorlavio.example.dao.attendence.AttendanceListV2Data;
import com.lorlavio.example.dao.attendence.AttendanceV2UpdateData;
import com.lorlavio.example.dao.attendence.ReAttendanceV2UpdateData;
import com.lorlavio.example.teacher.dao.FreeStudentData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceAPICall {

    /**
     * Shared instance built lazily by getInstance; the public constructor lets other code create
     * more.
     */
    private static AttendanceAPICall instance = null;
    /**
     * Created once in the constructor and reused by every request; only the token is read per
     * call.
     */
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
     * Calls the interface's getFreeStudent for batchID and yields FreeStudentData, resolved by the
     * same 2xx, non-null and code 200 rule as the rest.
     */
    public MutableLiveData<FreeStudentData> serverCallToFetchBatch(String batchID) {
        final MutableLiveData<FreeStudentData> liveData = new MutableLiveData<>();
        try {
            Call<FreeStudentData> call = apiInterface.getFreeStudent(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<FreeStudentData>() {
                @Override
                public void onFailure(@NonNull Call<FreeStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<FreeStudentData> call, @NonNull Response<FreeStudentData> response) {
                    Util.dismissProDialog();
                    FreeStudentData pojoRes = response.body();
                    // An HTTP 200 whose body carries code 500 still resolves to null here, as does
                    // an HTTP 404, whose body() Retrofit leaves null.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions here come from building or enqueuing the call; the null is set
            // synchronously, so it is already the current value when the LiveData is returned, and
            // Util.dismissProDialog is not called on this path.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Gets attendance for batchID between startDate and endDate; the dates pass through as strings
     * unchanged, so their format must already be what the server accepts.
     */
    public MutableLiveData<AttendanceListV2Data> getAttendanceToServer(String batchID, String startDate, String endDate) {
        final MutableLiveData<AttendanceListV2Data> liveData = new MutableLiveData<>();
        try {
            // Argument order token, batch, start, end must match getAttendanceList; swapping the
            // two date strings still compiles since both are String.
            Call<AttendanceListV2Data> call = apiInterface.getAttendanceList(Config.getJwtToken(), batchID, startDate, endDate);
            call.enqueue(new Callback<AttendanceListV2Data>() {
                @Override
                public void onFailure(@NonNull Call<AttendanceListV2Data> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<AttendanceListV2Data> call, @NonNull Response<AttendanceListV2Data> response) {
                    // Dismissal comes before the checks so it happens for accepted and rejected
                    // replies alike.
                    Util.dismissProDialog();
                    AttendanceListV2Data pojoRes = response.body();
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
     * Same date range query as getAttendanceToServer but through getAllStudentAttendanceList,
     * returning AttendanceAllStudentData; both take their arguments in the same order.
     */
    public MutableLiveData<AttendanceAllStudentData> getAllStudentAttendanceToServer(String batchID, String startDate, String endDate) {
        final MutableLiveData<AttendanceAllStudentData> liveData = new MutableLiveData<>();
        try {
            Call<AttendanceAllStudentData> call = apiInterface.getAllStudentAttendanceList(Config.getJwtToken(), batchID, startDate, endDate);
            call.enqueue(new Callback<AttendanceAllStudentData>() {
                @Override
                public void onFailure(@NonNull Call<AttendanceAllStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<AttendanceAllStudentData> call, @NonNull Response<AttendanceAllStudentData> response) {
                    Util.dismissProDialog();
                    AttendanceAllStudentData pojoRes = response.body();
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
     * Submits a filled AttendanceV2UpdateData as the request body; the caller must build it
     * completely beforehand, since nothing here adds to or checks it.
     */
    public MutableLiveData<GenericData> takeAttendanceToServer(AttendanceV2UpdateData updateApi) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiInterface.takeAttendance(Config.getJwtToken(), updateApi);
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
     * Submits a ReAttendanceV2UpdateData through reTakeAttendance; apart from the body type and
     * the interface method it behaves like takeAttendanceToServer.
     */
    public MutableLiveData<GenericData> reTakeAttendanceToServer(ReAttendanceV2UpdateData updateApi) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiInterface.reTakeAttendance(Config.getJwtToken(), updateApi);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                    // As in the other callbacks, the dialog is dismissed before the body is
                    // examined, so a rejected reply closes it too.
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
