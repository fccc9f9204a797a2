/*
 * Gives student screens a ViewModel over the AssignmentAPICallStudent singleton. init must run
 * first to fetch that singleton; each later method forwards to it and keeps the returned LiveData
 * in a field. The fetch, detail and update calls catch any exception, print its stack trace, and
 * then return null or leave the field unchanged.
 */
package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.dao.assignment.DetailAssignmentStudentResponse;
import com.lorlavio.example.student.networking.AssignmentAPICallStudent;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;

import java.util.HashMap;

public class AssignmentViewModelStudent extends ViewModel {

    public int errorCode = -110;
    private AssignmentAPICallStudent assignmentApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<AssignmentResponse> assignmentListLiveData;
    private MutableLiveData<ResponceClass> submitAssignmentLiveData;
    private MutableLiveData<ResponceClass> updateAssignmentLiveData;
    private MutableLiveData<DetailAssignmentStudentResponse> assignmentDetailLiveData;

    /**
     * If init has not run, assignmentApiCall is null and the resulting NullPointerException is
     * caught here, so the caller gets null and must check it before observing.
     */
    public MutableLiveData<DetailAssignmentStudentResponse> callApiToFetchAssignmentDetail(String assignmentId) {
        try {
            assignmentDetailLiveData = assignmentApiCall.fetchAssignmentDetailFromApi(assignmentId);
            return assignmentDetailLiveData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns nothing; the result is read later through getAssignmentListFromAPI, which yields
     * null until a call here has succeeded at least once.
     */
    public void fetchAssignmentListFromApi(String batchId) {
        try {
            assignmentListLiveData = assignmentApiCall.fetchAssignmentListFromApi(batchId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public LiveData<AssignmentResponse> getAssignmentListFromAPI() {
        return assignmentListLiveData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void init() {
        if (assignmentApiCall == null) {
            AssignmentAPICallStudent.getInstance();
            assignmentApiCall = AssignmentAPICallStudent.getInstance();
        }
    }

    /**
     * Unlike the other calls this has no try block, so calling it before init throws a
     * NullPointerException to the caller.
     */
    public MutableLiveData<ResponceClass> submitAssignmentOnServer(HashMap<String, Object> map) {
        submitAssignmentLiveData = assignmentApiCall.callAPIToSubmitAssignment(map);
        return submitAssignmentLiveData;
    }

    public LiveData<ResponceClass> updateAssignmentListToServer(HashMap<String, Object> data) {
        try {
            updateAssignmentLiveData = assignmentApiCall.updateAssignmentListToServer(data);
            return updateAssignmentLiveData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
