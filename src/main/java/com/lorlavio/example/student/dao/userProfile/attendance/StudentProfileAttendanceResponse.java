package com.lorlavio.example.student.dao.userProfile.attendance;

public class StudentProfileAttendanceResponse {
}
