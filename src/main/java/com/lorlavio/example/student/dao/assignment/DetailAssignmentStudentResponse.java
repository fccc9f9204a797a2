package com.lorlavio.example.student.dao.assignment;

public class DetailAssignmentStudentResponse {
}
