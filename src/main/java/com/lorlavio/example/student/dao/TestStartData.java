package com.lorlavio.example.student.dao;

public class TestStartData {
    public static class TestBean {
    }
    public static class oldTest {
    }
}
