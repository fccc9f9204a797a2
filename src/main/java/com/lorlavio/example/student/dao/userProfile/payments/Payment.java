package com.lorlavio.example.student.dao.userProfile.payments;

public class Payment {
}
