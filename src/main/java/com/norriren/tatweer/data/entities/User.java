package com.norriren.tatweer.data.entities;

import com.norriren.tatweer.data.remote.api.Response.UserResponse;

/**
 * The signed-in user, kept as Gson JSON under the "user" preference: the login data plus the
 * credentials every API call sends.
 */
public class User {
    private UserResponse data;
    private String username;
    private String password;

    public User(UserResponse data, String username, String password) {
        this.data = data;
        this.username = username;
        this.password = password;
    }

    public UserResponse getData() {
        return data;
    }

    public void setData(UserResponse data) {
        this.data = data;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
