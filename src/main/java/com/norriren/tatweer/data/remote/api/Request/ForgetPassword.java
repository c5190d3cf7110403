/*
 * Request payload carrying a single email address, fixed at construction.
 */
package com.norriren.tatweer.data.remote.api.Request;

public class ForgetPassword {
    private String email ;

    public ForgetPassword(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
