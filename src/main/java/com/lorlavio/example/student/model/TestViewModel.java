/*
 * Gives test screens two things through the TestAPICall singleton: the list of tests for a batch,
 * fetched once in init, and a per-test report fetched on demand.
 */
package com.lorlavio.example.student.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.dao.test.TestReportStudentData;
import com.lorlavio.example.student.networking.TestAPICall;

public class TestViewModel extends ViewModel {

    private TestAPICall testApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<TestAllStudentData> testListLiveData;
    private MutableLiveData<TestReportStudentData> testReportLiveData;

    public LiveData<TestAllStudentData> getTestFromAPI() {
        return testListLiveData;
    }

    /**
     * Works even before init, because it fetches the singleton itself; each call replaces
     * testReportLiveData with the LiveData for the given testId.
     */
    public LiveData<TestReportStudentData> getTestReport(String testId) {
        if (testApiCall == null) {
            testApiCall = TestAPICall.getInstance();
        }

        testReportLiveData = testApiCall.getTestReportFromServer(testId);
        return testReportLiveData;
    }

    public void init(String batchID) {

        testApiCall = TestAPICall.getInstance();
        // A null or empty batchID skips the request, leaving getTestFromAPI returning null or the
        // list from an earlier init.
        if (!TextUtils.isEmpty(batchID))
            testListLiveData = testApiCall.getTestFromServer(batchID);
    }
}
