/*
 * Carries one phone number, supplied through the only constructor; there is no no-argument
 * constructor, so the value must be given at creation and can be replaced later through the
 * setter.
 */
package com.lorlavio.example.dao.ManageChildren;

public class AddChildrenByParent {

    private String phone_number;

    public AddChildrenByParent(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
