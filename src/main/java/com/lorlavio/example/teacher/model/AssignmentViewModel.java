/*
 * Routes assignment list, detail, add, update, submit-result and delete requests to the object
 * from AssignmentAPICall.getInstance() and keeps the LiveData each request returns. init() must
 * run before the fetch, add, update and submit calls, since only init and
 * callAPIToDeleteAssignment obtain the API object. List and detail loads take two steps: a call
 * method stores the LiveData in a field, and a separate getter returns it, so the getter yields
 * null until its matching call has run. Each call replaces its field, so observers attached to an
 * earlier LiveData do not see later requests.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.dao.assignment.DetailedAssignmentResponse;
import com.lorlavio.example.teacher.networking.AssignmentAPICall;

import java.util.HashMap;

public class AssignmentViewModel extends ViewModel {
    /**
     * Public and set to -110; no method in this class changes it, so getErrorCode returns that
     * value unless other code writes the field.
     */
    public int errorCode = -110;
    private AssignmentAPICall assignmentApi;

    private MutableLiveData<AssignmentResponse> assignmentList;
    private MutableLiveData<ResponceClass> assignmentSaveResult;
    private MutableLiveData<GenericData> assignmentDeleteResult;
    private MutableLiveData<DetailedAssignmentResponse> detailedAssignment;
    private MutableLiveData<ResponceClass> assignmentSubmitResult;

    /**
     * Returns early on a repeat call, so the API object is fetched once per ViewModel.
     */
    public void init() {
        if (assignmentApi != null) {
            return;
        }
        assignmentApi = AssignmentAPICall.getInstance();
    }

    /**
     * Failures, including a call made before init(), are caught and printed; assignmentList then
     * keeps its previous value, which may be null.
     */
    public void fetchAssignmentListFromApi(String batchID) {
        try {
            assignmentList = assignmentApi.fetchAssignmentListFromApi(batchID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty LiveData, if the API call throws, so callers must check before
     * observing.
     */
    public LiveData<ResponceClass> addNewAssignmentToServer(HashMap<String, Object> assignData) {
        try {
            assignmentSaveResult = assignmentApi.addNewAssignmentToServer(assignData);
            return assignmentSaveResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shares assignmentSaveResult with addNewAssignmentToServer, and the field holds whichever ran
     * last. Returns null when the call throws.
     */
    public LiveData<ResponceClass> updateAssignmentOnServer(HashMap<String, Object> assignData) {
        try {
            assignmentSaveResult = assignmentApi.updateAssignmentOnServer(assignData);
            return assignmentSaveResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }


    public LiveData<AssignmentResponse> getAssignmentListFromAPI() {
        return assignmentList;
    }

    /**
     * Needs init() first: unlike the methods above, any exception here reaches the caller.
     */
    public MutableLiveData<ResponceClass> updateAssignmentResultOnServer(HashMap<String, Object> reqData) {
        assignmentSubmitResult = assignmentApi.callAPIToSubmitAssignmentResult(reqData);
        return assignmentSubmitResult;
    }

    public void callApiToFetchAssignmentDetail(String assignmentID) {
        try {
            detailedAssignment = assignmentApi.fetchAssignmentDetailFromApi(assignmentID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever the last callApiToFetchAssignmentDetail stored; null before any such call.
     */
    public LiveData<DetailedAssignmentResponse> fetchAssignmentDetailFromApi() {
        return detailedAssignment;
    }

    /**
     * Gets the API object itself when init() has not run, so this call works without init.
     */
    public MutableLiveData<GenericData> callAPIToDeleteAssignment(String assignmentID) {
        if (assignmentApi == null) {
            assignmentApi = AssignmentAPICall.getInstance();
        }
        assignmentDeleteResult = assignmentApi.callAPIToDeleteAssignment(assignmentID);
        return assignmentDeleteResult;
    }

}
