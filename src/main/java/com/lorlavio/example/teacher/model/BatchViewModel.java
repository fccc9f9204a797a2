/*
 * Relays batch, class, student-list and report requests to the object from
 * BatchAPICall.getInstance(). Each method obtains that object if init() has not run, calls one
 * BatchAPICall method, stores the returned MutableLiveData in a field and returns it typed as
 * LiveData, so callers can observe but not post. Fields are overwritten on each call, so a field
 * holds the LiveData of the most recent request of its kind, and observers of earlier calls are
 * not moved over. Edit, delete and manage-students share batchActionResult, and both report
 * methods share materialReport.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.teacher.dao.BlockStudentData;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.CreateClassData;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.MaterialReportData;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.dao.PaidSubStudentData;
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.teacher.dao.PurchaseData;
import com.lorlavio.example.teacher.networking.BatchAPICall;

public class BatchViewModel extends ViewModel {

    /**
     * Null until init() or the first request method runs; afterwards reused for every call.
     */
    private BatchAPICall batchApi;
    private MutableLiveData<UserTeachersResponseData> teacherList;
    private MutableLiveData<CreateClassData> createBatchResult;
    /**
     * Written by editBatchToServer, deleteBatch and manageStudentServer, and holds only the last
     * of them.
     */
    private MutableLiveData<GenericData> batchActionResult;
    private MutableLiveData<ClassListData> classList;
    private MutableLiveData<ClassDetailsData> classDetails;
    private MutableLiveData<PrivateStudentsData> privateStudents;
    private MutableLiveData<FreeStudentEnrollData> freeStudents;
    private MutableLiveData<BlockStudentData> blockStudents;
    private MutableLiveData<PurchaseData> purchaseStudents;
    private MutableLiveData<PaidSubStudentData> paidSubStudents;
    private MutableLiveData<PaidOTStudentData> paidOtStudents;
    /**
     * Filled by both getReport and getReportByDate, whichever ran last.
     */
    private MutableLiveData<MaterialReportData> materialReport;


    /**
     * Optional: every request method below repeats this lookup when the field is null.
     */
    public void init() {
        batchApi = BatchAPICall.getInstance();
    }

    public LiveData<UserTeachersResponseData> getTeachers() {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        teacherList = batchApi.getTeachers();
        return teacherList;
    }

    /**
     * Creation answers with CreateClassData while editing answers with GenericData, so the two
     * results live in different fields.
     */
    public LiveData<CreateClassData> createBatchToServer(CreateBatchRequest model) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        createBatchResult = batchApi.createBatch(model);
        return createBatchResult;
    }

    public LiveData<ClassListData> getClasses() {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        classList = batchApi.getClassList();
        return classList;
    }

    /**
     * Each call starts a new request; repeated calls for the same batchID are not cached or merged
     * here.
     */
    public LiveData<ClassDetailsData> getClassDetail(String batchID) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        classDetails = batchApi.getClassDetails(batchID);
        return classDetails;
    }

    /**
     * The six student-list methods from here on share one pattern: the same batchID goes to a
     * distinct BatchAPICall method with its own field and result type, so loading one list never
     * replaces another.
     */
    public LiveData<PrivateStudentsData> getPrivateStudents(String batchID) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        privateStudents = batchApi.getPrivateClassStudent(batchID);
        return privateStudents;
    }

    public LiveData<FreeStudentEnrollData> getFreeStudents(String batchID) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        freeStudents = batchApi.getFreeClassStudent(batchID);
        return freeStudents;
    }

    public LiveData<BlockStudentData> getBlockStudents(String batchID) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        blockStudents = batchApi.getBlockClassStudent(batchID);
        return blockStudents;
    }

    public LiveData<PurchaseData> getPurchaseStudents(String batchID) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        purchaseStudents = batchApi.getPurchaseClassStudent(batchID);
        return purchaseStudents;
    }

    public LiveData<PaidSubStudentData> getPaidSubStudents(String batchID) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        paidSubStudents = batchApi.getPaidSubClassStudent(batchID);
        return paidSubStudents;
    }

    public LiveData<PaidOTStudentData> getPaidOtStudents(String batchID) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        paidOtStudents = batchApi.getPaidOtClassStudent(batchID);
        return paidOtStudents;
    }

    public LiveData<GenericData> editBatchToServer(CreateBatchRequest model) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        batchActionResult = batchApi.editBatch(model);
        return batchActionResult;
    }

    /**
     * Stores into batchActionResult, replacing the LiveData of any earlier edit or manage call.
     */
    public LiveData<GenericData> deleteBatch(String batchID) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        batchActionResult = batchApi.deleteBatchById(batchID);
        return batchActionResult;
    }

    public LiveData<GenericData> manageStudentServer(ManageStudentRequest model) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        batchActionResult = batchApi.manageStudents(model);
        return batchActionResult;
    }

    /**
     * Report without a date filter; shares materialReport with getReportByDate.
     */
    public LiveData<MaterialReportData> getReport(String batchId) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        materialReport = batchApi.getReports(batchId);
        return materialReport;
    }

    /**
     * The date string is passed on as given; no check on it is made here.
     */
    public LiveData<MaterialReportData> getReportByDate(String batchId, String date) {
        if (batchApi == null)
            batchApi = BatchAPICall.getInstance();
        materialReport = batchApi.getReportsByDate(batchId,date);
        return materialReport;
    }
}
