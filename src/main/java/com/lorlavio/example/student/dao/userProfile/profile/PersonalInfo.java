package com.lorlavio.example.student.dao.userProfile.profile;

public class PersonalInfo {
}
