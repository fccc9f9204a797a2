/*
 * Reads fee and fee-group data and posts new groups and fee entries via the object from
 * FeeAPICall.getInstance(). Every method obtains that object on demand when init() has not run,
 * then stores and returns the LiveData the call yields. createNewGroup and newFeeEntryToServer
 * share feeActionResult, so it holds only the latest write.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.teacher.dao.FeePayDetailsData;
import com.lorlavio.example.teacher.dao.FeeTeacherData;
import com.lorlavio.example.teacher.dao.NewFeeGroupRequest;
import com.lorlavio.example.teacher.networking.FeeAPICall;

public class FeeViewModel extends ViewModel {

    private FeeAPICall feeApi;
    private MutableLiveData<FeeTeacherData> feeTeacherData;
    private MutableLiveData<FeeGroupData> feeGroupData;
    private MutableLiveData<GenericData> feeActionResult;
    private MutableLiveData<FeePayDetailsData> feePayDetails;

    public void init() {
        feeApi = FeeAPICall.getInstance();
    }

    public LiveData<FeeTeacherData> getFeeFromServer() {
        if (feeApi == null)
            feeApi = FeeAPICall.getInstance();
        feeTeacherData = feeApi.getFee();
        return feeTeacherData;
    }

    public LiveData<FeeGroupData> getFeeGroupFromServer() {
        if (feeApi == null)
            feeApi = FeeAPICall.getInstance();
        feeGroupData = feeApi.getFeeGroup();
        return feeGroupData;
    }

    /**
     * Both ids go through without null or empty checks.
     */
    public LiveData<FeePayDetailsData> getFeePayFromServer(String feeGroupID, String studentID) {
        if (feeApi == null)
            feeApi = FeeAPICall.getInstance();
        feePayDetails = feeApi.getFeePayDetailsServer(feeGroupID, studentID);
        return feePayDetails;
    }

    public LiveData<GenericData> createNewGroup(NewFeeGroupRequest model) {
        if (feeApi == null)
            feeApi = FeeAPICall.getInstance();
        feeActionResult = feeApi.addFeeGroup(model);
        return feeActionResult;
    }

    /**
     * The amount travels as a String and is passed on unparsed, so no number check or rounding
     * happens here; payNow is forwarded unchanged.
     */
    public LiveData<GenericData> newFeeEntryToServer(String groupID, String studentID, String amount, boolean payNow) {
        if (feeApi == null)
            feeApi = FeeAPICall.getInstance();
        feeActionResult = feeApi.feeNewEntry(groupID, studentID, amount, payNow);
        return feeActionResult;
    }

}
