/*
 * Forwards attendance requests to the object from AttendanceAPICall.getInstance() and returns the
 * MutableLiveData each produces, typed as read-only LiveData. Every request method fetches that
 * object when the field is still null, so init() is optional. The two write calls share
 * attendanceUpdateResult. That field refers only to the LiveData of the latest request, while
 * earlier observers keep their own.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.attendence.AttendanceAllStudentData;
import com.lorlavio.example.dao.attendence.AttendanceListV2Data;
import com.lorlavio.example.dao.attendence.AttendanceV2UpdateData;
import com.lorlavio.example.dao.attendence.ReAttendanceV2UpdateData;
import com.lorlavio.example.teacher.dao.FreeStudentData;
import com.lorlavio.example.teacher.networking.AttendanceAPICall;

public class AttendanceViewModel extends ViewModel {

    private AttendanceAPICall attendanceApi;
    private MutableLiveData<FreeStudentData> batchStudents;
    private MutableLiveData<AttendanceAllStudentData> allStudentAttendance;
    private MutableLiveData<AttendanceListV2Data> attendanceList;
    private MutableLiveData<GenericData> attendanceUpdateResult;

    /**
     * Unlike the request methods, this overwrites the field on every call rather than only when it
     * is null.
     */
    public void init() {
        attendanceApi = AttendanceAPICall.getInstance();
    }

    public LiveData<FreeStudentData> getStudentsOfBatch(String batchID) {
        if (attendanceApi == null)
            attendanceApi = AttendanceAPICall.getInstance();
        batchStudents = attendanceApi.serverCallToFetchBatch(batchID);
        return batchStudents;
    }

    /**
     * Passes date, batch id and timestamp through unchanged; no format or null check is done here.
     */
    public LiveData<AttendanceListV2Data> getAttendance(String date, String batchID, String timestamp) {
        if (attendanceApi == null)
            attendanceApi = AttendanceAPICall.getInstance();
        attendanceList = attendanceApi.getAttendanceToServer(date, batchID, timestamp);
        return attendanceList;
    }

    public LiveData<AttendanceAllStudentData> getAllStudentAttendance(String studentID, String batchID, String classID) {
        if (attendanceApi == null)
            attendanceApi = AttendanceAPICall.getInstance();
        allStudentAttendance = attendanceApi.getAllStudentAttendanceToServer(studentID, batchID, classID);
        return allStudentAttendance;
    }

    /**
     * First-time marking here and re-marking below both store into attendanceUpdateResult, so an
     * observer of one call is not told about the other.
     */
    public LiveData<GenericData> takeAttendanceServer(AttendanceV2UpdateData updateApi) {
        if (attendanceApi == null)
            attendanceApi = AttendanceAPICall.getInstance();
        attendanceUpdateResult = attendanceApi.takeAttendanceToServer(updateApi);
        return attendanceUpdateResult;
    }

    /**
     * Same flow as takeAttendanceServer, but sends a ReAttendanceV2UpdateData through
     * reTakeAttendanceToServer.
     */
    public LiveData<GenericData> treTakeAttendanceServer(ReAttendanceV2UpdateData updateApi) {
        if (attendanceApi == null)
            attendanceApi = AttendanceAPICall.getInstance();
        attendanceUpdateResult = attendanceApi.reTakeAttendanceToServer(updateApi);
        return attendanceUpdateResult;
    }

}
