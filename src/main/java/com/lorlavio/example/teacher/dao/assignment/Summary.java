/*
 * Splits an assignment's students into those with a Submitted record and those without, the latter
 * as bare StudentId objects holding only id, name and image. Either list is null, not empty, when
 * its key is absent from the reply.
 */
package com.lorlavio.example.teacher.dao.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Summary {

    @SerializedName("submitted")
    @Expose
    private List<Submitted> submitted;
    @SerializedName("not_submitted")
    @Expose
    private List<Submitted.StudentId> notSubmitted;

    public List<Submitted> getSubmitted() {
        return submitted;
    }

    public void setSubmitted(List<Submitted> submitted) {
        this.submitted = submitted;
    }

    public List<Submitted.StudentId> getNotSubmitted() {
        return notSubmitted;
    }

    public void setNotSubmitted(List<Submitted.StudentId> notSubmitted) {
        this.notSubmitted = notSubmitted;
    }
}
