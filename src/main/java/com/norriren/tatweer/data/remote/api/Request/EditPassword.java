/*
 * Holds the user name with the old and new passwords as the password-change request body. All
 * three are set once in the constructor and are only read afterward.
 */
package com.norriren.tatweer.data.remote.api.Request;

public class EditPassword {
    private String user_name ;
    private String old_password ;
    private String new_password ;
    public EditPassword(String user_name, String old_password, String new_password) {
        this.user_name = user_name;
        this.old_password = old_password;
        this.new_password = new_password;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getOld_password() {
        return old_password;
    }

    public String getNew_password() {
        return new_password;
    }
}
