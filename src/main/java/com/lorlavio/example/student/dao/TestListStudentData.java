package com.lorlavio.example.student.dao;

public class TestListStudentData {
    public static class TestsBean {
    }
}
