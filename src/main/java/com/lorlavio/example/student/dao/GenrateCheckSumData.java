/*
 * Holds a checksum-generation response as a code, a status and a message string, with no logic of
 * its own.
 */
package com.lorlavio.example.student.dao;

public class GenrateCheckSumData {
    private int code;
    private String status;
    private String message;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
