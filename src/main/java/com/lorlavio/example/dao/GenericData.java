/*
 * Collects, in one flat class, fields that different exchanges may fill: a code and status,
 * several flags, ids for a request, subject and upload, a url, link, phone number, reason and
 * details. Each field is independent with a plain getter and setter, and nothing checks that any
 * combination is filled.
 */
package com.lorlavio.example.dao;

public class GenericData {

    /**
     * Unset, code reads 0 and every String field reads null.
     */
    private int code;
    private String status;
    /**
     * Every boolean here defaults to false, so a false value cannot tell an explicit false from a
     * field that was never set.
     */
    private boolean refresh;
    private boolean new_user;
    private boolean v2;
    /**
     * type is a String here, unlike the int type fields in other holders, so compare it with
     * equals, not ==.
     */
    private String type;
    private boolean pass;
    private String reason;
    private String request_id;
    private String subject_id;
    /**
     * url and link are separate fields; setting one leaves the other untouched.
     */
    private String url;
    private String upload_id;
    private String link;
    private String phone_number;
    private String details;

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

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public void setNew_user(boolean new_user) {
        this.new_user = new_user;
    }

    public boolean isV2() {
        return v2;
    }

    public void setV2(boolean v2) {
        this.v2 = v2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
