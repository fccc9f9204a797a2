/*
 * One callback passing a user id, a name and a list position.
 */
package com.lorlavio.example.Interface.fingerprint;

public interface StudentInterface {
    void updateStudentListView(String userId, String name, int position);
}
