/*
 * Sends assignment requests to the server through one Retrofit service and hands each result back
 * as LiveData: the list for a batch, creating, updating, result submission, detail with submission
 * summary, and deletion. Every method builds a call carrying the JWT from Config, enqueues it and
 * returns a new MutableLiveData at once, which the callback later fills with the parsed body or
 * with null. Null stands for a network failure, a non-2xx status, an empty body or a body whose
 * code isn't 200, so observers can't tell these apart. Both callbacks call Util.dismissProDialog;
 * the catch path does not.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.dao.assignment.DetailedAssignmentResponse;
import com.lorlavio.example.utils.Util;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentAPICall {

    /**
     * Shared instance created lazily by getInstance; the constructor is also public, so other
     * instances can exist beside it.
     */
    private static AssignmentAPICall instance = null;
    /**
     * Built once per instance and reused by every request method; each request reads
     * Config.getJwtToken() at call time, so whatever it returns then is what is sent.
     */
    private APIInterface apiInterface;


    public static AssignmentAPICall getInstance() {
        if (instance == null) {
            instance = new AssignmentAPICall();
        }
        return instance;
    }

    public AssignmentAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    /**
     * Fetches the assignment list for batchID. The returned LiveData holds no value until the
     * callback runs; then it holds the AssignmentResponse only when the status is 2xx, the body
     * parsed and its code is 200. For example, an HTTP 200 reply whose body says code 401 ends up
     * as null, and so does an HTTP 500, since Retrofit leaves body() null for unsuccessful
     * responses.
     */
    public MutableLiveData<AssignmentResponse> fetchAssignmentListFromApi(String batchID) {
        final MutableLiveData<AssignmentResponse> liveData = new MutableLiveData<>();
        try {
            // Token goes first and batchID second, matching the interface method's parameters; the
            // call is only built here, and enqueue sends it.
            Call<AssignmentResponse> call = apiInterface.fetchAssignmentListFromServer(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<AssignmentResponse>() {
                @Override
                public void onFailure(@NonNull Call<AssignmentResponse> call, @NonNull Throwable t) {
                    // Retrofit runs this on the Android main thread by default, which setValue
                    // requires.
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<AssignmentResponse> call, @NonNull Response<AssignmentResponse> response) {
                    // Dismissed before the body is checked, so the dialog closes whether the reply
                    // is accepted or turned into null.
                    Util.dismissProDialog();
                    AssignmentResponse pojoRes = response.body();
                    // All three checks must pass; the null check comes before getCode so an empty
                    // body doesn't throw.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueuing the call, not failures of the
            // request itself, which go to onFailure.
            e.printStackTrace();
            // Set synchronously before return, so an observer attached afterwards still receives
            // null as the current value.
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Posts the fields of a new assignment as a map, so key names and value types are whatever the
     * caller puts in; nothing here checks them. The LiveData gets a ResponceClass when the status
     * is 2xx and its code is 200, otherwise null.
     */
    public MutableLiveData<ResponceClass> addNewAssignmentToServer(HashMap<String, Object> assignData) {
        final MutableLiveData<ResponceClass> liveData = new MutableLiveData<>();
        try {
            Call<ResponceClass> call = apiInterface.addNewAssignmentToServer(Config.getJwtToken(), assignData);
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
     * Sends changed assignment fields in the same map form as addNewAssignmentToServer; with no
     * separate id parameter, the assignment to change has to be identified inside assignData.
     */
    public MutableLiveData<ResponceClass> updateAssignmentOnServer(HashMap<String, Object> assignData) {
        final MutableLiveData<ResponceClass> liveData = new MutableLiveData<>();
        try {
            Call<ResponceClass> call = apiInterface.updateAssignmentOnServer(Config.getJwtToken(), assignData);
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
     * Sends result data through the interface's updateAssignmentResultOnServer; success and
     * failure resolve exactly as in the other methods.
     */
    public MutableLiveData<ResponceClass> callAPIToSubmitAssignmentResult(HashMap<String, Object> reqData) {
        final MutableLiveData<ResponceClass> liveData = new MutableLiveData<>();
        try {
            Call<ResponceClass> call = apiInterface.updateAssignmentResultOnServer(Config.getJwtToken(), reqData);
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
     * Fetches one assignment with its submission summary; a delivered value means code 200, but
     * its assignment or summary may still be null if the reply omitted those keys.
     */
    public MutableLiveData<DetailedAssignmentResponse> fetchAssignmentDetailFromApi(String assignmentID) {
        final MutableLiveData<DetailedAssignmentResponse> liveData = new MutableLiveData<>();
        try {
            Call<DetailedAssignmentResponse> call = apiInterface.fetchAssignmentDetailFromApi(Config.getJwtToken(), assignmentID);
            call.enqueue(new Callback<DetailedAssignmentResponse>() {
                @Override
                public void onFailure(@NonNull Call<DetailedAssignmentResponse> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<DetailedAssignmentResponse> call, @NonNull Response<DetailedAssignmentResponse> response) {
                    Util.dismissProDialog();
                    DetailedAssignmentResponse pojoRes = response.body();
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
     * Deletes the assignment with the given id and reports through GenericData; a null value can't
     * tell the caller whether the server deleted it, since a lost reply looks the same as a
     * refusal.
     */
    public MutableLiveData<GenericData> callAPIToDeleteAssignment(String assignmentID) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiInterface.deleteAssignment(Config.getJwtToken(), assignmentID);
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
