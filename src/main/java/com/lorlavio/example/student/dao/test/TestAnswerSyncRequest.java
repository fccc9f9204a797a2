package com.lorlavio.example.student.dao.test;

public class TestAnswerSyncRequest {
    public static class AnswerData {
    }
}
