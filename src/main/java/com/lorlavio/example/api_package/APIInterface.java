/*
 * Declares a Retrofit service interface in which each abstract method describes one HTTP request
 * to the backend. The requests cover sign-in, batches, attendance, fees, study material, live
 * classes, doubts, tests, assignments, store purchases and fingerprint attendance. A Retrofit
 * instance generates the implementation, and calling a method only builds a Call; the request runs
 * when the caller executes or enqueues that Call, and each Call runs once, so it must be cloned to
 * retry. Form methods send their @Field values as a URL-encoded body, multipart methods send named
 * parts plus any pre-built file part, and @Body methods hand an object to the configured
 * converter, which also turns each reply into the declared type. The interface holds no state
 * besides one URL constant, and the caller passes the session token as the authorization header on
 * every call except auth2/login, auth3/login, auth2/reset-password, get_branches, the two play
 * calls and isYouTubeVideo.
 */
package com.lorlavio.example.api_package;

import com.example.coachingtech.Data_Models.LogoutResponseData;
import com.google.gson.JsonElement;
import com.lorlavio.example.dao.AllBatchesData;
import com.lorlavio.example.dao.AnnouncementListResponseData;
import com.lorlavio.example.dao.AttendaceListResponseData;
import com.lorlavio.example.dao.AttendanceSaveResponseData;
import com.lorlavio.example.dao.AttendanceUpdateRequestData;
import com.lorlavio.example.dao.BasicResponseData;
import com.lorlavio.example.dao.BatchesNewResponseData;
import com.lorlavio.example.dao.BatchesResponseData;
import com.lorlavio.example.dao.BranchData;
import com.lorlavio.example.dao.CouponData;
import com.lorlavio.example.dao.FeeListResponseData;
import com.lorlavio.example.dao.FingerPrint.FingerPrintBatchesResponse;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.LoginResponseData;
import com.lorlavio.example.dao.ManageChildren.AddChildrenByParent;
import com.lorlavio.example.dao.ManageChildren.ResponseOfAddingStudingByParent;
import com.lorlavio.example.dao.MaterialResponseData;
import com.lorlavio.example.dao.NewAnnouncementCreateResponseData;
import com.lorlavio.example.dao.New_PaymentRequestData;
import com.lorlavio.example.dao.New_PaymentResponseData;
import com.lorlavio.example.dao.RazorPayCourseOrderData;
import com.lorlavio.example.dao.RazorPayVerifyOrderRequest;
import com.lorlavio.example.dao.StudentFeeDataResponseData;
import com.lorlavio.example.dao.TeacherLoginResponseData;
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.dao.VideoPlayData;
import com.lorlavio.example.dao.attendence.AttendanceAllStudentData;
import com.lorlavio.example.dao.attendence.AttendanceListV2Data;
import com.lorlavio.example.dao.attendence.AttendanceV2UpdateData;
import com.lorlavio.example.dao.attendence.FetchCurrentStudentAttendenceData;
import com.lorlavio.example.dao.attendence.IndividualStudentAttendeceData;
import com.lorlavio.example.dao.attendence.ReAttendanceV2UpdateData;
import com.lorlavio.example.dao.batches.BatchIdData;
import com.lorlavio.example.dao.batches.NewAddedUserResponse;
import com.lorlavio.example.dao.batches.NewEditBatchResponse;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.dao.batches.UpdeteBatchResponse;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.parent_fee.ParentFeeResponse;
import com.lorlavio.example.dao.parent_login_response.ParentLoginResponse;
import com.lorlavio.example.dao.reports.StudentReportDetailResponse;
import com.lorlavio.example.dao.student_home.StudentHomeData;
import com.lorlavio.example.student.dao.AboutUsData;
import com.lorlavio.example.student.dao.ApplicationPackageData;
import com.lorlavio.example.student.dao.AttendanceV2Data;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.student.dao.ChatStudentData;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.dao.ConversationStudentData;
import com.lorlavio.example.student.dao.FeeStudentData;
import com.lorlavio.example.student.dao.GenrateCheckSumData;
import com.lorlavio.example.student.dao.ImageUploadResponse;
import com.lorlavio.example.student.dao.OnBoardingBatchData;
import com.lorlavio.example.student.dao.PaytmOderData;
import com.lorlavio.example.student.dao.StartNewChatStudentData;
import com.lorlavio.example.student.dao.StoreDetailData;
import com.lorlavio.example.student.dao.StoreDetailStudentData;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.dao.StudentMyPurchaseData;
import com.lorlavio.example.student.dao.TeacherData;
import com.lorlavio.example.student.dao.TestListStudentData;
import com.lorlavio.example.student.dao.TestStartData;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.dao.assignment.DetailAssignmentStudentResponse;
import com.lorlavio.example.student.dao.study_material.StudentStudyMaterialResponse;
import com.lorlavio.example.student.dao.test.SubmitTestData;
import com.lorlavio.example.student.dao.test.SyncAnswerData;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.dao.test.TestAnswerSyncRequest;
import com.lorlavio.example.student.dao.test.TestAnswerSyncRequestFinal;
import com.lorlavio.example.student.dao.test.TestReportStudentData;
import com.lorlavio.example.student.dao.userProfile.attendance.StudentProfileAttendanceResponse;
import com.lorlavio.example.student.dao.userProfile.payments.StudentProfilePaymentsResponse;
import com.lorlavio.example.student.dao.userProfile.profile.StudentProfileResponse;
import com.lorlavio.example.student.dao.userProfile.purchases.StudentProfilePurchasesResponse;
import com.lorlavio.example.student.dao.userProfile.testresults.StudentProfileTestResultsResponse;
import com.lorlavio.example.teacher.dao.AddExpenseData;
import com.lorlavio.example.teacher.dao.BlockStudentData;
import com.lorlavio.example.teacher.dao.ChatConversationData;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;
import com.lorlavio.example.teacher.dao.CourseOfferedData;
import com.lorlavio.example.teacher.dao.CoursePerformanceData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.CreateClassData;
import com.lorlavio.example.teacher.dao.CreateGroupRequest;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.teacher.dao.EditGroupRequest;
import com.lorlavio.example.teacher.dao.ExpenseListData;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.teacher.dao.FeePayDetailsData;
import com.lorlavio.example.teacher.dao.FeeTeacherData;
import com.lorlavio.example.teacher.dao.FollowupData;
import com.lorlavio.example.teacher.dao.FreeStudentData;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.teacher.dao.LiveClassAttachData;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.MaterialReportData;
import com.lorlavio.example.teacher.dao.NewFeeGroupRequest;
import com.lorlavio.example.teacher.dao.NotificationActionData;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.dao.PaidSubStudentData;
import com.lorlavio.example.teacher.dao.PermissionData;
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.teacher.dao.ProfileUpdateRequest;
import com.lorlavio.example.teacher.dao.PurchaseData;
import com.lorlavio.example.teacher.dao.QuestionMessageData;
import com.lorlavio.example.teacher.dao.RTMPData;
import com.lorlavio.example.teacher.dao.RemoveChapterRequest;
import com.lorlavio.example.teacher.dao.StartNewChatData;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.teacher.dao.StoreDetailsTeacherData;
import com.lorlavio.example.teacher.dao.StorePurchasesTeacherData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.teacher.dao.SyllabusListData;
import com.lorlavio.example.teacher.dao.TeacherReportData;
import com.lorlavio.example.teacher.dao.TeacherReportSummary;
import com.lorlavio.example.teacher.dao.TeacherReportSummaryMaterial;
import com.lorlavio.example.teacher.dao.TeacherReportSummaryTest;
import com.lorlavio.example.teacher.dao.TeacherRerportSummaryPurchase;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.dao.TestListData;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.teacher.dao.TestResultData;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.dao.assignment.DetailedAssignmentResponse;
import com.lorlavio.example.teacher.dao.refer_and_earn.TeacherReferralListResponse;
import com.lorlavio.example.teacher.dao.study_material.ChapterUploadResponse;
import com.lorlavio.example.teacher.dao.study_material.SubjectUploadResponse;
import com.lorlavio.example.teacher.dao.study_material.TeacherStudyMaterialResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface APIInterface {

    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant.
     * When a Retrofit builder uses it as its base, relative paths such as "auth2/login" are
     * appended after the trailing slash. Because the base has no path segment of its own, the
     * paths written with a leading slash, like "/batches/update", resolve to the same place as
     * those without one.
     */
    String BASE_URL = "https://api.coaching-platform.example/";

    @FormUrlEncoded
    @POST("auth3/login")
    Call<GenericData> userCheckV3(
            @Field("phone_number") String phone_number,
            @Field("method") String method,
            @Field("institute_code") String institute_code
    );

    /**
     * Posts to the same auth2/login path as userLogin, teacherLogin, studentRegistration and
     * parentRegistration. It differs from userLogin only by leaving out the pin field and by
     * parsing the reply into GenericData rather than a login model.
     */
    @FormUrlEncoded
    @POST("auth2/login")
    Call<GenericData> userCheck(
            @Field("phone_number") String phone_number,
            @Field("type") String type,
            @Field("method") String method,
            @Field("institute_code") String institute_code
    );

    /**
     * The token goes out as the "authorization" header exactly as given, so any scheme prefix must
     * already be part of the string; a null token makes Retrofit omit the header entirely.
     */
    @FormUrlEncoded
    @POST("user/new_student")
    Call<NewAddedUserResponse> userNewStudentResponse(
            @Header("authorization") String token,
            @Field("name") String name,
            @Field("phone_number") String phone_number
    );


    /**
     * Same request shape as teacherLogin, field for field. The only difference is the model the
     * JSON reply is bound to, so the caller chooses the method by which response type it needs.
     */
    @FormUrlEncoded
    @POST("auth2/login")
    Call<LoginResponseData> userLogin(
            @Field("phone_number") String phone_number,
            @Field("type") String type,
            @Field("method") String method,
            @Field("institute_code") String institute_code,
            @Field("pin") String pin
    );

    /**
     * The Java names fID and mInstituteCode differ from the wire names firebase_uid and
     * institute_code. Only the annotation strings reach the server, so parameters can be renamed
     * freely, but editing a string changes the request.
     */
    @FormUrlEncoded
    @POST("auth2/reset-password")
    Call<GenericData> resetPin(
            @Field("phone_number") String phone_number,
            @Field("type") String type,
            @Field("method") String method,
            @Field("pin") String pin,
            @Field("firebase_uid") String fID,
            @Field("institute_code") String mInstituteCode
    );

    /**
     * Identical wire request to userLogin; only the deserialized type, TeacherLoginResponseData,
     * differs.
     */
    @FormUrlEncoded
    @POST("auth2/login")
    Call<TeacherLoginResponseData> teacherLogin(
            @Field("phone_number") String phone_number,
            @Field("type") String type,
            @Field("method") String method,
            @Field("institute_code") String institute_code,
            @Field("pin") String pin
    );

    /**
     * Extends the userLogin request with email, gender and name. parentRegistration sends the same
     * eight fields and differs only in parsing the reply as ParentLoginResponse.
     */
    @FormUrlEncoded
    @POST("auth2/login")
    Call<LoginResponseData> studentRegistration(
            @Field("phone_number") String phoneNumber,
            @Field("type") String type,
            @Field("method") String method,
            @Field("institute_code") String instituteCode,
            @Field("pin") String pin,
            @Field("email") String email,
            @Field("gender") String gender,
            @Field("name") String name
    );

    //Batches Api
    @FormUrlEncoded
    @POST("batches")
    Call<BatchesResponseData> batchesresponse(
            @Header("authorization") String header,
            @Field("date") String date
    );

    /**
     * The student-side counterpart of batchesresponse: it posts the same single date field to the
     * "_alt" path. The date travels as a plain string with no format enforced here, so the caller
     * must match what the server expects.
     */
    @FormUrlEncoded
    @POST("batches_alt/s")
    Call<BatchesResponseData> studentBatchesresponse(
            @Header("authorization") String header,
            @Field("date") String date
    );

    /**
     * A third variant of the batch list; it differs from batchesresponse only in the "batches/2"
     * path.
     */
    @FormUrlEncoded
    @POST("batches/2")
    Call<BatchesResponseData> teacherBatchesresponse(
            @Header("authorization") String header,
            @Field("date") String date
    );

    /**
     * Both batch_id and date are needed to select a day's list; a null for either drops that key
     * from the form rather than failing locally.
     */
    @FormUrlEncoded
    @POST("attendance")
    Call<AttendaceListResponseData> attendancelistresponse(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("date") String date
    );

    @POST("attendance/update")
    Call<AttendanceSaveResponseData> attendancesaveresponse(
            @Header("authorization") String header,
            @Body AttendanceUpdateRequestData attendance_request
    );

    /**
     * Removes an offering by id; on success the reply carries no payload beyond GenericData.
     */
    @FormUrlEncoded
    @POST("user/delete_offering")
    Call<GenericData> deleteOffering(
            @Header("authorization") String header,
            @Field("offering_id") String offering_id
    );

    /**
     * Renames an offering and links it to batch_id in one request, keyed by offering_id.
     */
    @FormUrlEncoded
    @POST("user/edit_offering")
    Call<GenericData> editOffering(
            @Header("authorization") String header,
            @Field("name") String name,
            @Field("batch_id") String batch_id,
            @Field("offering_id") String offering_id
    );

    /**
     * The parent variant of the batch list adds student_id, so the same token can request batches
     * for different children.
     */
    @FormUrlEncoded
    @POST("batches_alt/p")
    Call<BatchesResponseData> parentBatchesresponse(
            @Header("authorization") String header,
            @Field("student_id") String student_id,
            @Field("date") String date
    );

    /**
     * The trailing slash in "fees_alt/p/" is part of the path Retrofit sends, so removing it
     * yields a different URL.
     */
    @FormUrlEncoded
    @POST("fees_alt/p/")
    Call<ParentFeeResponse> Parentfeelistreponse(
            @Header("authorization") String header,
            @Field("student_id") String studentId
    );

    /**
     * Multipart update of a batch that replaces its image. The file part carries its own
     * Content-Disposition, while every other part takes its name from the annotation. A null
     * RequestBody is skipped, so that field is simply absent. Teachers and students each travel as
     * one text part, and the Java name teacher_id is sent as "teachers".
     */
    @Multipart
    @POST("/batches/update")
    Call<UpdeteBatchResponse> editBatchRWithImageFileResponse(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("batch_id") RequestBody batch_id,
            @Part("name") RequestBody name,
            @Part("teachers") RequestBody teacher_id,
            @Part("subject") RequestBody subject,
            @Part("start_date") RequestBody start_date,
            @Part("end_date") RequestBody end_date,
            @Part("time") RequestBody time,
            @Part("fee") RequestBody fees,
            @Part("enable_attendance") RequestBody enable_attendance,
            @Part("enable_fee") RequestBody enable_fee,
            @Part("free_batch") RequestBody free_batch,
            @Part("students") RequestBody student
    );

    /**
     * The free-batch edit sends only batch_id, name, teachers, subject, free_batch and students
     * beside the file. It leaves out the dates, time, fee and the enable flags that
     * editBatchRWithImageFileResponse sends.
     */
    @Multipart
    @POST("/batches/update")
    Call<UpdeteBatchResponse> editFreeBatchRWithImageFileResponse(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("batch_id") RequestBody batch_id,
            @Part("name") RequestBody name,
            @Part("teachers") RequestBody teacher_id,
            @Part("subject") RequestBody subject,
            @Part("free_batch") RequestBody free_batch,
            @Part("students") RequestBody student
    );

    /**
     * Creates a batch with an image in one multipart request. The parts go out in parameter order,
     * the file first, and the server returns BatchesNewResponseData.
     */
    @Multipart
    @POST("/batches/new")
    Call<BatchesNewResponseData> newBatchCreatedResponse(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("name") RequestBody name,
            @Part("teachers") RequestBody teacher_id,
            @Part("subject") RequestBody subject,
            @Part("start_date") RequestBody start_date,
            @Part("end_date") RequestBody end_date,
            @Part("time") RequestBody time,
            @Part("fee") RequestBody fees,
            @Part("enable_attendance") RequestBody enable_attendance,
            @Part("enable_fee") RequestBody enable_fee,
            @Part("free_batch") RequestBody free_batch,
            @Part("students") RequestBody student
    );

    /**
     * Identical to newBatchCreatedResponse except that no "fee" part is declared, so the body
     * never contains one.
     */
    @Multipart
    @POST("/batches/new")
    Call<BatchesNewResponseData> newBatchCreatedResponseWithoutFee(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("name") RequestBody name,
            @Part("teachers") RequestBody teacher_id,
            @Part("subject") RequestBody subject,
            @Part("start_date") RequestBody start_date,
            @Part("end_date") RequestBody end_date,
            @Part("time") RequestBody time,
            @Part("enable_attendance") RequestBody enable_attendance,
            @Part("enable_fee") RequestBody enable_fee,
            @Part("free_batch") RequestBody free_batch,
            @Part("students") RequestBody student
    );

    /**
     * Minimal batch creation: an image plus name, teachers, subject and free_batch, with no
     * schedule, fee or student parts.
     */
    @Multipart
    @POST("/batches/new")
    Call<BatchesNewResponseData> freeBatch(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("name") RequestBody name,
            @Part("teachers") RequestBody teacher_id,
            @Part("subject") RequestBody subject,
            @Part("free_batch") RequestBody free_batch
            );

    /**
     * Same fields as editBatchRWithImageFileResponse but without a file part, for edits that keep
     * the existing image. The path lacks the leading slash, but with the base above it resolves to
     * the same URL.
     */
    @Multipart
    @POST("batches/update")
    Call<UpdeteBatchResponse> editBatchWIthImageLinkResponse(
            @Header("authorization") String header,
            @Part("batch_id") RequestBody batch_id,
            @Part("name") RequestBody name,
            @Part("teachers") RequestBody teacher_id,
            @Part("subject") RequestBody subject,
            @Part("start_date") RequestBody start_date,
            @Part("end_date") RequestBody end_date,
            @Part("time") RequestBody time,
            @Part("fee") RequestBody fees,
            @Part("enable_attendance") RequestBody enable_attendance,
            @Part("enable_fee") RequestBody enable_fee,
            @Part("free_batch") RequestBody free_batch,
            @Part("students") RequestBody student
    );

    /**
     * Free-batch edit without a new image; the parts match editFreeBatchRWithImageFileResponse
     * minus the file.
     */
    @Multipart
    @POST("batches/update")
    Call<UpdeteBatchResponse> editFreeBatchWIthImageLinkResponse(
            @Header("authorization") String header,
            @Part("batch_id") RequestBody batch_id,
            @Part("name") RequestBody name,
            @Part("teachers") RequestBody teacher_id,
            @Part("subject") RequestBody subject,
            @Part("free_batch") RequestBody free_batch,
            @Part("students") RequestBody student
    );

    /**
     * Shares the user/update path with teacherProfileUpdateResponse and profileupdate, but sends
     * multipart: a file plus an "upload" text part.
     */
    @Multipart
    @POST("user/update")
    Call<ImageUploadResponse> teacherDocumentUpdateResponse(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("upload") RequestBody upload
    );

    /**
     * Same shape as teacherDocumentUpdateResponse, aimed at the user/update_ins path.
     */
    @Multipart
    @POST("user/update_ins")
    Call<ImageUploadResponse> teacherInstituteDocumentUpdateResponse(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("upload") RequestBody upload
    );

    /**
     * The student counterpart of the document upload, posting multipart to user_alt/update.
     */
    @Multipart
    @POST("user_alt/update")
    Call<ImageUploadResponse> studentDocumentUpdateResponse(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("upload") RequestBody upload
    );

    /**
     * Every map entry becomes one form field. Retrofit throws IllegalArgumentException if the map
     * holds a null key or value, so callers must leave out unset entries rather than store null.
     * HashMap iteration order makes the field order unspecified.
     */
    @FormUrlEncoded
    @POST("user_alt/update")
    Call<ResponceClass> studentProfileUpdateResponse(
            @Header("authorization") String header,
            @FieldMap HashMap<String, String> fields
    );

    /**
     * Form-encoded update of the teacher profile. The same path also takes multipart bodies in
     * teacherDocumentUpdateResponse and profileupdate.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<ResponceClass> teacherProfileUpdateResponse(
            @Header("authorization") String header,
            @FieldMap HashMap<String, String> fields
    );

    /**
     * Form-encoded institute profile update, with the same FieldMap rules as
     * teacherProfileUpdateResponse.
     */
    @FormUrlEncoded
    @POST("user/update_ins")
    Call<ResponceClass> teacherProfileInstituteUpdateResponse(
            @Header("authorization") String header,
            @FieldMap HashMap<String, String> fields
    );

    /**
     * Lists announcements for one batch; studentannouncementList sends the same field to the
     * "_alt" path and parses into the same model.
     */
    @FormUrlEncoded
    @POST("announcements")
    Call<AnnouncementListResponseData> announcementList(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Student path for the announcement list; the reply shape is the same
     * AnnouncementListResponseData used by announcementList.
     */
    @FormUrlEncoded
    @POST("announcements_alt")
    Call<AnnouncementListResponseData> studentannouncementList(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Posts one announcement text for a batch. The text is URL-encoded by Retrofit, so spaces and
     * symbols need no escaping by the caller.
     */
    @FormUrlEncoded
    @POST("announcements/new")
    Call<NewAnnouncementCreateResponseData> newannouncementcreate(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("announcement") String announcement
    );

    /**
     * Looks up fee data for one student within one batch, and both ids are sent.
     */
    @FormUrlEncoded
    @POST("fees/student")
    Call<StudentFeeDataResponseData> studentfeedataresponse(
            @Header("authorization") String header,
            @Field("student_id") String student_id,
            @Field("batch_id") String batch_id
    );

    /**
     * A GET with only the header; feeListresponse and getExpense hit the same "fees" path and
     * differ only in the model the reply is parsed into.
     */
    @GET("fees")
    Call<FeeListResponseData> feeListresponse(
            @Header("authorization") String header
    );

    /**
     * Same request as feeListresponse; the reply is bound to ExpenseListData instead, so fields
     * missing from that model are ignored.
     */
    @GET("fees")
    Call<ExpenseListData> getExpense(
            @Header("authorization") String header);

    /**
     * Note the lowercase "r": studentMaterialResponse further down is a different method with
     * another path and response type.
     */
    @FormUrlEncoded
    @POST("material_alt/v2n")
    Call<StudentStudyMaterialResponse> studentMaterialresponse(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Uploads one material file with its subject, chapter and batch ids. The Java parameter link
     * is sent as the "type" part and freePass as "free". The reply is an untyped JsonElement, so
     * the caller reads whatever fields it needs.
     */
    @Multipart
    @POST("material/v2_add_m")
    Call<JsonElement> studymaterialupload(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("sid") RequestBody sid, @Part("cid") RequestBody cid, @Part("type") RequestBody link, @Part("bid") RequestBody bid, @Part("name") RequestBody name, @Part("free") RequestBody freePass, @Part("attempts") RequestBody attempts);

    /**
     * Same upload as studymaterialupload plus month and year parts; with the base above, a null
     * month or year RequestBody simply leaves that part out.
     */
    @Multipart
    @POST("material/v2_add_m")
    Call<JsonElement> studymaterialuploadSubs(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("sid") RequestBody sid, @Part("cid") RequestBody cid, @Part("type") RequestBody link, @Part("bid") RequestBody bid, @Part("name") RequestBody name, @Part("free") RequestBody freePass, @Part("month") RequestBody month, @Part("year") RequestBody year, @Part("attempts") RequestBody attempts);

    /**
     * Posts to the same v2_add_m path but form-encoded, with a link instead of a file. Because
     * freePass is a primitive boolean it is always sent, as "true" or "false".
     */
    @FormUrlEncoded
    @POST("material/v2_add_m")
    Call<GenericData> studymaterialuploadForVideo(
            @Header("authorization") String header,
            @Field("materialId") String materialId,
            @Field("link") String link,
            @Field("sid") String sid, @Field("cid") String cid, @Field("name") String name, @Field("type") String type, @Field("bid") String bid, @Field("free") boolean freePass, @Field("attempts") String attempts);

    /**
     * Teacher view of a batch's material tree, parsed as TeacherStudyMaterialResponse.
     */
    @FormUrlEncoded
    @POST("material/v2")
    Call<TeacherStudyMaterialResponse> materialresponse(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * The Java subject_name and batch_id go out as the short wire keys "name" and "bid".
     */
    @FormUrlEncoded
    @POST("material/v2_add_s")
    Call<SubjectUploadResponse> addNewSubject(
            @Header("authorization") String header,
            @Field("name") String subject_name,
            @Field("bid") String batch_id
    );


    /**
     * A chapter is addressed by batch (bid) and subject (sid); the new chapter's name goes in
     * "name".
     */
    @FormUrlEncoded
    @POST("material/v2_add_c")
    Call<ChapterUploadResponse> addNewChapter(
            @Header("authorization") String header,
            @Field("bid") String batch_id,
            @Field("sid") String subject_id,
            @Field("name") String chapter_name
    );

    /**
     * Renames a chapter located by its cid together with sid and bid, so all three ids must refer
     * to the same batch and subject.
     */
    @FormUrlEncoded
    @POST("material/v2_edit_c")
    Call<ChapterUploadResponse> editChapterName(
            @Header("authorization") String header,
            @Field("cid") String cid,
            @Field("sid") String sid,
            @Field("bid") String bid,
            @Field("name") String chapter_name
    );

    /**
     * partial is a primitive, so it is always present as "true"/"false". The amount is whatever
     * string the caller formats.
     */
    @FormUrlEncoded
    @POST("fees/mark2")
    Call<GenericData> feeNewEntry(
            @Header("authorization") String header,
            @Field("installment_id") String installment_id,
            @Field("partial") boolean partial,
            @Field("amount") String amount,
            @Field("student_id") String student_id
    );

    /**
     * Renames a subject in a batch's material tree, sent to v2_edit_s.
     */
    @FormUrlEncoded
    @POST("material/v2_edit_s")
    Call<ChapterUploadResponse> editSubjectName(
            @Header("authorization") String header,
            @Field("sid") String sid,
            @Field("bid") String bid,
            @Field("name") String name
    );

    /**
     * Only mid and name are sent; the material is not addressed by chapter or subject here.
     */
    @FormUrlEncoded
    @POST("material/v2_edit_m")
    Call<ResponceClass> editMaterialName(
            @Header("authorization") String header,
            @Field("mid") String mid,
            @Field("name") String name
    );

    /**
     * Plain GET of the institute's students, parsed as EnrollStudentResponseData.
     */
    @GET("user/students")
    Call<EnrollStudentResponseData> userStudentsResponse(
            @Header("authorization") String header);

    /**
     * getFreeEnrollStudent, getFreeStudent, getPaidSubStudent, getPaidOtStudent and
     * getPrivateStudent all post only batch_id to batches/students2. The five differ solely in the
     * model the same reply is bound to.
     */
    @FormUrlEncoded
    @POST("batches/students2")
    Call<FreeStudentEnrollData> getFreeEnrollStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Same request as getFreeEnrollStudent, parsed into FreeStudentData.
     */
    @FormUrlEncoded
    @POST("batches/students2")
    Call<FreeStudentData> getFreeStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * The map is serialized by the converter as the body object rather than as form fields. A null
     * map throws IllegalArgumentException while the request is built.
     */
    @POST("batches/add_to_batch")
    Call<GenericData> addToBatch(
            @Header("authorization") String header,
            @Body HashMap<String, String> body
    );

    /**
     * Posts the AddChildrenByParent object as the body to look up a student by the details it
     * holds.
     */
    @POST("user_alt/find_student")
    Call<ResponseOfAddingStudingByParent> newStudentAddedByParentTOManageIt(@Header("authorization") String token,
                                                                            @Body AddChildrenByParent addChildrenByParent);

    /**
     * A single multipart text part, "device_token_fcm", sent to the teacher user/update path.
     */
    @Multipart
    @POST("user/update")
    Call<GenericData> profileupdate(
            @Header("authorization") String header,
            @Part("device_token_fcm") RequestBody device_token
    );

    /**
     * The student counterpart of profileupdate: the same single part posted to user_alt/update.
     */
    @Multipart
    @POST("user_alt/update")
    Call<GenericData> updateFCMStudent(
            @Header("authorization") String header,
            @Part("device_token_fcm") RequestBody device_token
    );

    /**
     * Despite the name, this posts to liveclass/setup2 and parses the reply as RTMPData for the
     * given live class.
     */
    @FormUrlEncoded
    @POST("liveclass/setup2")
    Call<RTMPData> isSMTPEnable(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id
    );

    /**
     * Ends the stream for one live class, identified by liveclass_id.
     */
    @FormUrlEncoded
    @POST("liveclass/endstream")
    Call<GenericData> endLiveStream(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id
    );

    /**
     * Teacher list of live classes for one batch; getLiveClasses fetches all of them with a GET
     * and the same model.
     */
    @FormUrlEncoded
    @POST("liveclass")
    Call<LiveClassData> getLiveCLassByBatch(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Student list for one batch, parsed as WatchLiveClassData instead of LiveClassData.
     */
    @FormUrlEncoded
    @POST("liveclass_alt/v2")
    Call<WatchLiveClassData> getLiveClassUsingBatch(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Unfiltered teacher list, with no batch field.
     */
    @GET("liveclass")
    Call<LiveClassData> getLiveClasses(
            @Header("authorization") String header
    );

    /**
     * Unfiltered student list from liveclass_alt.
     */
    @GET("liveclass_alt")
    Call<WatchLiveClassData> getLiveClassesStudent(
            @Header("authorization") String header
    );

    /**
     * Fetches enquiry entries via GET enquiry/list; updateEnquiry, createNewEnquiry and
     * deleteEnquiry act on the same records.
     */
    @GET("enquiry/list")
    Call<FollowupData> getFollowUp(
            @Header("authorization") String header
    );

    /**
     * Posts to chat/list for a batch; the reply is parsed as StudentData, the people a teacher can
     * chat with.
     */
    @FormUrlEncoded
    @POST("chat/list")
    Call<StudentData> getBatchStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Student side of chat/list, returning the batch's teachers as TeacherData.
     */
    @FormUrlEncoded
    @POST("chat_alt/list")
    Call<TeacherData> getBatchTeacher(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Teacher conversation list from chat/conversations.
     */
    @GET("chat/conversations")
    Call<ChatConversationData> chatConversationList(
            @Header("authorization") String header
    );

    /**
     * Student conversation list from chat_alt/conversations, parsed into its own model.
     */
    @GET("chat_alt/conversations")
    Call<ConversationStudentData> chatConversationListStudent(
            @Header("authorization") String header
    );

    /**
     * Messages of one conversation for the teacher, keyed by conversation_id.
     */
    @FormUrlEncoded
    @POST("chat/chat")
    Call<ChatTeacherData> getChatHistory(
            @Header("authorization") String header,
            @Field("conversation_id") String conversation_id
    );

    /**
     * Student read of one conversation from the "_alt" path.
     */
    @FormUrlEncoded
    @POST("chat_alt/chat")
    Call<ChatStudentData> getChatHistoryStudent(
            @Header("authorization") String header,
            @Field("conversation_id") String conversation_id
    );

    /**
     * Starts a teacher-to-student chat; the reply model StartNewChatData is expected to identify
     * the conversation.
     */
    @FormUrlEncoded
    @POST("chat/new")
    Call<StartNewChatData> startNewChatTeacher(
            @Header("authorization") String header,
            @Field("student_id") String student_id
    );

    /**
     * Student-initiated chat, keyed by teacher_id instead of student_id.
     */
    @FormUrlEncoded
    @POST("chat_alt/new")
    Call<StartNewChatStudentData> startNewChatStudent(
            @Header("authorization") String header,
            @Field("teacher_id") String teacher_id
    );

    /**
     * Multipart with text parts only; "free" travels as a RequestBody, so the caller chooses its
     * text form.
     */
    @Multipart
    @POST("liveclass/edit")
    Call<GenericData> editLiveClass(
            @Header("authorization") String header,
            @Part("name") RequestBody name,
            @Part("scheduled_time") RequestBody scheduled_time,
            @Part("teacher_id") RequestBody teacher_id,
            @Part("yt_videoid") RequestBody yt_videoid,
            @Part("liveclass_id") RequestBody liveclass_id,
            @Part("batch_id") RequestBody batch_id,
            @Part("free") RequestBody free);

    /**
     * Edit for an already streamed class: only name, show_later and the two ids are sent, with no
     * schedule or video id.
     */
    @Multipart
    @POST("liveclass/edit")
    Call<GenericData> streamedEditLiveClass(
            @Header("authorization") String header,
            @Part("name") RequestBody name,
            @Part("show_later") RequestBody show_later,
            @Part("liveclass_id") RequestBody liveclass_id,
            @Part("batch_id") RequestBody batch_id);

    /**
     * Like streamedEditLiveClass but with a file part appended last; parts go into the body in
     * parameter order.
     */
    @Multipart
    @POST("liveclass/edit")
    Call<GenericData> streamedEditLiveClassWithFile(
            @Header("authorization") String header,
            @Part("name") RequestBody name,
            @Part("show_later") RequestBody show_later,
            @Part("liveclass_id") RequestBody liveclass_id,
            @Part("batch_id") RequestBody batch_id,
            @Part MultipartBody.Part file
    );

    /**
     * Adds year and month parts to the editLiveClass fields; both are declared in year-then-month
     * order here.
     */
    @Multipart
    @POST("liveclass/edit")
    Call<GenericData> editLiveClassSub(
            @Header("authorization") String header,
            @Part("name") RequestBody name,
            @Part("scheduled_time") RequestBody scheduled_time,
            @Part("teacher_id") RequestBody teacher_id,
            @Part("yt_videoid") RequestBody yt_videoid,
            @Part("liveclass_id") RequestBody liveclass_id,
            @Part("batch_id") RequestBody batch_id,
            @Part("free") RequestBody free,
            @Part("year") RequestBody year,
            @Part("month") RequestBody month);

    /**
     * Updates only show_later and yt_videoid of a live class, leaving name and schedule untouched.
     */
    @Multipart
    @POST("liveclass/edit")
    Call<GenericData> updateVideoId(
            @Header("authorization") String header,
            @Part("show_later") RequestBody show_later,
            @Part("yt_videoid") RequestBody yt_videoid,
            @Part("liveclass_id") RequestBody liveclass_id);

    /**
     * ts is a long, sent as its decimal string, for example 1700000000000. path names which cached
     * data the check concerns.
     */
    @FormUrlEncoded
    @POST("cache/ts")
    Call<GenericData> checkRefresh(
            @Header("authorization") String header,
            @Field("path") String path,
            @Field("ts") long ts,
            @Field("batch_id") String batch_id
    );

    /**
     * Teacher read of the question messages for a live class.
     */
    @FormUrlEncoded
    @POST("liveclass/get_messages")
    Call<QuestionMessageData> getMessages(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id
    );

    /**
     * Student read of the same messages through liveclass_alt, parsed into the same
     * QuestionMessageData.
     */
    @FormUrlEncoded
    @POST("liveclass_alt/get_messages")
    Call<QuestionMessageData> getStudentMessages(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id
    );

    /**
     * createBatchV2 and editBatchV2 send the same CreateBatchRequest type as the JSON body; they
     * differ in path and reply type.
     */
    @POST("batches/new2")
    Call<CreateClassData> createBatchV2(
            @Header("authorization") String header,
            @Body CreateBatchRequest createBatchRequest
    );

    /**
     * Edit counterpart of createBatchV2; the reply is only GenericData, not CreateClassData.
     */
    @POST("batches/edit2")
    Call<GenericData> editBatchV2(
            @Header("authorization") String header,
            @Body CreateBatchRequest createBatchRequest
    );

    /**
     * Creation with month and year parts in addition to the createNewLiveClass fields.
     */
    @Multipart
    @POST("liveclass/new")
    Call<GenericData> createNewLiveClassSub(
            @Header("authorization") String header,
            @Part("name") RequestBody name,
            @Part("scheduled_time") RequestBody scheduled_time,
            @Part("teacher_id") RequestBody teacher_id,
            @Part("yt_videoid") RequestBody yt_videoid,
            @Part("batch_id") RequestBody batch_id,
            @Part("free") RequestBody free,
            @Part("month") RequestBody month,
            @Part("year") RequestBody year);

    /**
     * Creates a live class from text parts only; no file is uploaded here.
     */
    @Multipart
    @POST("liveclass/new")
    Call<GenericData> createNewLiveClass(
            @Header("authorization") String header,
            @Part("name") RequestBody name,
            @Part("scheduled_time") RequestBody scheduled_time,
            @Part("teacher_id") RequestBody teacher_id,
            @Part("yt_videoid") RequestBody yt_videoid,
            @Part("batch_id") RequestBody batch_id,
            @Part("free") RequestBody free);

    /**
     * type is a primitive int and is always sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("liveclass/golive")
    Call<GenericData> goLive(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id,
            @Field("type") int type);

    /**
     * Posts to liveclass/transition; startLiveStream2 sends the same field to transition2.
     */
    @FormUrlEncoded
    @POST("liveclass/transition")
    Call<GenericData> startLiveStream(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id);

    /**
     * Second transition endpoint, with an identical request body.
     */
    @FormUrlEncoded
    @POST("liveclass/transition2")
    Call<GenericData> startLiveStream2(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id);

    /**
     * Reporting posts come in pairs: the t/t methods carry a teacher token and the t/s methods a
     * student one. Within each pair, the extra field (liveclass_id, material_id or none)
     * distinguishes what is reported. The int type and long time go out as decimal strings.
     */
    @FormUrlEncoded
    @POST("t/t")
    Call<GenericData> updateReportLiveClass(
            @Header("authorization") String header,
            @Field("user_type") String user_type,
            @Field("type") int type,
            @Field("time") long time,
            @Field("liveclass_id") String liveclass_id);

    /**
     * Student counterpart of updateReportLiveClass; identical fields posted to t/s.
     */
    @FormUrlEncoded
    @POST("t/s")
    Call<GenericData> updateReportLiveClassStudent(
            @Header("authorization") String header,
            @Field("user_type") String user_type,
            @Field("type") int type,
            @Field("time") long time,
            @Field("liveclass_id") String liveclass_id);

    /**
     * The general form of the t/t report, without a liveclass_id or material_id field.
     */
    @FormUrlEncoded
    @POST("t/t")
    Call<GenericData> updateReport(
            @Header("authorization") String header,
            @Field("user_type") String user_type,
            @Field("type") int type,
            @Field("time") long time);

    /**
     * Student general report, with the same three fields as updateReport, posted to t/s.
     */
    @FormUrlEncoded
    @POST("t/s")
    Call<GenericData> updateReportStudent(
            @Header("authorization") String header,
            @Field("user_type") String user_type,
            @Field("type") int type,
            @Field("time") long time);

    /**
     * Material variant of the t/t report, carrying material_id.
     */
    @FormUrlEncoded
    @POST("t/t")
    Call<GenericData> updateReportMaterial(
            @Header("authorization") String header,
            @Field("user_type") String user_type,
            @Field("type") int type,
            @Field("time") long time,
            @Field("material_id") String material_id);

    /**
     * Student material report posted to t/s, carrying material_id.
     */
    @FormUrlEncoded
    @POST("t/s")
    Call<GenericData> updateReportMaterialStudent(
            @Header("authorization") String header,
            @Field("user_type") String user_type,
            @Field("type") int type,
            @Field("time") long time,
            @Field("material_id") String material_id);

    /**
     * Starts the stream for a live class, posting to liveclass/start_stream_yt.
     */
    @FormUrlEncoded
    @POST("liveclass/start_stream_yt")
    Call<GenericData> startStreamClass(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id);

    /**
     * The payment request object is serialized as the body; the reply model is
     * New_PaymentResponseData.
     */
    @POST("fees/new_payment")
    Call<New_PaymentResponseData> new_payment_Reponse(
            @Header("authorization") String header,
            @Body New_PaymentRequestData new_payment_request
    );

    /**
     * Teacher upload of a file for live classes, with a "type" text part naming its kind.
     */
    @Multipart
    @POST("liveclass/upload")
    Call<GenericData> uploadFileTeacher(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("type") RequestBody type);

    /**
     * Same upload shape as uploadFileTeacher, sent to doubts/upload.
     */
    @Multipart
    @POST("doubts/upload")
    Call<GenericData> uploadFileDoubts(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("type") RequestBody type);

    /**
     * Student live-class upload via the "_alt" path.
     */
    @Multipart
    @POST("liveclass_alt/upload")
    Call<GenericData> uploadFile(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("type") RequestBody type);

    /**
     * Student doubt attachment upload via doubts_alt/upload.
     */
    @Multipart
    @POST("doubts_alt/upload")
    Call<GenericData> uploadFileDoubtsStudent(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("type") RequestBody type);

    /**
     * This overloads Object.notify() only by its parameter list; a call with no arguments reaches
     * Object's monitor method, not this request.
     */
    @FormUrlEncoded
    @POST("liveclass_alt/notify")
    Call<GenericData> notify(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id);

    /**
     * Teacher doubt list for a batch, parsed into DoubtListData.
     */
    @FormUrlEncoded
    @POST("doubts")
    Call<DoubtListData> getDoubts(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id);

    /**
     * Student doubt list, with the same model as getDoubts.
     */
    @FormUrlEncoded
    @POST("doubts_alt")
    Call<DoubtListData> getDoubtsStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id);

    /**
     * Marks one doubt closed by doubt_id.
     */
    @FormUrlEncoded
    @POST("doubts/close")
    Call<GenericData> closeDoubts(
            @Header("authorization") String header,
            @Field("doubt_id") String doubt_id);

    /**
     * Singular delete; doubtAllDelete posts to the same path with a list field.
     */
    @FormUrlEncoded
    @POST("doubts/delete")
    Call<GenericData> deleteDoubts(
            @Header("authorization") String header,
            @Field("doubt_id") String doubt_id);

    /**
     * Retrofit repeats the key for each list element, e.g. ["a","b"] becomes
     * doubt_ids=a&doubt_ids=b. Null elements are skipped, and an empty list sends no doubt_ids at
     * all.
     */
    @FormUrlEncoded
    @POST("doubts/delete")
    Call<GenericData> doubtAllDelete(
            @Header("authorization") String header,
            @Field("doubt_ids") List<String> doubt_ids);

    /**
     * attachments is sent as repeated keys, like other list fields; close is a primitive, so it is
     * always present.
     */
    @FormUrlEncoded
    @POST("doubts/reply")
    Call<GenericData> doubtReply(
            @Header("authorization") String header,
            @Field("doubt_id") String doubt_id,
            @Field("remarks") String remarks,
            @Field("attachments") List<String> attachments,
            @Field("close") boolean close);

    /**
     * The student reply has no close flag, only remarks and attachments.
     */
    @FormUrlEncoded
    @POST("doubts_alt/reply")
    Call<GenericData> doubtReplyStudent(
            @Header("authorization") String header,
            @Field("doubt_id") String doubt_id,
            @Field("remarks") String remarks,
            @Field("attachments") List<String> attachments);

    /**
     * New doubt for a batch; the leading slash on the path resolves from the host root.
     */
    @FormUrlEncoded
    @POST("/doubts_alt/new")
    Call<GenericData> newDoubtStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("remarks") String remarks,
            @Field("attachments") List<String> attachments);

    /**
     * Parent profile update as multipart: a file plus username, fcmToken and email parts, posted
     * to user_alt/update.
     */
    @Multipart
    @POST("user_alt/update")
    Call<ResponceClass> parentProfileUpdateResponse(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("username") RequestBody username,
            @Part("fcmToken") RequestBody fcmToken,
            @Part("email") RequestBody email
    );

    /**
     * Student-side attachment list for a live class; getLiveClassAttachment is the teacher path
     * with the same model.
     */
    @FormUrlEncoded
    @POST("liveclass_alt/get_attachments")
    Call<LiveClassAttachData> getLiveClassAttachmentList(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id
    );

    /**
     * Teacher read of a live class's attachments.
     */
    @FormUrlEncoded
    @POST("liveclass/get_attachments")
    Call<LiveClassAttachData> getLiveClassAttachment(
            @Header("authorization") String header,
            @Field("liveclass_id") String liveclass_id
    );

    /**
     * Single removal; deleteAllLiveClass posts a list under liveclass_ids to the same path.
     */
    @FormUrlEncoded
    @POST("liveclass/remove")
    Call<GenericData> deleteLiveClass(
            @Header("authorization") String header,
            @Field("liveclass_id") String deleteliveclass_id
    );

    /**
     * Teacher syllabus list for a batch.
     */
    @FormUrlEncoded
    @POST("syllabus")
    Call<SyllabusListData> getSyllabusList(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Student syllabus list, with the same model as getSyllabusList.
     */
    @FormUrlEncoded
    @POST("syllabus_alt")
    Call<SyllabusListData> getSyllabusListStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Each id is repeated under liveclass_ids; an empty list sends no ids.
     */
    @FormUrlEncoded
    @POST("liveclass/remove")
    Call<GenericData> deleteAllLiveClass(
            @Header("authorization") String header,
            @Field("liveclass_ids") List<String> deleteliveclass_id
    );

    /**
     * Renames a syllabus entry by syllabus_id.
     */
    @FormUrlEncoded
    @POST("syllabus/edit_syllabus")
    Call<GenericData> editSyllabusName(
            @Header("authorization") String header,
            @Field("syllabus_id") String syllabus_id,
            @Field("name") String name
    );

    /**
     * Renames a syllabus subject addressed by batch_id and subject_id.
     */
    @FormUrlEncoded
    @POST("syllabus/edit_subject")
    Call<GenericData> editSyllabusSubject(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("subject_id") String subject_id,
            @Field("name") String name
    );

    /**
     * Links an upload, by upload_id, to a subject within a batch's syllabus.
     */
    @FormUrlEncoded
    @POST("syllabus/add_syllabus")
    Call<GenericData> addSyllabus(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("subject_id") String subject_id,
            @Field("upload_id") String upload_id
    );

    /**
     * Adds a named subject to a batch's syllabus.
     */
    @FormUrlEncoded
    @POST("syllabus/add_subject")
    Call<GenericData> addSyllabusSubject(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("name") String name
    );

    /**
     * Removes a syllabus subject by batch and subject id.
     */
    @FormUrlEncoded
    @POST("syllabus/remove_subject")
    Call<GenericData> removeSyllabusSubject(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("subject_id") String subject_id
    );

    /**
     * Teacher e-book list for a batch; getEBookListStudnet is the "_alt" counterpart.
     */
    @FormUrlEncoded
    @POST("ebook")
    Call<EbookListData> getEBookList(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Student e-book list; the reply shape is the same EbookListData.
     */
    @FormUrlEncoded
    @POST("ebook_alt")
    Call<EbookListData> getEBookListStudnet(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );


    /**
     * Renames one e-book by ebook_id.
     */
    @FormUrlEncoded
    @POST("ebook/edit_ebook")
    Call<GenericData> editEbookName(
            @Header("authorization") String header,
            @Field("ebook_id") String ebook_id,
            @Field("name") String name
    );

    /**
     * Renames an e-book subject within a batch.
     */
    @FormUrlEncoded
    @POST("ebook/edit_subject")
    Call<GenericData> editEbookSubject(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("subject_id") String subject_id,
            @Field("name") String name
    );

    /**
     * Links an upload to an e-book subject, mirroring addSyllabus field for field.
     */
    @FormUrlEncoded
    @POST("ebook/add_ebook")
    Call<GenericData> addEbook(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("subject_id") String subject_id,
            @Field("upload_id") String upload_id
    );

    /**
     * Adds a named e-book subject to a batch.
     */
    @FormUrlEncoded
    @POST("ebook/add_subject")
    Call<GenericData> addEbookSubject(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("name") String name
    );

    /**
     * Removing an e-book needs batch, subject and e-book ids together.
     */
    @FormUrlEncoded
    @POST("ebook/remove_ebook")
    Call<GenericData> removeEbook(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("subject_id") String subject_id,
            @Field("ebook_id") String ebook_id
    );

    /**
     * Removes an e-book subject from a batch.
     */
    @FormUrlEncoded
    @POST("ebook/remove_subject")
    Call<GenericData> removeEbookSubject(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("subject_id") String subject_id
    );

    /**
     * Uploads a syllabus file with a name part; the untyped JsonElement reply leaves parsing to
     * the caller.
     */
    @Multipart
    @POST("syllabus/upload")
    Call<JsonElement> uploadSyllabus(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("name") RequestBody name
    );

    /**
     * Same shape as uploadSyllabus, posted to ebook/upload.
     */
    @Multipart
    @POST("ebook/upload")
    Call<JsonElement> uploadEbook(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("name") RequestBody name
    );

    /**
     * Attaches a file to a live class with type, liveclass_id and name parts.
     */
    @Multipart
    @POST("liveclass/attach")
    Call<JsonElement> uploadAttachment(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("type") RequestBody type, @Part("liveclass_id") RequestBody liveclass_id, @Part("name") RequestBody name
    );

    /**
     * Despite the name, this posts to material/remove with material_id.
     */
    @FormUrlEncoded
    @POST("material/remove")
    Call<GenericData> deleteAttachment(
            @Header("authorization") String header,
            @Field("material_id") String material_id
    );

    /**
     * Not the same as studentMaterialresponse above: this hits the older material_alt path and
     * parses into MaterialResponseData.
     */
    @FormUrlEncoded
    @POST("material_alt")
    Call<MaterialResponseData> studentMaterialResponse(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Teacher assignment list for a batch.
     */
    @FormUrlEncoded
    @POST("assignments")
    Call<AssignmentResponse> fetchAssignmentListFromServer(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Student assignment list; the reply type is the same AssignmentResponse.
     */
    @FormUrlEncoded
    @POST("assignments_alt")
    Call<AssignmentResponse> fetchStudentAssignmentListFromServer(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Student file upload for an assignment, with a "type" part.
     */
    @Multipart
    @POST("assignments_alt/upload")
    Call<JsonElement> uploadAssignmentStudent(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("type") RequestBody type
    );

    /**
     * Teacher assignment upload; the leading slash on the path resolves from the host root.
     */
    @Multipart
    @POST("/assignments/upload")
    Call<JsonElement> uploadAssignment(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("type") RequestBody type
    );

    /**
     * Singular delete; deleteAllAssignment posts repeated assignment_ids to the same path.
     */
    @FormUrlEncoded
    @POST("assignments/delete")
    Call<GenericData> deleteAssignment(
            @Header("authorization") String header,
            @Field("assignment_id") String assignment_id
    );

    /**
     * Empty or all-null lists send no assignment_ids field.
     */
    @FormUrlEncoded
    @POST("assignments/delete")
    Call<GenericData> deleteAllAssignment(
            @Header("authorization") String header,
            @Field("assignment_ids") List<String> assignment_ids
    );

    /**
     * Object values are turned into text by the string converter, and a null key or value throws
     * IllegalArgumentException while building the request.
     */
    @FormUrlEncoded
    @POST("assignments/new")
    Call<ResponceClass> addNewAssignmentToServer(
            @Header("authorization") String header,
            @FieldMap HashMap<String, Object> fields
    );

    /**
     * Edit counterpart of addNewAssignmentToServer, with the same FieldMap rules.
     */
    @FormUrlEncoded
    @POST("/assignments/edit")
    Call<ResponceClass> updateAssignmentOnServer(
            @Header("authorization") String header,
            @FieldMap HashMap<String, Object> fields
    );

    /**
     * Posts result fields for an assignment to assignments/update.
     */
    @FormUrlEncoded
    @POST("assignments/update")
    Call<ResponceClass> updateAssignmentResultOnServer(
            @Header("authorization") String header,
            @FieldMap HashMap<String, Object> fields
    );

    /**
     * Student submission of assignment fields to assignments_alt/update.
     */
    @FormUrlEncoded
    @POST("assignments_alt/update")
    Call<ResponceClass> sendStudentAssignmentOnServer(
            @Header("authorization") String header,
            @FieldMap HashMap<String, Object> fields
    );

    /**
     * Student edit of a submission via assignments_alt/edit.
     */
    @FormUrlEncoded
    @POST("assignments_alt/edit")
    Call<ResponceClass> updateStudentAssignmentOnServer(
            @Header("authorization") String header,
            @FieldMap HashMap<String, Object> fields
    );

    /**
     * Teacher detail of one assignment.
     */
    @FormUrlEncoded
    @POST("assignments/details")
    Call<DetailedAssignmentResponse> fetchAssignmentDetailFromApi(
            @Header("authorization") String header,
            @Field("assignment_id") String assignment_id
    );

    /**
     * Student detail of one assignment, parsed into its own model.
     */
    @FormUrlEncoded
    @POST("assignments_alt/details")
    Call<DetailAssignmentStudentResponse> fetchStudentAssignmentDetailFromApi(
            @Header("authorization") String header,
            @Field("assignment_id") String assignment_id
    );

    /**
     * Creates an offering named name for batch_id; editOffering and deleteOffering act on it later
     * by offering_id.
     */
    @FormUrlEncoded
    @POST("user/new_offering")
    Call<GenericData> createNewOffering(
            @Header("authorization") String header,
            @Field("name") String name,
            @Field("batch_id") String batch_id
    );

    /**
     * PermissionData is also the body of update_permission, so the same object shape serves both
     * creating and updating a teacher.
     */
    @POST("user/new_teacher")
    Call<ResponceClass> userNewTeacherResponse(
            @Header("authorization") String header,
            @Body PermissionData teacher_data
    );

    /**
     * Sends the referral's name, institute, phone number and address as form fields.
     */
    @FormUrlEncoded
    @POST("refer/new")
    Call<GenericData> teacherNewReferResponse(
            @Header("authorization") String header,
            @Field("name") String name,
            @Field("institute") String institute,
            @Field("phone_number") String phone_number,
            @Field("address") String address
    );

    /**
     * Removes a teacher by teacher_id.
     */
    @FormUrlEncoded
    @POST("/user/remove_teacher")
    Call<ResponceClass> teacherDeleteResponse(
            @Header("authorization") String header,
            @Field("teacher_id") String teacher_id
    );

    /**
     * Lists the institute's teachers.
     */
    @GET("user/teachers")
    Call<UserTeachersResponseData> userTeachersResponse(
            @Header("authorization") String header);

    /**
     * Lists referrals made earlier.
     */
    @GET("refer/list")
    Call<TeacherReferralListResponse> teacherPreviousReferListResponse(
            @Header("authorization") String header);

    /**
     * Deletes one referral by refer_id.
     */
    @FormUrlEncoded
    @POST("refer/delete")
    Call<GenericData> teacherPreviousReferDeleteResponse(
            @Header("authorization") String header,
            @Field("refer_id") String refer_id
    );

    /**
     * Same eight fields as studentRegistration on auth2/login; only the reply type,
     * ParentLoginResponse, differs.
     */
    @FormUrlEncoded
    @POST("auth2/login")
    Call<ParentLoginResponse> parentRegistration(
            @Field("phone_number") String phoneNumber,
            @Field("type") String type,
            @Field("method") String method,
            @Field("institute_code") String instituteCode,
            @Field("pin") String pin,
            @Field("email") String email,
            @Field("gender") String gender,
            @Field("name") String name
    );

    /**
     * Same GET user_alt/profile as userProfileResponseStudent, parsed into UserProfileResponseData
     * instead.
     */
    @GET("user_alt/profile")
    Call<UserProfileResponseData> parentsideprofile(
            @Header("authorization") String parenttoken);

    /**
     * Teacher profile via user/profile.
     */
    @GET("user/profile")
    Call<UserProfileResponseData> userProfileResponseTeacher(
            @Header("authorization") String token
    );

    /**
     * The Java parameter user_id is sent under the key student_id.
     */
    @FormUrlEncoded
    @POST("user/student_report")
    Call<StudentReportData> getStudentReport(
            @Header("authorization") String token,
            @Field("student_id") String user_id
    );

    /**
     * The uppercase path is sent exactly as written; the Java user_id goes out as student_id.
     */
    @FormUrlEncoded
    @POST("USER_ALT/REPORT")
    Call<StudentReportDetailResponse> studentReportDetailsResponseFromPraent(
            @Header("authorization") String token,
            @Field("student_id") String user_id
    );

    /**
     * Bulk delete of teacher conversations; each id repeats the conversation_ids key.
     */
    @FormUrlEncoded
    @POST("chat/delete")
    Call<GenericData> deleteAllChats(
            @Header("authorization") String header,
            @Field("conversation_ids") List<String> conversation_ids
    );

    /**
     * Student bulk delete via chat_alt/delete.
     */
    @FormUrlEncoded
    @POST("chat_alt/delete")
    Call<GenericData> deleteAllChatsStudent(
            @Header("authorization") String header,
            @Field("conversation_ids") List<String> conversation_ids
    );

    /**
     * Bulk delete of fee groups by repeated feegroup_ids.
     */
    @FormUrlEncoded
    @POST("fees/delete")
    Call<GenericData> deleteAllFee(
            @Header("authorization") String header,
            @Field("feegroup_ids") List<String> feegroup_ids
    );

    /**
     * Bulk removal; deleteAnnouncement posts to the same path with a singular announcement_id.
     */
    @FormUrlEncoded
    @POST("announcements/remove")
    Call<GenericData> deleteAllAnn(
            @Header("authorization") String header,
            @Field("announcement_ids") List<String> announcement_ids
    );

    /**
     * deleteBatchByID and fetchBatchByID share the BatchIdData body type and differ only in path
     * and reply.
     */
    @POST("batches/remove")
    Call<GenericData> deleteBatchByID(
            @Header("authorization") String header,
            @Body BatchIdData data
    );

    /**
     * Fetches a batch's details for editing, parsed as NewEditBatchResponse.
     */
    @POST("batches/details")
    Call<NewEditBatchResponse> fetchBatchByID(
            @Header("authorization") String header,
            @Body BatchIdData data
    );

    /**
     * Removes a chapter located by cid, bid and sid.
     */
    @FormUrlEncoded
    @POST("material/v2_remove_c")
    Call<GenericData> deleteChapterInStudyMaterial(
            @Header("authorization") String header,
            @Field("cid") String cid,
            @Field("bid") String bid,
            @Field("sid") String sid
    );

    /**
     * Removes a subject located by bid and sid.
     */
    @FormUrlEncoded
    @POST("material/v2_remove_s")
    Call<GenericData> deleteSubjectInStudyMaterial(
            @Header("authorization") String header,
            @Field("bid") String bid,
            @Field("sid") String sid
    );

    /**
     * Single material removal; deleteAllMaterial posts to the same path with mids as a list.
     */
    @FormUrlEncoded
    @POST("material/v2_remove_m")
    Call<GenericData> deleteStudyMaterial(
            @Header("authorization") String header,
            @Field("mid") String mid,
            @Field("cid") String cid,
            @Field("bid") String bid,
            @Field("sid") String sid
    );

    /**
     * The Java list named mid is sent under the plural key "mids", one repeated key per id.
     */
    @FormUrlEncoded
    @POST("material/v2_remove_m")
    Call<GenericData> deleteAllMaterial(
            @Header("authorization") String header,
            @Field("bid") String bid,
            @Field("sid") String sid,
            @Field("cid") String cid,
            @Field("mids") List<String> mid
    );

    /**
     * Unlike the other removals, bulk chapter deletion sends a JSON body object instead of form
     * fields.
     */
    @POST("material/v2_remove_c")
    Call<GenericData> deleteAllChapter(
            @Header("authorization") String header,
            @Body RemoveChapterRequest removeChapterRequest
    );

    /**
     * The Java list sid is sent as repeated "sids" keys.
     */
    @FormUrlEncoded
    @POST("material/v2_remove_s")
    Call<GenericData> deleteAllSubject(
            @Header("authorization") String header,
            @Field("bid") String bid,
            @Field("sids") List<String> sid
    );


    /**
     * Fee group creation with a JSON body of NewFeeGroupRequest.
     */
    @POST("fees/newgroup2")
    Call<GenericData> createNewFeeGroup(
            @Header("authorization") String header,
            @Body NewFeeGroupRequest newFeeGroupRequest
    );

    /**
     * Teacher fee group list from fees/groups2.
     */
    @GET("fees/groups2")
    Call<FeeGroupData> getFeeGroupListTeacher(
            @Header("authorization") String header
    );

    /**
     * Payment detail for one student in one fee group.
     */
    @FormUrlEncoded
    @POST("fees/detail2")
    Call<FeePayDetailsData> feePayDetail(
            @Header("authorization") String header,
            @Field("student_id") String student_id,
            @Field("feegroup_id") String feegroup_id
    );

    /**
     * Teacher fee list from fees/2.
     */
    @GET("fees/2")
    Call<FeeTeacherData> getFeeListTeacher(
            @Header("authorization") String header
    );

    /**
     * A float amount is sent as Float.toString: 1500.5f becomes "1500.5", 100f becomes "100.0",
     * and 12000000f becomes "1.2E7", since that method switches to exponent form at 10^7.
     */
    @FormUrlEncoded
    @POST("fees/new_expense")
    Call<AddExpenseData> addNewExpense(
            @Header("authorization") String header,
            @Field("amount") float amount,
            @Field("description") String description
    );

    /**
     * The int type and boolean published are primitives and are always present in the form.
     */
    @FormUrlEncoded
    @POST("tests/new")
    Call<GenericData> createNewTest(
            @Header("authorization") String header,
            @Field("name") String name,
            @Field("type") int type,
            @Field("published") boolean published,
            @Field("schedule_time") String schedule_time,
            @Field("batch_id") String batch_id
    );

    /**
     * editTest and publishUpdate share tests/update; this one sends schedule_time, the other sends
     * published.
     */
    @FormUrlEncoded
    @POST("tests/update")
    Call<GenericData> editTest(
            @Header("authorization") String header,
            @Field("name") String name,
            @Field("test_id") String test_id,
            @Field("schedule_time") String schedule_time
    );

    /**
     * Sends name and published for a test; no schedule_time field is included.
     */
    @FormUrlEncoded
    @POST("tests/update")
    Call<GenericData> publishUpdate(
            @Header("authorization") String header,
            @Field("name") String name,
            @Field("test_id") String test_id,
            @Field("published") boolean published
    );

    /**
     * Deletes a test via tests/deletev2.
     */
    @FormUrlEncoded
    @POST("tests/deletev2")
    Call<GenericData> deleteTestV2(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    /**
     * Result list for one test.
     */
    @FormUrlEncoded
    @POST("tests/result_list")
    Call<TestResultData> getTestResult(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    /**
     * Older test list for a batch; getTestListing is the v2 form.
     */
    @FormUrlEncoded
    @POST("tests/list")
    Call<TestListData> getTestList(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Student summary for the teacher reports screen.
     */
    @GET("reports/report_summary_students")
    Call<TeacherReportSummary> getTeacherSummary(
            @Header("authorization") String header
    );

    /**
     * Material summary report.
     */
    @GET("reports/report_summary_material")
    Call<TeacherReportSummaryMaterial> getTeacherSummaryMaterial(
            @Header("authorization") String header
    );

    /**
     * Test summary report.
     */
    @GET("reports/report_summary_tests")
    Call<TeacherReportSummaryTest> getTeacherSummaryTests(
            @Header("authorization") String header
    );

    /**
     * Purchase summary report.
     */
    @GET("reports/report_summary_purchases")
    Call<TeacherRerportSummaryPurchase> getTeacherSummaryPurchase(
            @Header("authorization") String header
    );

    /**
     * Report for one teacher by teacher_id.
     */
    @FormUrlEncoded
    @POST("user/teacher_report")
    Call<TeacherReportData> getTeacherReport(
            @Header("authorization") String header,
            @Field("teacher_id") String teacher_id
    );

    /**
     * v2 teacher test listing for a batch.
     */
    @FormUrlEncoded
    @POST("tests/listv2")
    Call<TestAllData> getTestListing(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * v2 student test listing for a batch.
     */
    @FormUrlEncoded
    @POST("tests_alt/listv2")
    Call<TestAllStudentData> getTestListingStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * v2 teacher report for one test.
     */
    @FormUrlEncoded
    @POST("tests/detailv2")
    Call<TestReportTeacherData> getTestReportV2(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    /**
     * v2 student report for one test.
     */
    @FormUrlEncoded
    @POST("tests_alt/detailv2")
    Call<TestReportStudentData> getTestReportStudentV2(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    /**
     * Publishes a test; unPublishTestV2 reverses it with the same field.
     */
    @FormUrlEncoded
    @POST("tests/publishv2")
    Call<GenericData> publishTestV2(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    /**
     * Unpublishes a test by test_id.
     */
    @FormUrlEncoded
    @POST("tests/unpublishv2")
    Call<GenericData> unPublishTestV2(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    @FormUrlEncoded
    @POST("take-test2")
    Call<ResponseBody> startTestV2(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    /**
     * Older form of startTestV2; the reply is likewise raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("take-test")
    Call<ResponseBody> startTest(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    /**
     * App-side start of a test, parsed into TestStartData.
     */
    @FormUrlEncoded
    @POST("tests_alt/take_test")
    Call<TestStartData> startTestApp(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    /**
     * Raw result body for result_id from test-result2.
     */
    @FormUrlEncoded
    @POST("test-result2")
    Call<ResponseBody> testResultV2(
            @Header("authorization") String header,
            @Field("result_id") String result_id
    );

    /**
     * Older raw result body from test-result.
     */
    @FormUrlEncoded
    @POST("test-result")
    Call<ResponseBody> testResult(
            @Header("authorization") String header,
            @Field("result_id") String result_id
    );

    /**
     * First attendance submission; reTakeAttendance posts a different body type to
     * attendance/retake.
     */
    @POST("attendance/take")
    Call<GenericData> takeAttendance(
            @Header("authorization") String header,
            @Body AttendanceV2UpdateData attendanceV2UpdateData
    );

    /**
     * Student class list from batches_alt/list2.
     */
    @GET("batches_alt/list2")
    Call<ClassStudentsData> getClassListStudent(
            @Header("authorization") String header
    );

    /**
     * Teacher class list from batches/list2.
     */
    @GET("batches/list2")
    Call<ClassListData> getClassList(
            @Header("authorization") String header
    );

    /**
     * Detail of one class by batch_id.
     */
    @FormUrlEncoded
    @POST("batches/detail2")
    Call<ClassDetailsData> getClassDetails(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Student attendance for one batch and date; the trailing slash is part of the path.
     */
    @FormUrlEncoded
    @POST("attendance_alt/s/")
    Call<IndividualStudentAttendeceData> getStudentAttendance(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("date") String date
    );

    /**
     * Student attendance over a date range given as two strings.
     */
    @FormUrlEncoded
    @POST("attendance_alt/v2s")
    Call<AttendanceV2Data> getStudentAttendanceList(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("start_date") String start_date,
            @Field("end_date") String end_date
    );

    /**
     * Student fee data from fees_alt/2s.
     */
    @GET("fees_alt/2s")
    Call<FeeStudentData> feeResponse(
            @Header("authorization") String header
    );

    /**
     * Despite the name, this fetches user_alt/onboarding, parsed as OnBoardingBatchData.
     */
    @GET("user_alt/onboarding")
    Call<OnBoardingBatchData> getPrivateBatch(
            @Header("authorization") String header
    );

    /**
     * Courses offered, used for onboarding.
     */
    @GET("user/courses_offered")
    Call<CourseOfferedData> getOnBoardCourse(
            @Header("authorization") String header
    );

    /**
     * Older student test list for a batch.
     */
    @FormUrlEncoded
    @POST("tests_alt/list")
    Call<TestListStudentData> getStudentTestList(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Submits a test by test_id; the answers themselves go through the sync calls below.
     */
    @FormUrlEncoded
    @POST("tests_alt/submit_result")
    Call<SubmitTestData> submitTestApp(
            @Header("authorization") String header,
            @Field("test_id") String test_id
    );

    /**
     * syncTestAnswer and syncTestAnswerFinal post different body types to the same path and both
     * parse SyncAnswerData.
     */
    @POST("tests_alt/sync_result")
    Call<SyncAnswerData> syncTestAnswer(
            @Header("authorization") String header,
            @Body TestAnswerSyncRequest answerSyncRequest
    );

    /**
     * Final sync variant with its own request type.
     */
    @POST("tests_alt/sync_result")
    Call<SyncAnswerData> syncTestAnswerFinal(
            @Header("authorization") String header,
            @Body TestAnswerSyncRequestFinal answerSyncRequestFinal
    );

    /**
     * A POST with no body parameter; Retrofit sends an empty request body.
     */
    @POST("store_alt/listv2")
    Call<StoreStudentV2Data> getStoreStudent(
            @Header("authorization") String header
    );

    /**
     * Course detail for a student, by course_id.
     */
    @FormUrlEncoded
    @POST("store_alt/details")
    Call<StoreDetailData> getStudentCourseDetail(
            @Header("authorization") String header,
            @Field("course_id") String course_id
    );

    /**
     * Checks a coupon code against a course.
     */
    @FormUrlEncoded
    @POST("store_alt/checkcoupon")
    Call<CouponData> applyCoupan(
            @Header("authorization") String header,
            @Field("code") String code,
            @Field("course_id") String course_id
    );

    /**
     * Account details from store_alt/account, parsed as GenericData.
     */
    @GET("store_alt/account")
    Call<GenericData> getAccountDetils(
            @Header("authorization") String header
    );

    /**
     * getCheckSum and getCheckSumCoupon share store_alt/buy1; a null coupon_id in the latter drops
     * that field, making the two bodies identical.
     */
    @FormUrlEncoded
    @POST("store_alt/buy1")
    Call<GenrateCheckSumData> getCheckSum(
            @Header("authorization") String header,
            @Field("course_id") String course_id
    );

    /**
     * Adds coupon_id to the getCheckSum request.
     */
    @FormUrlEncoded
    @POST("store_alt/buy1")
    Call<GenrateCheckSumData> getCheckSumCoupon(
            @Header("authorization") String header,
            @Field("course_id") String course_id,
            @Field("coupon_id") String coupon_id
    );

    /**
     * Toggles or records a like for a course, by course_id.
     */
    @FormUrlEncoded
    @POST("store_alt/like2")
    Call<GenericData> storeLike(
            @Header("authorization") String header,
            @Field("course_id") String course_id
    );

    /**
     * No authorization header; the Java course_id is sent as "vid".
     */
    @FormUrlEncoded
    @POST("play")
    Call<VideoPlayData> getVideoFormat(
            @Field("vid") String course_id
    );

    /**
     * Same single field as getVideoFormat, posted to play2.
     */
    @FormUrlEncoded
    @POST("play2")
    Call<VideoPlayData> getVideoFormat2(
            @Field("vid") String course_id
    );

    /**
     * Sends the payment verification object as the body for a course order.
     */
    @POST("store_alt/verify_order")
    Call<GenericData> verifyOrder(
            @Header("authorization") String header,
            @Body RazorPayVerifyOrderRequest razorPayVerifyOrderRequest
    );

    /**
     * Posts the payment order object to store_alt/buy2.
     */
    @POST("store_alt/buy2")
    Call<GenericData> verifyPayTmPayment(
            @Header("authorization") String header,
            @Body PaytmOderData paytmOderData
    );

    /**
     * Generates a course order from course_id alone; paymentWithCoupon uses the generate_order
     * path with a coupon.
     */
    @FormUrlEncoded
    @POST("store_alt/generate_order_2")
    Call<RazorPayCourseOrderData> doPayment(
            @Header("authorization") String header,
            @Field("course_id") String course_id
    );

    /**
     * Order generation with coupon_id and course_id.
     */
    @FormUrlEncoded
    @POST("store_alt/generate_order")
    Call<RazorPayCourseOrderData> paymentWithCoupon(
            @Header("authorization") String header,
            @Field("coupon_id") String coupon_id,
            @Field("course_id") String course_id
    );

    /**
     * Verifies the current device by uuid and a device string.
     */
    @FormUrlEncoded
    @POST("user_alt/verify_device")
    Call<GenericData> checkDevice(
            @Header("authorization") String header,
            @Field("uuid") String uuid,
            @Field("device") String device
    );

    /**
     * Requests registration of a new device by uuid.
     */
    @FormUrlEncoded
    @POST("user_alt/request_new_device")
    Call<GenericData> newDevice(
            @Header("authorization") String header,
            @Field("uuid") String uuid
    );

    /**
     * Sends request_id together with the same uuid that newDevice posts.
     */
    @FormUrlEncoded
    @POST("user_alt/check_new_device")
    Call<GenericData> checkNewDevice(
            @Header("authorization") String header,
            @Field("request_id") String request_id,
            @Field("uuid") String uuid
    );

    /**
     * Teacher store list from store/list.
     */
    @GET("store/list")
    Call<StoreData> getStoreList(
            @Header("authorization") String header
    );

    /**
     * Course performance for one course, from store/details.
     */
    @FormUrlEncoded
    @POST("store/details")
    Call<CoursePerformanceData> getStoreDetail(
            @Header("authorization") String header,
            @Field("course_id") String course_id
    );

    /**
     * v2 course details for the teacher.
     */
    @FormUrlEncoded
    @POST("store/detailv2")
    Call<StoreDetailsTeacherData> storeDetailsTeacher(
            @Header("authorization") String header,
            @Field("course_id") String course_id
    );

    /**
     * Despite the name, this posts to the student "_alt" path and parses StoreDetailStudentData.
     */
    @FormUrlEncoded
    @POST("store_alt/detailv2")
    Call<StoreDetailStudentData> storeDetailsTeacherV2(
            @Header("authorization") String header,
            @Field("course_id") String course_id
    );

    /**
     * POST with no body, so Retrofit sends an empty one; the four variants below post the same
     * path with filters.
     */
    @POST("store/purchasesv2")
    Call<StorePurchasesTeacherData> storePurachesTeacher(
            @Header("authorization") String header
    );

    /**
     * Filters purchases by repeated course_ids keys.
     */
    @FormUrlEncoded
    @POST("store/purchasesv2")
    Call<StorePurchasesTeacherData> storePurachesTeacherCourseID(
            @Header("authorization") String header,
            @Field("course_ids") List<String> course_ids
    );

    /**
     * Combines the course filter with a start and end date.
     */
    @FormUrlEncoded
    @POST("store/purchasesv2")
    Call<StorePurchasesTeacherData> storePurachesTeacherCourseIDDate(
            @Header("authorization") String header,
            @Field("course_ids") List<String> course_ids,
            @Field("start_date") String start_date,
            @Field("end_date") String end_date
    );

    /**
     * Date-range filter only.
     */
    @FormUrlEncoded
    @POST("store/purchasesv2")
    Call<StorePurchasesTeacherData> storePurachesTeacherDate(
            @Header("authorization") String header,
            @Field("start_date") String start_date,
            @Field("end_date") String end_date
    );

    /**
     * Sends a single date field to the same path.
     */
    @FormUrlEncoded
    @POST("store/purchasesv2")
    Call<StorePurchasesTeacherData> storePurachesTeacherMore(
            @Header("authorization") String header,
            @Field("date") String date
    );

    /**
     * Institute information from user_alt/ins_info.
     */
    @GET("user_alt/ins_info")
    Call<AboutUsData> getAbout(
            @Header("authorization") String header
    );

    /**
     * Teacher gallery; the leading slash resolves from the host root.
     */
    @GET("/gallery")
    Call<GalleryData> getAllGalleryPhotos(
            @Header("authorization") String header
    );

    /**
     * Student gallery, with the same GalleryData model.
     */
    @GET("/gallery_alt")
    Call<GalleryData> getAllGalleryStudentPhotos(
            @Header("authorization") String header
    );

    /**
     * Edits the name and description of a gallery item by upload_id.
     */
    @FormUrlEncoded
    @POST("/gallery/edit")
    Call<GenericData> editPhoto(
            @Header("authorization") String header,
            @Field("upload_id") String upload_id,
            @Field("name") String name,
            @Field("description") String description
    );

    /**
     * Deletes a gallery item by upload_id.
     */
    @FormUrlEncoded
    @POST("/gallery/delete")
    Call<GenericData> deletePhoto(
            @Header("authorization") String header,
            @Field("upload_id") String upload_id
    );


    /**
     * Image upload to the gallery with name, type and description parts.
     */
    @Multipart
    @POST("/gallery/upload")
    Call<GenericData> uploadFileInGallery(
            @Header("authorization") String header,
            @Part MultipartBody.Part file,
            @Part("name") RequestBody name,
            @Part("type") RequestBody type, @Part("description") RequestBody description);

    /**
     * Same path as uploadFileInGallery, but sends a link part instead of a file.
     */
    @Multipart
    @POST("/gallery/upload")
    Call<GenericData> uploadVideoInGallery(
            @Header("authorization") String header,
            @Part("link") RequestBody link,
            @Part("name") RequestBody name,
            @Part("type") RequestBody type, @Part("description") RequestBody description);

    /**
     * A single file part posted to store/upi.
     */
    @Multipart
    @POST("/store/upi")
    Call<GenericData> uploadFileForStore(
            @Header("authorization") String header,
            @Part MultipartBody.Part file);

    /**
     * Singular removal; deleteAllAnn posts a list to the same path.
     */
    @FormUrlEncoded
    @POST("announcements/remove")
    Call<GenericData> deleteAnnouncement(
            @Header("authorization") String header,
            @Field("announcement_id") String announcement_id
    );

    /**
     * Attendance of all students in a batch over a date range.
     */
    @FormUrlEncoded
    @POST("attendance/v2student")
    Call<AttendanceAllStudentData> getAllStudentAttendanceList(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("start_date") String start_date,
            @Field("end_date") String end_date
    );

    /**
     * v2 attendance list over a date range.
     */
    @FormUrlEncoded
    @POST("attendance/v2")
    Call<AttendanceListV2Data> getAttendanceList(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("start_date") String start_date,
            @Field("end_date") String end_date
    );

    /**
     * Current attendance for a parent, with the request given as a JSON body.
     */
    @POST("attendance_alt/p")
    Call<IndividualStudentAttendeceData> fetchCurrentAttendence(
            @Header("authorization") String header,
            @Body FetchCurrentStudentAttendenceData data
    );

    /**
     * Student home screen data.
     */
    @GET("user_alt/home")
    Call<StudentHomeData> studentHomeResponse(
            @Header("authorization") String header
    );

    /**
     * Retake counterpart of takeAttendance, with its own body type.
     */
    @POST("attendance/retake")
    Call<GenericData> reTakeAttendance(
            @Header("authorization") String header,
            @Body ReAttendanceV2UpdateData reAttendanceV2UpdateData
    );

    /**
     * Student's purchased courses.
     */
    @GET("store_alt/mycourses")
    Call<StudentMyPurchaseData> getStudentPurchase(
            @Header("authorization") String header
    );

    /**
     * v2 teacher store list.
     */
    @GET("store/listv2")
    Call<StoreTeacherData> getStoreListTeacher(
            @Header("authorization") String header
    );

    /**
     * Older student store list; getStoreStudent posts the v2 path.
     */
    @GET("store_alt/list")
    Call<StoreStudentData> getStudentStoreList(
            @Header("authorization") String header
    );

    /**
     * The map is serialized as a JSON body, and a null map throws IllegalArgumentException.
     */
    @POST("user_alt/new_enquiry")
    Call<GenericData> createNewStudentEnquiry(
            @Header("authorization") String header, @Body HashMap<String, String> body
    );

    /**
     * Updates an enquiry from a map body, like createNewEnquiry.
     */
    @POST("enquiry/update")
    Call<GenericData> updateEnquiry(
            @Header("authorization") String header, @Body HashMap<String, String> body
    );

    /**
     * Creates an enquiry from a map body.
     */
    @POST("enquiry/new")
    Call<GenericData> createNewEnquiry(
            @Header("authorization") String header, @Body HashMap<String, String> body
    );

    /**
     * Deletes an enquiry by enquiry_id.
     */
    @FormUrlEncoded
    @POST("enquiry/delete")
    Call<GenericData> deleteEnquiry(
            @Header("authorization") String header, @Field("enquiry_id") String enquiry_id
    );

    /**
     * Lists every batch, parsed into AllBatchesData.
     */
    @GET("batches/all")
    Call<AllBatchesData> allBatchesList(
            @Header("authorization") String header
    );

    /**
     * Logout is a GET carrying the token; the reply model comes from a separate package.
     */
    @GET("auth2/logout")
    Call<LogoutResponseData> loggedout(
            @Header("authorization") String header);


    @GET
    Call<File> isYouTubeVideo(
            @Url String url);

    //Finger Print API---------------------------

    @FormUrlEncoded
    @POST("attendance/enroll_fingerprint")
    Call<BasicResponseData> fingerprintEnrollStudentResponse(
            @Header("authorization") String authorization,
            @Field("student_id") String student_id,
            @Field("fp_data") String fp_data
    );

    /**
     * Teacher counterpart of the student enrollment above; the same fp_data field is posted with
     * teacher_id.
     */
    @FormUrlEncoded
    @POST("attendance/enroll_fingerprint")
    Call<BasicResponseData> fingerprintEnrollTeacherResponse(
            @Header("authorization") String authorization,
            @Field("teacher_id") String teacher_id,
            @Field("fp_data") String fp_data
    );

    /**
     * Marks attendance for a student in a batch; the reply is parsed as UserTeachersResponseData.
     */
    @FormUrlEncoded
    @POST("attendance/mark_attendance_fp")
    Call<UserTeachersResponseData> fingerprintAttendanceStudentSendResponse(
            @Header("authorization") String authorization,
            @Field("student_id") String student_id,
            @Field("batch_id") String batch_id
    );

    /**
     * Teacher variant of the attendance mark, keyed by teacher_id.
     */
    @FormUrlEncoded
    @POST("attendance/mark_attendance_fp")
    Call<UserTeachersResponseData> fingerprintAttendanceTeacherSendResponse(
            @Header("authorization") String authorization,
            @Field("teacher_id") String teacher_id,
            @Field("batch_id") String batch_id
    );

    /**
     * Batches available for fingerprint attendance.
     */
    @GET("attendance/get_batches_fp")
    Call<FingerPrintBatchesResponse> fingerprintAttendanceBatchResponse(
            @Header("authorization") String authorization
    );

    //Finger Print API---------------------------

    @GET("batches/free")
    Call<AllBatchesData> getFreeBatch(
            @Header("authorization") String header
    );

    /**
     * Manages batch membership with a JSON body.
     */
    @POST("batches/managestudents2")
    Call<GenericData> manageStudent(
            @Header("authorization") String header,
            @Body ManageStudentRequest manageStudentRequest
    );

    /**
     * Blocked students of a batch.
     */
    @FormUrlEncoded
    @POST("batches/blocked_students")
    Call<BlockStudentData> getFreeBlockStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Blocks one student in one batch.
     */
    @FormUrlEncoded
    @POST("batches/block_student")
    Call<GenericData> blockStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id, @Field("student_id") String student_id
    );

    /**
     * Reverses blockStudent with the same two fields.
     */
    @FormUrlEncoded
    @POST("batches/unblock_student")
    Call<GenericData> unblockStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id, @Field("student_id") String student_id
    );

    /**
     * Purchases made for a batch.
     */
    @FormUrlEncoded
    @POST("batches/purchases")
    Call<PurchaseData> getPurchaseStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Same batches/students2 request as the other four; the reply is parsed as PaidSubStudentData.
     */
    @FormUrlEncoded
    @POST("batches/students2")
    Call<PaidSubStudentData> getPaidSubStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Same request, parsed into PaidOTStudentData.
     */
    @FormUrlEncoded
    @POST("batches/students2")
    Call<PaidOTStudentData> getPaidOtStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Same request, parsed into PrivateStudentsData.
     */
    @FormUrlEncoded
    @POST("batches/students2")
    Call<PrivateStudentsData> getPrivateStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Accepts notification actions; each id repeats action_ids.
     */
    @FormUrlEncoded
    @POST("notifications/accept_actions")
    Call<GenericData> acceptAction(
            @Header("authorization") String header,
            @Field("action_ids") List<String> action_ids
    );

    /**
     * Rejects actions with the same field shape.
     */
    @FormUrlEncoded
    @POST("notifications/reject_actions")
    Call<GenericData> rejectAction(
            @Header("authorization") String header,
            @Field("action_ids") List<String> action_ids
    );

    /**
     * Fetches pending notification actions.
     */
    @GET("notifications")
    Call<NotificationActionData> getNotificationAction(
            @Header("authorization") String header
    );

    /**
     * Enrolls the student in a free batch.
     */
    @FormUrlEncoded
    @POST("batches_alt/enroll")
    Call<GenericData> onBoardFreeStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Sends a join request for a batch.
     */
    @FormUrlEncoded
    @POST("batches_alt/request")
    Call<GenericData> onBoardOldStudent(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Sends the chosen offerings as repeated offering_ids.
     */
    @FormUrlEncoded
    @POST("user_alt/im_a_new_student")
    Call<GenericData> onBoardNewStudent(
            @Header("authorization") String header,
            @Field("offering_ids") List<String> offering_ids
    );

    /**
     * Teacher course content by course_id.
     */
    @FormUrlEncoded
    @POST("store/content")
    Call<CourseContentTeacherData> courseContentTeacher(
            @Header("authorization") String header,
            @Field("course_id") String course_id
    );

    /**
     * Student course content, parsed into the same model.
     */
    @FormUrlEncoded
    @POST("store_alt/content")
    Call<CourseContentTeacherData> courseContentStudent(
            @Header("authorization") String header,
            @Field("course_id") String course_id
    );

    /**
     * Batch material for a student from batches_alt/material2.
     */
    @FormUrlEncoded
    @POST("batches_alt/material2")
    Call<BatchMaterialData> getMaterial(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Price and discount go as strings, so the caller controls their format.
     */
    @FormUrlEncoded
    @POST("store/updatev2")
    Call<GenericData> editCourse(
            @Header("authorization") String header,
            @Field("name") String name,
            @Field("course_id") String course_id,
            @Field("base_price") String base_price,
            @Field("description") String description,
            @Field("discount") String discount,
            @Field("picture") String picture
    );

    /**
     * Order generation for a one-time batch purchase.
     */
    @FormUrlEncoded
    @POST("batches_alt/generate_order")
    Call<RazorPayCourseOrderData> doPaymentBatch(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Month and year are primitive ints and always present.
     */
    @FormUrlEncoded
    @POST("batches_alt/generate_order")
    Call<RazorPayCourseOrderData> doPaymentSubBatch(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("month") int month,
            @Field("year") int year
    );

    /**
     * Verification body for a batch order.
     */
    @POST("batches_alt/verify_order")
    Call<GenericData> verifyOrderBatch(
            @Header("authorization") String header,
            @Body RazorPayVerifyOrderRequest razorPayVerifyOrderRequest
    );

    /**
     * Payment order body posted to batches_alt/buy2.
     */
    @POST("batches_alt/buy2")
    Call<GenericData> verifyPayTmPaymentBatch(
            @Header("authorization") String header,
            @Body PaytmOderData paytmOderData
    );


    /**
     * Checksum for a one-time batch purchase.
     */
    @FormUrlEncoded
    @POST("batches_alt/buy1")
    Call<GenrateCheckSumData> getCheckSumOt(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id
    );

    /**
     * Checksum for a batch subscription with month and year.
     */
    @FormUrlEncoded
    @POST("batches_alt/buy1")
    Call<GenrateCheckSumData> getCheckSumSub(
            @Header("authorization") String header,
            @Field("batch_id") String batch_id,
            @Field("month") int month,
            @Field("year") int year
    );


    /**
     * Sends a JSON body to update_student_profile; updateProfileImageByTeacher posts form fields
     * to the same path.
     */
    @POST("user/update_student_profile")
    Call<GenericData> updateProfileByTeacher(
            @Header("authorization") String header,
            @Body ProfileUpdateRequest profileUpdateRequest
    );

    /**
     * Student profile; the same GET as parentsideprofile, parsed differently.
     */
    @GET("user_alt/profile")
    Call<StudentProfileResponse> userProfileResponseStudent(
            @Header("authorization") String header
    );

    /**
     * Student attendance batches for the profile screen.
     */
    @GET("attendance_alt/batches")
    Call<StudentProfileAttendanceResponse> userProfileAttendanceResponseStudent(
            @Header("authorization") String header
    );

    /**
     * Student payments for the profile screen.
     */
    @GET("fees_alt/payments")
    Call<StudentProfilePaymentsResponse> userProfilePaymentsResponseStudent(
            @Header("authorization") String header
    );

    /**
     * Student test results for the profile screen.
     */
    @GET("tests_alt/result_list")
    Call<StudentProfileTestResultsResponse> userProfileTestResultResponseStudent(
            @Header("authorization") String header
    );

    /**
     * Student purchases for the profile screen.
     */
    @GET("store_alt/purchases")
    Call<StudentProfilePurchasesResponse> userProfilePurchasesResponseStudent(
            @Header("authorization") String header
    );

    /**
     * remove_image is a primitive boolean and is always sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("user/update_student_profile")
    Call<GenericData> updateProfileImageByTeacher(
            @Header("authorization") String header,
            @Field("student_id") String student_id,
            @Field("remove_image") boolean remove_image
    );

    /**
     * Application package data from user_alt/apps.
     */
    @GET("user_alt/apps")
    Call<ApplicationPackageData> getAppsPackage(
            @Header("authorization") String header
    );

    /**
     * Copies a material to a target chapter and subject within the batch bid.
     */
    @FormUrlEncoded
    @POST("material/v2_copy_m/")
    Call<GenericData> copyStudyMaterial(
            @Header("authorization") String header,
            @Field("bid") String bid,
            @Field("mid") String mid,
            @Field("to_cid") String to_cid,
            @Field("to_sid") String to_sid
    );


    /**
     * Move needs both the source and the target chapter and subject.
     */
    @FormUrlEncoded
    @POST("material/v2_move_m/")
    Call<GenericData> moveStudyMaterial(
            @Header("authorization") String header,
            @Field("from_cid") String from_cid,
            @Field("from_sid") String from_sid,
            @Field("bid") String bid,
            @Field("mid") String mid,
            @Field("to_cid") String to_cid,
            @Field("to_sid") String to_sid
    );

    /**
     * Creates a group chat from a JSON body.
     */
    @POST("chat/new_group")
    Call<GenericData> createGroupChat(
            @Header("authorization") String header,
            @Body CreateGroupRequest createGroupRequest
    );

    /**
     * Edits a group chat from a JSON body.
     */
    @POST("chat/edit_group")
    Call<GenericData> editGroupChat(
            @Header("authorization") String header,
            @Body EditGroupRequest editGroupRequest
    );

    /**
     * Report for one material; materialReportDate adds a date field to the same path.
     */
    @FormUrlEncoded
    @POST("material/reports")
    Call<MaterialReportData> materialReport(
            @Header("authorization") String header,
            @Field("mid") String mid
    );

    /**
     * Same as materialReport plus a date.
     */
    @FormUrlEncoded
    @POST("material/reports")
    Call<MaterialReportData> materialReportDate(
            @Header("authorization") String header,
            @Field("mid") String mid,
            @Field("date") String date
    );

    /**
     * Updates teacher permissions with the same PermissionData used when creating a teacher.
     */
    @POST("user/update_permission")
    Call<GenericData> update_permission(
            @Header("authorization") String header,
            @Body PermissionData permissionData
    );

    /**
     * Sends no authorization header; the branch list is looked up by institute_code alone.
     */
    @FormUrlEncoded
    @POST("auth2/get_branches")
    Call<BranchData> get_branches(
            @Field("institute_code") String instituteCode
    );

    /**
     * saved is a primitive boolean, so both bookmarking and unbookmarking send an explicit value.
     */
    @FormUrlEncoded
    @POST("material_alt/bookmark")
    Call<ResponceClass> UpdateBookmarkStudent(
            @Header("authorization") String header,
            @Field("mid") String mid,
            @Field("saved") boolean saved
    );
}
