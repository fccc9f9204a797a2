package com.lorlavio.example.student.dao.test;

public class TestAllStudentData {
    public static class TestsBean {
    }
}
