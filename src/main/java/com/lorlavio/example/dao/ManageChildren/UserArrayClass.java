/*
 * Wraps a list of User entries.
 */
package com.lorlavio.example.dao.ManageChildren;

import java.util.ArrayList;

public class UserArrayClass {

    /**
     * Starts as an empty list, so getUsers is non-null unless setUsers(null) is called.
     */
    private ArrayList<User> users = new ArrayList<>();

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }
}
