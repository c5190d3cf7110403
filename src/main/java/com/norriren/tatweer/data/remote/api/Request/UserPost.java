/*
 * Holds the profile body used by both the registration and the profile-edit requests. It carries
 * credentials, contact details, a postal address, a location as latitude/longitude strings, an
 * image string and a parent value. Every field is a String that is set in the one constructor and
 * only read through getters, so a changed profile means building a new instance.
 */
package com.norriren.tatweer.data.remote.api.Request;

public class UserPost {
    private String user_name ;
    private String password ;
    private String client_name ;
    private String title ;
    private String company ;
    private String email ;
    private String phone ;
    private String image ;
    private String street_address ;
    private String city ;
    private String state ;
    private String postal ;
    private String country ;
    /**
     * Coordinates travel as strings, so nothing parses or range-checks them before sending.
     */
    private String lat ;
    private String lng ;
    private String parent ;

    /**
     * All sixteen arguments are positional Strings, so the compiler cannot catch two swapped
     * values. Pass them in the exact order of the parameter list, for example street_address
     * before city, state, postal and country.
     */
    public UserPost(String user_name, String password, String client_name, String title,
                    String company, String email, String phone, String image,
                    String street_address, String city, String state,
                    String postal, String country, String lat, String lng, String parent) {
        this.user_name = user_name;
        this.password = password;
        this.client_name = client_name;
        this.title = title;
        this.company = company;
        this.email = email;
        this.phone = phone;
        this.image = image;
        this.street_address = street_address;
        this.city = city;
        this.state = state;
        this.postal = postal;
        this.country = country;
        this.lat = lat;
        this.lng = lng;
        this.parent = parent;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getTitle() {
        return title;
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

    public String getImage() {
        return image;
    }

    public String getStreet_address() {
        return street_address;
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

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getParent() {
        return parent;
    }
}
