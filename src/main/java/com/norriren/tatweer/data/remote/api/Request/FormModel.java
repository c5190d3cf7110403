/*
 * Holds the body for submitting a filled template form and cannot change after construction. It
 * carries the user's credentials, the template and client ids, a location as latitude/longitude
 * strings, and the form contents in one string.
 */
package com.norriren.tatweer.data.remote.api.Request;

public class FormModel {
    private String user_name ;
    private String password ;
    private String temp_id ;
    private String client_id ;
    private String lat ;
    private String lng ;
    /**
     * The whole form payload is one string rather than structured fields, so this class applies no
     * format to it.
     */
    private String data ;

    public FormModel(String user_name, String password, String temp_id, String client_id, String lat, String lng, String data) {
        this.user_name = user_name;
        this.password = password;
        this.temp_id = temp_id;
        this.client_id = client_id;
        this.lat = lat;
        this.lng = lng;
        this.data = data;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public String getTemp_id() {
        return temp_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getData() {
        return data;
    }
}
