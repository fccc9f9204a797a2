/*
 * Wraps a test results reply: a numeric code, a status string and a list of TestResults entries.
 * The list is null when the reply has none, so check it before reading its size or items.
 */
package com.lorlavio.example.student.dao.userProfile.testresults;

import java.util.ArrayList;

public class StudentProfileTestResultsResponse {

    private int code;
    private String status;
    private ArrayList<TestResults> testresults;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<TestResults> getTestresults() {
        return testresults;
    }

    public void setTestresults(ArrayList<TestResults> testresults) {
        this.testresults = testresults;
    }
}
