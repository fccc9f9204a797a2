package com.lorlavio.example.student.dao.userProfile.testresults;

public class StudentProfileTestResultsResponse {
}
