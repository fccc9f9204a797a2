/*
 * Holds the same test_id and mo_id as TestAnswerSyncRequest, but types its answers as
 * SyncAnswerData.DataBean.AnswersBean, so answers read from a SyncAnswerData can be set here
 * directly without conversion.
 */
package com.lorlavio.example.student.dao.test;

import java.util.List;

public class TestAnswerSyncRequestFinal {

    private String test_id;
    private String mo_id;
    private List<SyncAnswerData.DataBean.AnswersBean> answers;

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getMo_id() {
        return mo_id;
    }

    public void setMo_id(String mo_id) {
        this.mo_id = mo_id;
    }

    public List<SyncAnswerData.DataBean.AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<SyncAnswerData.DataBean.AnswersBean> answers) {
        this.answers = answers;
    }
}
