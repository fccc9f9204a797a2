package com.lorlavio.example.student.dao.test;

public class TestAnswerSyncRequestFinal {
}
