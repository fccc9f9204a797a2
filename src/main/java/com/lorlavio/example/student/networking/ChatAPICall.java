/*
 * Backs the student chat screens with three server calls: list the teachers of the selected batch,
 * open a new chat with one teacher, and load one chat's message history. Each method attaches the
 * JWT from Config, enqueues its request and returns a fresh MutableLiveData that is filled later
 * in the callback. The body is delivered only if the HTTP call succeeded, parsed to a non-null
 * object and reports code 200, and every other outcome delivers null. Each callback dismisses the
 * shared progress dialog, so a caller that showed it before the call relies on this to hide it.
 */
package com.lorlavio.example.student.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.ChatStudentData;
import com.lorlavio.example.student.dao.StartNewChatStudentData;
import com.lorlavio.example.student.dao.TeacherData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatAPICall {

    /**
     * Shared across callers through getInstance and assigned once, on the first call.
     */
    private static ChatAPICall instance = null;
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
     * Takes no batch argument because the batch id is read from Config.getSelectedBatchId at call
     * time, so the selected batch must be set before this is called.
     */
    public MutableLiveData<TeacherData> getTeacherItems() {
        final MutableLiveData<TeacherData> liveData = new MutableLiveData<>();
        try {
            Call<TeacherData> call = apiInterface.getBatchTeacher(Config.getJwtToken(), Config.getSelectedBatchId());
            call.enqueue(new Callback<TeacherData>() {
                @Override
                public void onFailure(@NonNull Call<TeacherData> call, @NonNull Throwable t) {
                    // Prints only the throwable's cause, which can be null, while the failure
                    // itself reaches observers as a null value.
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<TeacherData> call, @NonNull Response<TeacherData> response) {
                    // Retrofit on Android runs this callback on the main thread, which both
                    // setValue and dismissing a dialog require.
                    Util.dismissProDialog();
                    TeacherData pojoRes = response.body();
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
     * Each call builds its own request and LiveData, so two calls for the same teacher yield two
     * independent results.
     */
    public MutableLiveData<StartNewChatStudentData> startNewChat(String teacherID) {
        final MutableLiveData<StartNewChatStudentData> liveData = new MutableLiveData<>();
        try {
            Call<StartNewChatStudentData> call = apiInterface.startNewChatStudent(Config.getJwtToken(), teacherID);
            call.enqueue(new Callback<StartNewChatStudentData>() {
                @Override
                public void onFailure(@NonNull Call<StartNewChatStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<StartNewChatStudentData> call, @NonNull Response<StartNewChatStudentData> response) {
                    Util.dismissProDialog();
                    StartNewChatStudentData pojoRes = response.body();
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
     * Returns a new LiveData on every call, so refreshing the history means observing the newly
     * returned object rather than the old one.
     */
    public MutableLiveData<ChatStudentData> chatConversation(String chatID) {
        final MutableLiveData<ChatStudentData> liveData = new MutableLiveData<>();
        try {
            Call<ChatStudentData> call = apiInterface.getChatHistoryStudent(Config.getJwtToken(), chatID);
            call.enqueue(new Callback<ChatStudentData>() {
                @Override
                public void onFailure(@NonNull Call<ChatStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(@NonNull Call<ChatStudentData> call, @NonNull Response<ChatStudentData> response) {
                    Util.dismissProDialog();
                    ChatStudentData pojoRes = response.body();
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
