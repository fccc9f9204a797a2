/*
 * Fetches one student's attendance for a date range when init is called, and exposes the result
 * through getAttendance.
 */
package com.lorlavio.example.student.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.student.dao.AttendanceV2Data;
import com.lorlavio.example.student.networking.AttendanceAPICall;

public class AttendanceViewModel extends ViewModel {

    private AttendanceAPICall attendanceApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<AttendanceV2Data> attendanceLiveData;

    public LiveData<AttendanceV2Data> getAttendance() {
        return attendanceLiveData;
    }

    public void init(String studentID, String startDate, String endDate) {

        attendanceApiCall = AttendanceAPICall.getInstance();
        // TextUtils.isEmpty is true for both null and an empty string, so no request is made then
        // and getAttendance returns null, or the data from an earlier init.
        if (!TextUtils.isEmpty(studentID))
            attendanceLiveData = attendanceApiCall.getAttendanceFromServer(studentID, startDate, endDate);
    }
}
