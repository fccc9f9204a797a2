/*
 * Wraps the teacher chat endpoints of APIInterface in the same LiveData pattern as the batch
 * calls: each method reads the JWT from Config, enqueues one Retrofit call on the shared
 * apiInterface and returns a new MutableLiveData right away. The callbacks close the Util progress
 * dialog and store the body only when the status is 2xx, the body is non-null and its code is 200,
 * storing null otherwise. getStudentItems reads the selected batch id from Config, so that id must
 * be stored before the student list is requested.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.teacher.dao.CreateGroupRequest;
import com.lorlavio.example.teacher.dao.EditGroupRequest;
import com.lorlavio.example.teacher.dao.StartNewChatData;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatAPICall {

    /**
     * Created on the first getInstance call and kept afterwards; the public constructor can still
     * make further independent instances.
     */
    private static ChatAPICall instance = null;
    /**
     * Service proxy created in the constructor and used by every chat request of this instance.
     */
    private APIInterface apiInterface;


    public static ChatAPICall getInstance() {
        if (instance == null) {
            instance = new ChatAPICall();
        }
        return instance;
    }

    public ChatAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    /**
     * Lists the students of the currently selected batch; it takes no parameter because the batch
     * comes from Config.
     */
    public MutableLiveData<StudentData> getStudentItems() {
        final MutableLiveData<StudentData> liveData = new MutableLiveData<>();
        try {
            // Both the token and the batch id are read at call time, so changing the selected
            // batch affects only requests made after the change.
            Call<StudentData> call = apiInterface.getBatchStudent(Config.getJwtToken(), Config.getSelectedBatchId());
            call.enqueue(new Callback<StudentData>() {
                @Override
                public void onFailure(@NonNull Call<StudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<StudentData> call, @NonNull Response<StudentData> response) {
                    Util.dismissProDialog();
                    StudentData pojoRes = response.body();
                    // A wrong or missing batch id is not detected here; it surfaces only as a
                    // non-200 code or failed status and thus as null.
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
     * Asks the server to open a chat with the given student and delivers the StartNewChatData
     * reply on success.
     */
    public MutableLiveData<StartNewChatData> startNewChat(String studentID) {
        final MutableLiveData<StartNewChatData> liveData = new MutableLiveData<>();
        try {
            // studentID goes to startNewChatTeacher as given, with no check for empty or null
            // values.
            Call<StartNewChatData> call = apiInterface.startNewChatTeacher(Config.getJwtToken(), studentID);
            call.enqueue(new Callback<StartNewChatData>() {
                @Override
                public void onFailure(@NonNull Call<StartNewChatData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<StartNewChatData> call, @NonNull Response<StartNewChatData> response) {
                    Util.dismissProDialog();
                    StartNewChatData pojoRes = response.body();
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
     * Loads the message history of one chat by chatID; each call performs a new request and
     * returns its own LiveData.
     */
    public MutableLiveData<ChatTeacherData> chatConversation(String chatID) {
        final MutableLiveData<ChatTeacherData> liveData = new MutableLiveData<>();
        try {
            // The whole history arrives as a single ChatTeacherData reply; there is no paging or
            // incremental fetch in this method.
            Call<ChatTeacherData> call = apiInterface.getChatHistory(Config.getJwtToken(), chatID);
            call.enqueue(new Callback<ChatTeacherData>() {
                @Override
                public void onFailure(@NonNull Call<ChatTeacherData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<ChatTeacherData> call, @NonNull Response<ChatTeacherData> response) {
                    Util.dismissProDialog();
                    ChatTeacherData pojoRes = response.body();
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
     * Creates a group chat from the request model and reports only a GenericData status, not the
     * created group.
     */
    public MutableLiveData<GenericData> createGroup(CreateGroupRequest model) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiInterface.createGroupChat(Config.getJwtToken(), model);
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
                        // The status object is delivered only when its code is 200; any other
                        // code, even with a successful HTTP status, becomes null.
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
     * Sends an EditGroupRequest to editGroupChat and, like createGroup, yields only the
     * GenericData status or null.
     */
    public MutableLiveData<GenericData> editGroup(EditGroupRequest model) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiInterface.editGroupChat(Config.getJwtToken(), model);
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
            // Errors thrown while building the call give null straight away, and the progress
            // dialog is closed only by the callbacks.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }
}
