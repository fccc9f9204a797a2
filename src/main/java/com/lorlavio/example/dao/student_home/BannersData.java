/*
 * Holds up to five home-screen banner strings. Gson's @SerializedName binds each JSON key,
 * student_home_banner_1 through student_home_banner_5, to the camelCase field with the same
 * number. The fields are independent: any key missing from the JSON leaves its field null, so
 * callers check each getter's result before using it.
 */
package com.lorlavio.example.dao.student_home;

import com.google.gson.annotations.SerializedName;

public class BannersData {

    /**
     * The annotation value, not the Java field name, must match the JSON key. Renaming the field
     * is safe only while this string is kept unchanged.
     */
    @SerializedName("student_home_banner_1")
    private String studentHomeBanner1;
    @SerializedName("student_home_banner_2")
    private String studentHomeBanner2;
    @SerializedName("student_home_banner_3")
    private String studentHomeBanner3;
    @SerializedName("student_home_banner_4")
    private String studentHomeBanner4;
    @SerializedName("student_home_banner_5")
    private String studentHomeBanner5;

    public String getStudentHomeBanner1() {
        return studentHomeBanner1;
    }

    public void setStudentHomeBanner1(String studentHomeBanner1) {
        this.studentHomeBanner1 = studentHomeBanner1;
    }

    public String getStudentHomeBanner2() {
        return studentHomeBanner2;
    }

    public void setStudentHomeBanner2(String studentHomeBanner2) {
        this.studentHomeBanner2 = studentHomeBanner2;
    }

    public String getStudentHomeBanner3() {
        return studentHomeBanner3;
    }

    public void setStudentHomeBanner3(String studentHomeBanner3) {
        this.studentHomeBanner3 = studentHomeBanner3;
    }

    public String getStudentHomeBanner4() {
        return studentHomeBanner4;
    }

    public void setStudentHomeBanner4(String studentHomeBanner4) {
        this.studentHomeBanner4 = studentHomeBanner4;
    }

    public String getStudentHomeBanner5() {
        return studentHomeBanner5;
    }

    public void setStudentHomeBanner5(String studentHomeBanner5) {
        this.studentHomeBanner5 = studentHomeBanner5;
    }
}
