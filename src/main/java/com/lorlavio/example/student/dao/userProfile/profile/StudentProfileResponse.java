/*
 * Wraps a profile reply: a numeric code, a status string and a single User. Unlike User, it does
 * not implement Serializable.
 */
package com.lorlavio.example.student.dao.userProfile.profile;

public class StudentProfileResponse {

    private int code;
    private String status;
    private User user;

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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
