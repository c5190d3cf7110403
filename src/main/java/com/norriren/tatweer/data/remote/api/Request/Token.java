/*
 * Request payload pairing a user name and password with a token string; all three are fixed at
 * construction and only exposed through getters.
 */
package com.norriren.tatweer.data.remote.api.Request;

public class Token {
    private String user_name ;
    private String password ;
    private String token ;

    public Token(String user_name, String password, String token) {
        this.user_name = user_name;
        this.password = password;
        this.token = token;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
