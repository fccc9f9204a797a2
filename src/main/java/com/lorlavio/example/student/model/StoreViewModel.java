/*
 * Lists store items through the StoreAPICall singleton; getStoreListData obtains the singleton
 * itself when init was skipped, so init is optional.
 */
package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.student.dao.StoreDetailData;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.student.networking.StoreAPICall;

public class StoreViewModel extends ViewModel {

    private StoreAPICall storeApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<StoreStudentData> storeListLiveData;
    private MutableLiveData<StoreDetailData> storeDetailLiveData;

    public LiveData<StoreDetailData> getStoreDetail() {
        return storeDetailLiveData;
    }

    public LiveData<StoreStudentData> getStoreListData() {
        if (storeApiCall == null) {
            storeApiCall = StoreAPICall.getInstance();
        }
        // Runs on every getStoreListData invocation, replacing storeListLiveData with the LiveData
        // getStoreList returns, so each caller triggers getStoreList again.
        storeListLiveData = storeApiCall.getStoreList();
        return storeListLiveData;
    }

    public void init() {
        storeApiCall = StoreAPICall.getInstance();
    }
}
