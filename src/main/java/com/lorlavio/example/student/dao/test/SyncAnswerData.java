package com.lorlavio.example.student.dao.test;

public class SyncAnswerData {
    public static class DataBean {
    }
}
