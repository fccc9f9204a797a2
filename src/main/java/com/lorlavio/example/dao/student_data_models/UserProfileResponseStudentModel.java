/*
 * Inherits all of UserProfileResponseData and adds or overrides nothing.
 */
package com.lorlavio.example.dao.student_data_models;

import com.lorlavio.example.dao.UserProfileResponseData;

public class UserProfileResponseStudentModel extends UserProfileResponseData {
}
