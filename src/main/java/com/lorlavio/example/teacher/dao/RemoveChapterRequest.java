/*
 * Holds two single ids, bid and sid, and a list cid of string ids. The list is stored by
 * reference, so later edits to the caller's list also change this request.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class RemoveChapterRequest {

    private String bid;
    private String sid;
    private List<String> cid;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<String> getCid() {
        return cid;
    }

    public void setCid(List<String> cid) {
        this.cid = cid;
    }
}
