/*
 * Wraps the BatchAPICall singleton. Each getter fetches the singleton itself if init was skipped,
 * asks it for data, and stores the returned LiveData in a field before returning it.
 */
package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.networking.BatchAPICall;

public class BatchViewModel extends ViewModel {
    private BatchAPICall batchApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<ClassStudentsData> classListLiveData;
    private MutableLiveData<BatchMaterialData> materialListLiveData;


    public LiveData<ClassStudentsData> getClassList() {
        if (batchApiCall == null) {
            batchApiCall = BatchAPICall.getInstance();
        }
        // Reassigned on every call, so getClassList hands back whatever LiveData getClasses
        // returns this time rather than the one stored earlier.
        classListLiveData = batchApiCall.getClasses();
        return classListLiveData;
    }

    public LiveData<BatchMaterialData> getMaterialList(String batchId) {
        if (batchApiCall == null) {
            batchApiCall = BatchAPICall.getInstance();
        }
        materialListLiveData = batchApiCall.getMaterial(batchId);
        return materialListLiveData;
    }

    public void init() {

        batchApiCall = BatchAPICall.getInstance();
    }
}
