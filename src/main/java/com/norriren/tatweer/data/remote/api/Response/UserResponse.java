/*
 * Holds one user record from the login reply: id, expiry fields, contact and address details,
 * image, title, location and a validity value, all strings. The image is the only field that can
 * change after construction. Equality works by serializing both objects to JSON with Gson and
 * comparing the text, so two records are equal when their serialized fields match.
 */
package com.norriren.tatweer.data.remote.api.Response;

import com.google.gson.Gson;

public class UserResponse {
    private String id;
    private String expire;
    private String expire_date;
    private String client_name;
    private String company;
    private String email;
    private String phone;
    private String street_address1;
    private String city;
    private String state;
    private String postal;
    private String country;
    private String image ;
    private String title ;
    private String lat ;
    private String lng ;
    private String valid ;

    public UserResponse(String id, String expire, String expire_date, String client_name, String company, String email,
                        String phone, String street_address1, String city, String state, String postal, String country, String image, String title, String lat, String lng, String valid) {
        this.id = id;
        this.expire = expire;
        this.expire_date = expire_date;
        this.client_name = client_name;
        this.company = company;
        this.email = email;
        this.phone = phone;
        this.street_address1 = street_address1;
        this.city = city;
        this.state = state;
        this.postal = postal;
        this.country = country;
        this.image = image;
        this.title = title;
        this.lat = lat;
        this.lng = lng;
        this.valid = valid;
    }

    public String getId() {
        return id;
    }

    public String getExpire() {
        return expire;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreet_address1() {
        return street_address1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostal() {
        return postal;
    }

    public String getCountry() {
        return country;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getValid() {
        return valid;
    }

    /**
     * This is the only setter, so the image can be replaced after the record is built. equals then
     * compares against the new value.
     */
    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public boolean equals(Object obj) {
        // Gson.toJson(null) yields "null", so comparing with null returns false. An object of
        // another class with the same field names and values serializes the same way and also
        // compares equal. Two records that differ only in image serialize differently and are
        // unequal.
        Gson gson = new Gson() ;
        String json = gson.toJson(this) ;
        String json2 = gson.toJson(obj) ;
        return json.equals(json2);
    }
}
