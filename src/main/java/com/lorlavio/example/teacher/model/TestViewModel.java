/*
 * Exposes the test list, a teacher's test report and the results of delete, publish and unpublish
 * as LiveData obtained from the shared TestAPICall instance. init fills the list LiveData only
 * when isAll is true. The other methods create the API reference lazily, so they also work when
 * init has not run.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.teacher.networking.TestAPICall;

public class TestViewModel extends ViewModel {

    private MutableLiveData<TestAllData> testListLiveData;
    private MutableLiveData<TestReportTeacherData> testReportLiveData;
    /**
     * Delete, publish and unpublish all store into this one field, so each call replaces the
     * LiveData an earlier action returned; an observer keeps the object it was handed.
     */
    private MutableLiveData<GenericData> genericResultLiveData;
    private TestAPICall testApiCall;

    public LiveData<GenericData> deleteTestFromServer(String testId) {
        if (testApiCall == null) {
            testApiCall = TestAPICall.getInstance();
        }
        genericResultLiveData = testApiCall.deleteTest(testId);
        return genericResultLiveData;
    }

    /**
     * Returns null until init has run with isAll set to true.
     */
    public LiveData<TestAllData> getTestFromAPI() {
        return testListLiveData;
    }

    /**
     * Each call starts a new request and replaces testReportLiveData, so repeated calls for the
     * same id fetch again.
     */
    public LiveData<TestReportTeacherData> getTestReport(String testId) {
        if (testApiCall == null) {
            testApiCall = TestAPICall.getInstance();
        }
        testReportLiveData = testApiCall.getTestReportFromServer(testId);
        return testReportLiveData;
    }

    /**
     * Unlike the lazy checks elsewhere, this always reassigns the API reference; with isAll false
     * it only does that and fetches nothing.
     */
    public void init(String testId, boolean isAll) {

        testApiCall = TestAPICall.getInstance();

        if (isAll) {
            testListLiveData = testApiCall.getTestFromServer(testId);
        }
    }

    public LiveData<GenericData> publishTestFromServer(String testId) {
        if (testApiCall == null) {
            testApiCall = TestAPICall.getInstance();
        }
        genericResultLiveData = testApiCall.publishTest(testId);
        return genericResultLiveData;
    }


    public LiveData<GenericData> unPublishTestFromServer(String testId) {
        if (testApiCall == null) {
            testApiCall = TestAPICall.getInstance();
        }
        genericResultLiveData = testApiCall.unPublishTest(testId);
        return genericResultLiveData;
    }
}
