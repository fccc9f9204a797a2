/*
 * Sends the student's assignment requests: fetching a batch's assignment list, fetching one
 * assignment's details, submitting work and updating a submission. Each method builds a Retrofit
 * call through the shared APIInterface, passing the token from Config. It queues the call and
 * returns a new MutableLiveData at once, before any reply arrives. The callback later sets the
 * parsed body only when the HTTP status is successful, the body is non-null and its code is 200.
 * Any other outcome sets null, including a network failure or an exception while building the
 * call. Every callback also dismisses the progress dialog through Util.
 */
package com.lorlavio.example.student.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.dao.assignment.DetailAssignmentStudentResponse;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.utils.Util;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentAPICallStudent {

    /**
     * getInstance creates this lazily. The constructor is also public, so constructing directly
     * makes an extra instance with its own APIInterface.
     */
    private static AssignmentAPICallStudent instance = null;
    private APIInterface apiInterface;


    public static AssignmentAPICallStudent getInstance() {
        if (instance == null) {
            instance = new AssignmentAPICallStudent();
        }
        return instance;
    }

    public AssignmentAPICallStudent() {
        // The service proxy is built once per instance, and all four methods share it.
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    /**
     * Observers must attach to the returned LiveData. It holds no value until the callback runs,
     * and a null value then means there is no usable list for batchId.
     */
    public MutableLiveData<AssignmentResponse> fetchAssignmentListFromApi(String batchId) {
        final MutableLiveData<AssignmentResponse> liveData = new MutableLiveData<>();
        try {
            Call<AssignmentResponse> call = apiInterface.fetchStudentAssignmentListFromServer(Config.getJwtToken(), batchId);
            call.enqueue(new Callback<AssignmentResponse>() {
                @Override
                public void onFailure(@NonNull Call<AssignmentResponse> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    // Here observers get null before the dialog closes, whereas onResponse closes
                    // the dialog first.
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<AssignmentResponse> call, @NonNull Response<AssignmentResponse> response) {
                    // The dialog is dismissed before the result check, so it closes on error
                    // replies as well as on success.
                    Util.dismissProDialog();
                    AssignmentResponse pojoRes = response.body();
                    // A 2xx HTTP status is not enough: the body must also parse and carry code
                    // 200. For example, a 2xx reply whose body has code 401 still gives null.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Null is set before returning, so an observer that attaches afterwards still receives
            // it as the latest value.
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Follows the same flow as the list fetch, but is keyed by assignmentId and typed to the
     * detail response.
     */
    public MutableLiveData<DetailAssignmentStudentResponse> fetchAssignmentDetailFromApi(String assignmentId) {
        final MutableLiveData<DetailAssignmentStudentResponse> liveData = new MutableLiveData<>();
        try {
            Call<DetailAssignmentStudentResponse> call = apiInterface.fetchStudentAssignmentDetailFromApi(Config.getJwtToken(), assignmentId);
            call.enqueue(new Callback<DetailAssignmentStudentResponse>() {
                @Override
                public void onFailure(@NonNull Call<DetailAssignmentStudentResponse> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<DetailAssignmentStudentResponse> call, @NonNull Response<DetailAssignmentStudentResponse> response) {
                    Util.dismissProDialog();
                    DetailAssignmentStudentResponse pojoRes = response.body();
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
     * The map is passed straight to the call as the submission payload, and this method neither
     * reads nor changes it. A null LiveData value means the submission was not confirmed with code
     * 200.
     */
    public MutableLiveData<ResponceClass> callAPIToSubmitAssignment(HashMap<String, Object> map) {
        final MutableLiveData<ResponceClass> liveData = new MutableLiveData<>();
        try {
            Call<ResponceClass> call = apiInterface.sendStudentAssignmentOnServer(Config.getJwtToken(), map);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onFailure(@NonNull Call<ResponceClass> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<ResponceClass> call, @NonNull Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    ResponceClass pojoRes = response.body();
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
     * Keeps the same contract as the submit call but uses the update endpoint. Callers can't tell
     * a network failure from a rejected update, because both give null.
     */
    public MutableLiveData<ResponceClass> updateAssignmentListToServer(HashMap<String, Object> data) {
        final MutableLiveData<ResponceClass> liveData = new MutableLiveData<>();
        try {
            Call<ResponceClass> call = apiInterface.updateStudentAssignmentOnServer(Config.getJwtToken(), data);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onFailure(@NonNull Call<ResponceClass> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<ResponceClass> call, @NonNull Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    ResponceClass pojoRes = response.body();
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
