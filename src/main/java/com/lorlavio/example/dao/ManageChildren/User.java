/*
 * Holds a user's id, name and profile image string, all null until their setters run; each getter
 * returns the stored value unchanged.
 */
package com.lorlavio.example.dao.ManageChildren;

public class User {

    private String _id;
    private String name;
    private String profileimage;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }
}
