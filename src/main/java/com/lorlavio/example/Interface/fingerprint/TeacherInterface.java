/*
 * One callback, named for teachers, passing a user id, name and position.
 */
package com.lorlavio.example.Interface.fingerprint;

public interface TeacherInterface {
    void updateTeacherListView(String userId, String name, int position);
}
