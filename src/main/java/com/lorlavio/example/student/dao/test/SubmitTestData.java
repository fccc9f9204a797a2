package com.lorlavio.example.student.dao.test;

public class SubmitTestData {
    public static class ResultBean {
    }
}
