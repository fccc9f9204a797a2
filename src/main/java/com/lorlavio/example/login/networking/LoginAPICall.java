/*
 * Sends the app's sign-in requests through one Retrofit service and hands each result back as
 * LiveData. Every public method creates a fresh MutableLiveData and enqueues the matching
 * APIInterface call with a LoginCallback bound to that LiveData and the expected response class.
 * It then returns at once, before any answer arrives. Later, LoginCallback fills the LiveData with
 * the parsed body on success, with an error object built from the error body when the server
 * refuses, or with null when the request itself fails. All calls share the APIInterface created in
 * the constructor.
 */
package com.lorlavio.example.login.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.LoginResponseData;
import com.lorlavio.example.dao.TeacherLoginResponseData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginAPICall {

    // the code that LoginViewModel.getErrorCode() reports for a refused call; its status holds the server's message
    private static final int ERROR_CODE = -110;

    /**
     * Created lazily by getInstance on first use; later calls return the same object and therefore
     * the same service.
     */
    private static LoginAPICall instance = null;
    private APIInterface apiInterface;

    public static LoginAPICall getInstance() {
        if (instance == null) {
            instance = new LoginAPICall();
        }
        return instance;
    }

    public LoginAPICall() {
        this.apiInterface = APIClient.createService(APIInterface.class);
    }

    public MutableLiveData<GenericData> checkUserByNumber(String phoneNumber, String method, String instituteCode) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        // If building or enqueuing the call throws, the exception is only printed and the returned
        // LiveData never gets a value, so its observers see nothing.
        try {
            apiInterface.userCheckV3(phoneNumber, method, instituteCode).enqueue(new LoginCallback<>(liveData, GenericData.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveData;
    }

    public MutableLiveData<LoginResponseData> loginStuAndParent(String phoneNumber, String type, String method, String instituteCode, String pin) {
        final MutableLiveData<LoginResponseData> liveData = new MutableLiveData<>();
        try {
            apiInterface.userLogin(phoneNumber, type, method, instituteCode, pin).enqueue(new LoginCallback<>(liveData, LoginResponseData.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveData;
    }

    public MutableLiveData<TeacherLoginResponseData> loginTeacher(String phoneNumber, String type, String method, String instituteCode, String pin) {
        final MutableLiveData<TeacherLoginResponseData> liveData = new MutableLiveData<>();
        try {
            // Differs from loginStuAndParent only in the endpoint and in parsing into
            // TeacherLoginResponseData.
            apiInterface.teacherLogin(phoneNumber, type, method, instituteCode, pin).enqueue(new LoginCallback<>(liveData, TeacherLoginResponseData.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveData;
    }

    public MutableLiveData<LoginResponseData> registration(String phoneNumber, String type, String method, String instituteCode, String pin, String email, String gender, String name) {
        final MutableLiveData<LoginResponseData> liveData = new MutableLiveData<>();
        try {
            apiInterface.studentRegistration(phoneNumber, type, method, instituteCode, pin, email, gender, name).enqueue(new LoginCallback<>(liveData, LoginResponseData.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveData;
    }

    public MutableLiveData<GenericData> resetPassword(String phoneNumber, String type, String method, String pin, String firebaseId, String instituteCode) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            // Here pin and firebaseId come before instituteCode, unlike in the other methods, so
            // callers must keep this argument order.
            apiInterface.resetPin(phoneNumber, type, method, pin, firebaseId, instituteCode).enqueue(new LoginCallback<>(liveData, GenericData.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveData;
    }

    // a successful answer is handed on as it is; a refusal becomes an answer with ERROR_CODE and the server's message
    private static class LoginCallback<T> implements Callback<T> {

        private final MutableLiveData<T> liveData;
        private final Class<T> type;

        LoginCallback(MutableLiveData<T> liveData, Class<T> type) {
            this.liveData = liveData;
            this.type = type;
        }

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            // The progress dialog is closed before any branch, so it goes away on success and on
            // error alike.
            Util.dismissProDialog();
            // A success status with an empty body falls through to the error path below.
            if (response.isSuccessful() && response.body() != null) {
                liveData.setValue(response.body());
                return;
            }
            // Starting from an empty object means a missing or unparsable error body still yields
            // a result: the exception is printed and only status and code get filled.
            JsonObject error = new JsonObject();
            try {
                error = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A status sent by the server is kept; only when it is absent is the HTTP reason
            // phrase used.
            if (!error.has("status")) {
                error.addProperty("status", response.message());
            }
            // code is always overwritten, even if the error body carried its own.
            error.addProperty("code", ERROR_CODE);
            // Gson maps the status and code keys onto fields of the requested class with matching
            // names, so observers receive an instance of T rather than null.
            liveData.setValue(new Gson().fromJson(error, type));
        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            t.printStackTrace();
            Util.dismissProDialog();
            // A transport failure such as no connection or a timeout delivers null, which
            // observers must handle apart from the ERROR_CODE case.
            liveData.setValue(null);
        }
    }
}
