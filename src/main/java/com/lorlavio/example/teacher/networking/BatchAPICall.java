/*
 * Wraps the teacher-side batch, class, student-list and material-report endpoints of APIInterface
 * so that each one hands back a MutableLiveData instead of a Retrofit callback. Every public
 * method reads the current JWT from Config, builds one Call on the shared apiInterface, enqueues
 * it and returns a new LiveData at once, empty until a callback fills it. A callback stores the
 * parsed body only when the HTTP status is successful, the body is non-null and the body's own
 * code field equals 200; every other outcome stores null. Both callbacks also close the progress
 * dialog handled by Util, so a screen can open it before calling and leave closing it to these
 * callbacks.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.dao.batches.BatchIdData;
import com.lorlavio.example.teacher.dao.BlockStudentData;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.CreateClassData;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.MaterialReportData;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.dao.PaidSubStudentData;
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.teacher.dao.PurchaseData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BatchAPICall {

    /**
     * Created lazily by getInstance on its first call and reused after that; the constructor is
     * public as well, so code that calls new BatchAPICall() gets a separate object with its own
     * service proxy.
     */
    private static BatchAPICall instance = null;
    /**
     * Retrofit proxy built once per instance in the constructor and used by every request that
     * instance sends.
     */
    private APIInterface apiInterface;


    /**
     * Returns the shared object, building it only while instance is still null, so the first
     * caller pays the cost of creating the service.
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
     * Fetches the teachers list for the signed-in user; the returned LiveData holds no value when
     * this method returns and is filled later by one of the two callbacks, or right away by the
     * catch block.
     */
    public MutableLiveData<UserTeachersResponseData> getTeachers() {
        // A fresh LiveData per call, so two calls run two requests and each caller observes only
        // its own result; nothing is cached or shared between calls.
        final MutableLiveData<UserTeachersResponseData> liveData = new MutableLiveData<>();
        try {
            // The token is read now, at call time, so a token stored in Config after this line
            // only reaches later requests.
            Call<UserTeachersResponseData> call = apiInterface.userTeachersResponse(Config.getJwtToken());
            // enqueue runs the request off the calling thread; Retrofit on Android delivers these
            // callbacks on the main thread, which LiveData.setValue requires.
            call.enqueue(new Callback<UserTeachersResponseData>() {
                @Override
                public void onFailure(@NonNull Call<UserTeachersResponseData> call, @NonNull Throwable t) {
                    // getCause returns null for a throwable created without a cause, so this line
                    // can print just null instead of the error itself.
                    System.out.println(t.getCause());
                    // null is the only failure signal an observer receives; a network error here
                    // looks exactly like a rejected response in onResponse.
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<UserTeachersResponseData> call, @NonNull Response<UserTeachersResponseData> response) {
                    // The dialog is closed before the body is inspected, so it goes away whether
                    // the result is accepted or rejected.
                    Util.dismissProDialog();
                    UserTeachersResponseData pojoRes = response.body();
                    // All three checks must pass: a 2xx status, a parsed body, and the body's own
                    // code equal to 200. For example an HTTP 200 reply whose body carries code 401
                    // still ends in null, and so does HTTP 500, where body() returns null.
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            // Reached if building or enqueuing the call throws, for instance inside
            // Config.getJwtToken; the null is then set synchronously before the caller can attach
            // an observer, and LiveData still hands that latest value to an observer attached
            // afterwards.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Sends the batch described by model to the create endpoint; on success the observer receives
     * the CreateClassData reply, with the same null-on-failure rule as getTeachers.
     */
    public MutableLiveData<CreateClassData> createBatch(CreateBatchRequest model) {
        final MutableLiveData<CreateClassData> liveData = new MutableLiveData<>();
        try {
            // model is forwarded unchanged as the request body; nothing here checks its fields, so
            // missing values are left for the server to reject, which reaches the observer as
            // null.
            Call<CreateClassData> call = apiInterface.createBatchV2(Config.getJwtToken(), model);
            call.enqueue(new Callback<CreateClassData>() {
                @Override
                public void onFailure(@NonNull Call<CreateClassData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<CreateClassData> call, @NonNull Response<CreateClassData> response) {
                    Util.dismissProDialog();
                    CreateClassData pojoRes = response.body();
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
     * Loads the teacher's class list; the stored token is its only input.
     */
    public MutableLiveData<ClassListData> getClassList() {
        final MutableLiveData<ClassListData> liveData = new MutableLiveData<>();
        try {
            Call<ClassListData> call = apiInterface.getClassList(Config.getJwtToken());
            call.enqueue(new Callback<ClassListData>() {
                @Override
                public void onFailure(@NonNull Call<ClassListData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<ClassListData> call, @NonNull Response<ClassListData> response) {
                    Util.dismissProDialog();
                    ClassListData pojoRes = response.body();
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
     * Loads one class by batchID; the id is forwarded as given, so an empty or unknown id is
     * judged only by the server and an error reply arrives as null.
     */
    public MutableLiveData<ClassDetailsData> getClassDetails(String batchID) {
        final MutableLiveData<ClassDetailsData> liveData = new MutableLiveData<>();
        try {
            // batchID and the token are the only inputs; the batch id kept in Config is not
            // consulted here, unlike the chat student list.
            Call<ClassDetailsData> call = apiInterface.getClassDetails(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<ClassDetailsData>() {
                @Override
                public void onFailure(@NonNull Call<ClassDetailsData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<ClassDetailsData> call, @NonNull Response<ClassDetailsData> response) {
                    Util.dismissProDialog();
                    ClassDetailsData pojoRes = response.body();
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
     * Loads the private students of the given batch through the getPrivateStudent endpoint.
     */
    public MutableLiveData<PrivateStudentsData> getPrivateClassStudent(String batchID) {
        final MutableLiveData<PrivateStudentsData> liveData = new MutableLiveData<>();
        try {
            Call<PrivateStudentsData> call = apiInterface.getPrivateStudent(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<PrivateStudentsData>() {
                @Override
                public void onFailure(@NonNull Call<PrivateStudentsData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<PrivateStudentsData> call, @NonNull Response<PrivateStudentsData> response) {
                    Util.dismissProDialog();
                    PrivateStudentsData pojoRes = response.body();
                    // A reply with code 200 and an empty student list still counts as success and
                    // is delivered, so an observer must tell an empty list apart from null.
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
     * Loads the free-enrolled students of the batch through getFreeEnrollStudent.
     */
    public MutableLiveData<FreeStudentEnrollData> getFreeClassStudent(String batchID) {
        final MutableLiveData<FreeStudentEnrollData> liveData = new MutableLiveData<>();
        try {
            Call<FreeStudentEnrollData> call = apiInterface.getFreeEnrollStudent(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<FreeStudentEnrollData>() {
                @Override
                public void onFailure(@NonNull Call<FreeStudentEnrollData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<FreeStudentEnrollData> call, @NonNull Response<FreeStudentEnrollData> response) {
                    Util.dismissProDialog();
                    FreeStudentEnrollData pojoRes = response.body();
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
     * Calls the getFreeBlockStudent endpoint with batchID and delivers its body as
     * BlockStudentData.
     */
    public MutableLiveData<BlockStudentData> getBlockClassStudent(String batchID) {
        final MutableLiveData<BlockStudentData> liveData = new MutableLiveData<>();
        try {
            Call<BlockStudentData> call = apiInterface.getFreeBlockStudent(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<BlockStudentData>() {
                @Override
                public void onFailure(@NonNull Call<BlockStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<BlockStudentData> call, @NonNull Response<BlockStudentData> response) {
                    Util.dismissProDialog();
                    BlockStudentData pojoRes = response.body();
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
     * Loads purchase records for the batch's students through getPurchaseStudent.
     */
    public MutableLiveData<PurchaseData> getPurchaseClassStudent(String batchID) {
        final MutableLiveData<PurchaseData> liveData = new MutableLiveData<>();
        try {
            Call<PurchaseData> call = apiInterface.getPurchaseStudent(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<PurchaseData>() {
                @Override
                public void onFailure(@NonNull Call<PurchaseData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<PurchaseData> call, @NonNull Response<PurchaseData> response) {
                    Util.dismissProDialog();
                    // body() is null whenever the status is not 2xx, because Retrofit parses only
                    // successful replies into the body type.
                    PurchaseData pojoRes = response.body();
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
     * Loads the students of the batch through getPaidSubStudent, typed as PaidSubStudentData.
     */
    public MutableLiveData<PaidSubStudentData> getPaidSubClassStudent(String batchID) {
        final MutableLiveData<PaidSubStudentData> liveData = new MutableLiveData<>();
        try {
            Call<PaidSubStudentData> call = apiInterface.getPaidSubStudent(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<PaidSubStudentData>() {
                @Override
                public void onFailure(@NonNull Call<PaidSubStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<PaidSubStudentData> call, @NonNull Response<PaidSubStudentData> response) {
                    Util.dismissProDialog();
                    PaidSubStudentData pojoRes = response.body();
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
     * Loads the students of the batch through getPaidOtStudent, typed as PaidOTStudentData; apart
     * from endpoint and type it matches getPaidSubClassStudent step for step.
     */
    public MutableLiveData<PaidOTStudentData> getPaidOtClassStudent(String batchID) {
        final MutableLiveData<PaidOTStudentData> liveData = new MutableLiveData<>();
        try {
            Call<PaidOTStudentData> call = apiInterface.getPaidOtStudent(Config.getJwtToken(), batchID);
            call.enqueue(new Callback<PaidOTStudentData>() {
                @Override
                public void onFailure(@NonNull Call<PaidOTStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<PaidOTStudentData> call, @NonNull Response<PaidOTStudentData> response) {
                    Util.dismissProDialog();
                    PaidOTStudentData pojoRes = response.body();
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from building the call lands here and yields null without a request
            // ever being sent.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Takes the same CreateBatchRequest type as createBatch but sends it to editBatchV2, and the
     * reply is only a GenericData status object rather than the class data.
     */
    public MutableLiveData<GenericData> editBatch(CreateBatchRequest model) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiInterface.editBatchV2(Config.getJwtToken(), model);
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
                    // Success means the server's status object carries code 200; the observer gets
                    // that object so it can read any message it holds.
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
     * Deletes a batch; unlike the read methods, the id travels inside a request body object
     * instead of as a plain argument.
     */
    public MutableLiveData<GenericData> deleteBatchById(String batchID) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            // BatchIdData wraps the id so the endpoint receives it in its batch_id field; a null
            // batchID is stored as is.
            BatchIdData batchIdData = new BatchIdData();
            batchIdData.setBatch_id(batchID);
            Call<GenericData> call = apiInterface.deleteBatchByID(Config.getJwtToken(), batchIdData);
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
     * Sends a ManageStudentRequest unchanged and reports only the GenericData status, so the
     * observer learns whether the change was accepted, not the resulting student lists.
     */
    public MutableLiveData<GenericData> manageStudents(ManageStudentRequest model) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiInterface.manageStudent(Config.getJwtToken(), model);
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
     * Loads the report for one material; a materialID, not a batch id, selects it.
     */
    public MutableLiveData<MaterialReportData> getReports(String materialID) {
        final MutableLiveData<MaterialReportData> liveData = new MutableLiveData<>();
        try {
            Call<MaterialReportData> call = apiInterface.materialReport(Config.getJwtToken(), materialID);
            call.enqueue(new Callback<MaterialReportData>() {
                @Override
                public void onFailure(@NonNull Call<MaterialReportData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<MaterialReportData> call, @NonNull Response<MaterialReportData> response) {
                    Util.dismissProDialog();
                    MaterialReportData pojoRes = response.body();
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
     * Returns the same report type as getReports, narrowed by date; date is passed as a plain
     * string, so its format is whatever the endpoint accepts and is not checked here.
     */
    public MutableLiveData<MaterialReportData> getReportsByDate(String materialID, String date) {
        final MutableLiveData<MaterialReportData> liveData = new MutableLiveData<>();
        try {
            // The token, materialID and date are passed in that order, matching the parameter
            // order of materialReportDate.
            Call<MaterialReportData> call = apiInterface.materialReportDate(Config.getJwtToken(), materialID, date);
            call.enqueue(new Callback<MaterialReportData>() {
                @Override
                public void onFailure(@NonNull Call<MaterialReportData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<MaterialReportData> call, @NonNull Response<MaterialReportData> response) {
                    Util.dismissProDialog();
                    MaterialReportData pojoRes = response.body();
                    if (response.isSuccessful() && pojoRes != null && pojoRes.getCode() == 200) {
                        liveData.setValue(pojoRes);
                    } else {
                        liveData.setValue(null);
                    }
                }
            });
        } catch (Exception e) {
            // As in every method here, the catch path sets null directly, while only the two
            // callbacks call Util.dismissProDialog.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }
}
