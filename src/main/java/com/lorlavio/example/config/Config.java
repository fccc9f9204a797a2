/*
 * Keeps app settings, session values, permission flags and cached lists in one private
 * SharedPreferences file named preferences, through static setter and getter pairs. init must run
 * first: it assigns the shared preferences and editor fields that every other method dereferences,
 * so any accessor called earlier throws NullPointerException. Every setter writes through the
 * single shared editor and persists with apply, which updates memory at once and writes to disk in
 * the background. savePreferences, clearPreferences and removeValueForKey use commit instead,
 * which blocks until the write finishes. Getters return a fixed default when a key is absent: an
 * empty string, false, zero or minus one depending on the key.
 */
package com.lorlavio.example.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class Config {

    /**
     * Public and static, so other code may read from it directly, but it is null until init runs.
     */
    public static SharedPreferences preferences;
    /**
     * One editor shared by all methods here, and apply or commit persists every pending edit on
     * it. A put made directly on this editor is therefore saved by the next setter call, even if
     * its caller never saves.
     */
    public static SharedPreferences.Editor editor;

    // initialize preferences
    public static void init(Context context) {
        // Every key in this class lives in this one file, so calling init again with another
        // Context still reaches the same stored values.
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    // save changes synchronously
    public static void savePreferences() {
        // commit runs on the calling thread and reports success as a boolean, which is discarded
        // here.
        editor.commit();
    }

    // clear all preferences
    public static void clearPreferences() {
        // clear removes every key, including those written by setters. When puts are pending on
        // the same editor, the clear is applied before them no matter which came first, so those
        // puts survive.
        editor.clear();
        savePreferences();
    }

    // remove value from the preferences using key
    public static void removeValueForKey(String key) {
        // A null or empty key is ignored and nothing is committed.
        if (TextUtils.isEmpty(key)) return;
        editor.remove(key);
        savePreferences();
    }

    //region * SAVE[INT, LONG, BOOLEAN, STRING] PREFERENCES AND GET[INT, LONG, BOOLEAN, STRING] FROM PREFERENCES

    public static void setBoardingId(String id){
        // Like every setter below, this writes a fixed literal key. Changing a key string makes
        // values saved under the old key unreachable, since each getter looks up only its own
        // literal.
        editor.putString("boarding_id",id).apply();
    }

    public static String getBoardingId(){
       return preferences.getString("boarding_id","");
    }

    public static void setIsBoarding(boolean isBoarding){
        editor.putBoolean("boarding",isBoarding).apply();
    }

    public static boolean getIsBoarding(){
        // Unlike the other boolean flags, this one defaults to true, so a fresh install or a
        // cleared store reports boarding until setIsBoarding(false) is stored.
        return preferences.getBoolean("boarding",true);
    }

    public static void setCurrentStudentId(String studentId){
        editor.putString("currentStudentId",studentId).apply();
    }

    public static String getCurrentStudentId(){
        // An empty string stands for no value. Callers should test for emptiness rather than null,
        // because the default is never null.
        return preferences.getString("currentStudentId","");
    }

    public static void setParentStudentId(String studentId){
        editor.putString("parentStudentId",studentId).apply();
    }

    public static String getParentStudentId(){
        return preferences.getString("parentStudentId","");
    }

    public static void setInstitudeImage(String image){
        // The stored key is institute_icon, not a name derived from the method.
        editor.putString("institute_icon",image).apply();
    }

    public static String getInstitudeImage(){
        return preferences.getString("institute_icon","");
    }

    public static void setInstituteName(String name){
        editor.putString("institute_name",name).apply();
    }

    public static String getInstituteName(){
        return preferences.getString("institute_name","");
    }

    public static void setInstitudeId(String id){
        editor.putString("institute_id",id).apply();
    }

    public static String getInstitudeId(){
        return preferences.getString("institute_id","");
    }

    public static void setInstituteAddress(String address){
        editor.putString("institute_add",address).apply();
    }

    public static String getInstituteAddress(){
        return preferences.getString("institute_add","");
    }

    public static void setJwtToken(String token){
        editor.putString("jwtToken",token).apply();
    }

    public static String getJwtToken(){
        // Returns "" when no token has been stored or after clearPreferences.
        return preferences.getString("jwtToken","");
    }

    public static void setFcmToken(String token){
        editor.putString("fcmToken",token).apply();
    }

    public static String getFcmToken(){
        return preferences.getString("fcmToken","");
    }

    public static void setBranchCode(String branchCode){
        editor.putString("branch_code",branchCode).apply();
    }

    public static String getBranchCode(){
        return preferences.getString("branch_code","");
    }

    public static void setUserType(String userType){
        editor.putString("type",userType).apply();
    }

    public static String getUserType(){
        return preferences.getString("type","");
    }

    public static void setNewDevice(boolean isNewDevice) {
        editor.putBoolean("new_device", isNewDevice).apply();
    }

    public static boolean getNewDevice() {
        // Stays false until a setter stores true, and clearPreferences resets it to false.
        return preferences.getBoolean("new_device", false);
    }

    public static void setNewDeviceRequest(boolean isNewDeviceRequest) {
        editor.putBoolean("new_device_request", isNewDeviceRequest).apply();
    }

    public static boolean getNewDeviceRequest() {
        return preferences.getBoolean("new_device_request", false);
    }

    public static void setRequestId(String id){
        editor.putString("request_id",id).apply();
    }

    public static String getRequestId(){
        return preferences.getString("request_id","");
    }

    public static void setRequestTime(long time){
        editor.putLong("time_request",time).apply();
    }

    public static long getRequestTime(){
        // Returns 0 when no request time has been saved. If the key ever held a non-long value,
        // getLong would throw ClassCastException instead.
        return preferences.getLong("time_request",0);
    }

    public static void setMobile(String phone){
        editor.putString("phone_number",phone).apply();
    }

    public static String getMobile(){
        return preferences.getString("phone_number","");
    }

    public static void setEmail(String email){
        editor.putString("email",email).apply();
    }

    public static String getEmail(){
        return preferences.getString("email","");
    }

    public static void setUserNo(String phone){
        // The key is teacher_no even though the method is named for the user. setUserName and
        // setUserImage likewise use the keys teacher_name and image_teacher.
        editor.putString("teacher_no",phone).apply();
    }

    public static String getUserNo(){
        return preferences.getString("teacher_no","");
    }

    public static void setUserName(String name){
        editor.putString("teacher_name",name).apply();
    }

    public static String getUserName(){
        return preferences.getString("teacher_name","");
    }

    public static void setUserId(String userId){
        editor.putString("user_id",userId).apply();
    }

    public static String getUserId(){
        return preferences.getString("user_id","");
    }

    public static void setUserImage(String image){
        editor.putString("image_teacher",image).apply();
    }

    public static String getUserImage(){
        return preferences.getString("image_teacher","");
    }

    public static void setSelectedBatchId(String batchId){
        editor.putString("select_batch",batchId).apply();
    }

    public static String getSelectedBatchId(){
        return preferences.getString("select_batch","");
    }

    public static void setSelectedBatchType(String batchType){
        editor.putString("batch_type",batchType).apply();
    }

    public static String getSelectedBatchType (){
        return preferences.getString("batch_type","");
    }

    public static void setSelectedBatchName(String batchName){
        editor.putString("select_batch_name",batchName).apply();
    }

    public static String getSelectedBatchName(){
        return preferences.getString("select_batch_name","");
    }

    public static void setSelectedBatchImage(String image){
        editor.putString("select_batch_image",image).apply();
    }

    public static String getSelectedBatchImage(){
        return preferences.getString("select_batch_image","");
    }

    public static void setIsEnrolledInBatch(boolean isEnrolled){
        editor.putBoolean("select_batch_enrolled",isEnrolled).apply();
    }

    public static boolean getIsEnrolledInBatch (){
        return preferences.getBoolean("select_batch_enrolled",false);
    }

    public static void setVideoToken(String token){
        editor.putString("video_token",token).apply();
    }

    public static String getVideoToken(){
        return preferences.getString("video_token","");
    }

    public static void setVideoChanel(String channel){
        editor.putString("video_chanel",channel).apply();
    }

    public static String getVideoChanel(){
        return preferences.getString("video_chanel","");
    }

    public static void setCurrentVideoId(String videoId){
        editor.putString("current_video_id",videoId).apply();
    }

    public static String getCurrentVideoId(){
        return preferences.getString("current_video_id","");
    }

    public static void setMaterialStudent(String list){
        // Lists are kept as single strings, and how they are encoded and parsed is left to the
        // callers.
        editor.putString("material_student",list).apply();
    }

    public static String getMaterialStudent(){
        return preferences.getString("material_student","");
    }

    public static void setStoreTeacher(String list){
        editor.putString("store_teacher",list).apply();
    }

    public static String getStoreTeacher(){
        return preferences.getString("store_teacher","");
    }

    public static void setStoreStudent(String list){
        editor.putString("store_student",list).apply();
    }

    public static String getStoreStudent(){
        return preferences.getString("store_student","");
    }

    public static void setStoreStudentTS(long timestamp){
        editor.putLong("store_student_ts",timestamp).apply();
    }

    public static long getStoreStudentTs(){
        // Defaults to 0, unlike the all-batch timestamps below, which default to -1. A caller that
        // treats -1 as never saved will not see that value here.
        return preferences.getLong("store_student_ts",0);
    }

    public static void setAllBatchStudent(String list){
        editor.putString("all_batch_student",list).apply();
    }

    public static String getAllBatchStudent(){
        return preferences.getString("all_batch_student","");
    }

    public static void setAllBatchStudentTs(long timestamp){
        editor.putLong("all_batch_student_ts",timestamp).apply();
    }

    public static long getAllBatchStudentTs(){
        // Returns -1 when no timestamp has been saved, so absence is distinguishable from a stored
        // 0.
        return preferences.getLong("all_batch_student_ts",-1);
    }

    public static void setAllBatchTeacher(String list){
        editor.putString("all_batch_teacher",list).apply();
    }

    public static String getAllBatchTeacher(){
        return preferences.getString("all_batch_teacher","");
    }

    public static void setAllBatchTeacherTs(long timestamp){
        editor.putLong("all_batch_teacher_ts",timestamp).apply();
    }

    public static long getAllBatchTeacherTs(){
        return preferences.getLong("all_batch_teacher_ts",-1);
    }

    public static void setEnrolledBatchStudent(String list){
        editor.putString("enrolled_batch_student",list).apply();
    }

    public static String getEnrolledBatchStudent(){
        return preferences.getString("enrolled_batch_student","");
    }

    public static void setTestsStudent(String list){
        editor.putString("test_student",list).apply();
    }

    public static String getTestsStudent(){
        return preferences.getString("test_student","");
    }

    public static void setIsAdmin(boolean status){
        // This permission flag and the ones below it default to false, so a missing key denies the
        // action until a setter stores true.
        editor.putBoolean("admin",status).apply();
    }

    public static boolean getIsAdmin(){
        return preferences.getBoolean("admin",false);
    }

    public static void setIsAnnouncementCreate(boolean status){
        editor.putBoolean("announcement_create",status).apply();
    }

    public static boolean getIsAnnouncementCreate(){
        return preferences.getBoolean("announcement_create",false);
    }

    public static void setIsUserManagement(boolean status){
        editor.putBoolean("user_management",status).apply();
    }

    public static boolean getIsUserManagement(){
        return preferences.getBoolean("user_management",false);
    }

    public static void setIsStoreManage(boolean status){
        editor.putBoolean("store_manage",status).apply();
    }

    public static boolean getIsStoreManage(){
        return preferences.getBoolean("store_manage",false);
    }

    public static void setIsBatchesEditCreate(boolean status){
        editor.putBoolean("batches_edit_create",status).apply();
    }

    public static boolean getIsBatchesEditCreate(){
        return preferences.getBoolean("batches_edit_create",false);
    }

    public static void setIsTestsCreate(boolean status){
        editor.putBoolean("tests_create",status).apply();
    }

    public static boolean getIsTestsCreate(){
        return preferences.getBoolean("tests_create",false);
    }

    public static void setIsAttendanceTake(boolean status){
        editor.putBoolean("attendance_take",status).apply();
    }

    public static boolean getIsAttendanceTake (){
        return preferences.getBoolean("attendance_take",false);
    }

    public static void setIsAttendanceReTake (boolean status){
        editor.putBoolean("attendance_retake",status).apply();
    }

    public static boolean getIsAttendanceReTake(){
        return preferences.getBoolean("attendance_retake",false);
    }

    public static void setIsLiveClassCreate(boolean status){
        editor.putBoolean("liveclass_create",status).apply();
    }

    public static boolean getIsLiveClassCreate(){
        return preferences.getBoolean("liveclass_create",false);
    }

    public static void setIsMaterialUpload(boolean status){
        editor.putBoolean("material_upload",status).apply();
    }

    public static boolean getIsMaterialUpload(){
        return preferences.getBoolean("material_upload",false);
    }

    public static void setIsMoney(boolean status){
        editor.putBoolean("money",status).apply();
    }

    public static boolean getIsMoney(){
        return preferences.getBoolean("money",false);
    }

    public static void setIsCreateEnquiry(boolean status){
        // The key is enquiry_management, while the method name speaks of creating.
        editor.putBoolean("enquiry_management",status).apply();
    }

    public static boolean getIsCreateEnquiry(){
        return preferences.getBoolean("enquiry_management",false);
    }

    public static void setIsAutoPlay(boolean status){
        editor.putBoolean("autoplay",status).apply();
    }

    public static boolean getIsAutoPlay(){
        return preferences.getBoolean("autoplay",false);
    }

    public static void setIsPlayOne(boolean status){
        // Stored under the key playall.
        editor.putBoolean("playall",status).apply();
    }

    public static boolean getIsPlayOne(){
        return preferences.getBoolean("playall",false);
    }

    public static void setIsMessageSound(boolean status){
        // With the vibrate flag below, this defaults to false, so a fresh install has both off
        // until set.
        editor.putBoolean("sound",status).apply();
    }

    public static boolean getIsMessageSound(){
        return preferences.getBoolean("sound",false);
    }

    public static void setIsMessageVibrate(boolean status){
        editor.putBoolean("vib",status).apply();
    }

    public static boolean getIsMessageVibrate(){
        return preferences.getBoolean("vib",false);
    }

    public static void setCurrentParentChildrenData(String list){
        // Replaces the whole stored string, and the getter returns it unchanged for the caller to
        // parse.
        editor.putString("current_parent_children_data",list).apply();
    }

    public static String getCurrentParentChildrenData(){
        return preferences.getString("current_parent_children_data","");
    }

    public static void setFpEnroll(boolean status){
        editor.putBoolean("fp_enroll",status).apply();
    }

    /**
     * Uses an is prefix instead of get, but otherwise reads the fp_enroll flag the same way, with
     * false as the default.
     */
    public static boolean isFpEnroll(){
        return preferences.getBoolean("fp_enroll",false);
    }

    public static void setmResumeWindow(int value){
        // Stored with putInt, so the key must be read with getInt. Reading it as a long would
        // throw ClassCastException.
        editor.putInt("mResumeWindow",value).apply();
    }

    public static int getmResumeWindow(){
       // Returns -1 when nothing is saved, which lets a caller tell a stored window index of 0
       // from no saved window.
       return preferences.getInt("mResumeWindow",-1);
    }

    public static void setmResumePosition(long value){
        editor.putLong("mResumePosition",value).apply();
    }

    public static long getmResumePosition(){
        // -1 likewise means no saved position, as opposed to a stored position of 0.
        return preferences.getLong("mResumePosition",-1);
    }

    public static void setAppOpenTime(long value){
        editor.putLong("appopentime",value).apply();
    }

    public static long getAppOpenTime(){
        // Returns -1 until an open time has been stored.
        return preferences.getLong("appopentime",-1);
    }

    public static void setNotificationCount(int value){
        // Overwrites the count rather than adding to it, so increasing it takes a get, an add and
        // a set. For example, reading 2 and storing 3.
        editor.putInt("notification_count",value).apply();
    }

    public static int getNotificationCount(){
        // Returns 0 when no count has been stored.
        return preferences.getInt("notification_count",0);
    }

    public static void setTicker(String value){
        editor.putString("ticker",value).apply();
    }

    public static String getTicker(){
        return preferences.getString("ticker","");
    }

    public static void setIsBiometricMode(boolean value){
        editor.putBoolean("biometric_mode",value).apply();
    }

    public static boolean getIsBiometricMode(){
        return preferences.getBoolean("biometric_mode",false);
    }

    public static void setSingleDeviceMode(boolean value){
        // The key is student_single_device, and a separate student_single_device_check flag is
        // kept by the pair below.
        editor.putBoolean("student_single_device",value).apply();
    }

    public static boolean getSingleDeviceMode(){
        return preferences.getBoolean("student_single_device",false);
    }

    public static void setSingleDeviceModeCheck(boolean value){
        editor.putBoolean("student_single_device_check",value).apply();
    }

    public static boolean getSingleDeviceModeCheck(){
        return preferences.getBoolean("student_single_device_check",false);
    }

    public static void setScreenShotMode(boolean value){
        // This protection flag and the ones below it default to false, so each one stays off until
        // a setter stores true.
        editor.putBoolean("screenshot_protection",value).apply();
    }

    public static boolean getScreenShotMode(){
        return preferences.getBoolean("screenshot_protection",false);
    }

    public static void setDeveloperMode(boolean value){
        editor.putBoolean("dev_mode_protection",value).apply();
    }

    public static boolean getDeveloperMode(){
        return preferences.getBoolean("dev_mode_protection",false);
    }

    public static void setEmulatorMode(boolean value){
        editor.putBoolean("emulator_protection",value).apply();
    }

    public static boolean getEmulatorMode(){
        return preferences.getBoolean("emulator_protection",false);
    }

    public static void setTestMinimizeMode(boolean value){
        editor.putBoolean("test_minimise_protection",value).apply();
    }

    public static boolean getTestMinimizeMode(){
        return preferences.getBoolean("test_minimise_protection",false);
    }

    public static void setAppPackageList(String list){
        // Stored under the bare key package. Any other method writing that key would overwrite
        // this list.
        editor.putString("package",list).apply();
    }

    public static String getAppPackageList(){
        return preferences.getString("package","");
    }

    public static void setTestWarnCount(int count){
        // Like the notification count, this stores the given number as is, so a caller that counts
        // warnings must read it, add one and store it again.
        editor.putInt("count_warn",count).apply();
    }

    public static int getTestWarnCount(){
        // Returns 0 when no warnings have been recorded or after clearPreferences.
        return preferences.getInt("count_warn",0);
    }

    //endregion


}
