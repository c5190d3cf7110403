/*
 * Holds the login reply as a list of user records and returns the same list instance it was given.
 */
package com.norriren.tatweer.data.remote.api.Response;

import java.util.ArrayList;

public class LoginResponse {
    private ArrayList<UserResponse> login;

    public LoginResponse(ArrayList<UserResponse> login) {
        this.login = login;
    }

    public ArrayList<UserResponse> getLogin() {
        return login;
    }
}
