/*
 * Holds a status, an optional message and an int code, with three constructors for building it
 * with none, two or all three values.
 */
package com.lorlavio.example.dao.batches;

public class ResponceClass {

    private String status;
    private String message;
    /**
     * Reads 0 when built with the no-argument constructor.
     */
    private int code;

    public ResponceClass() {
    }

    /**
     * Leaves message null, so callers reading getMessage must allow for null.
     */
    public ResponceClass(String status, int code) {
        this.status = status;
        this.code = code;
    }

    public ResponceClass(String status, String message, int code) {
        this.status = status;
        this.message = message;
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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
