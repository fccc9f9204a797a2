/*
 * Holds one token string, stored and returned unchanged with no parsing or check.
 */
package com.lorlavio.example.dao.parent_login_response;

public class Data {

    private String jwttoken;

    public String getJwttoken() {
        return jwttoken;
    }

    public void setJwttoken(String jwttoken) {
        this.jwttoken = jwttoken;
    }
}
