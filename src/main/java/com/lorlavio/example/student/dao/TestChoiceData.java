package com.lorlavio.example.student.dao;

public class TestChoiceData {
}
