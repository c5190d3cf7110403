/*
 * Holds the body for sending a rating on an order and cannot change after construction. It pairs
 * the user's credentials with the order id, the rating value and a free-text comment, all as
 * strings.
 */
package com.norriren.tatweer.data.remote.api.Request;

public class Rating {
    private String user_name ;
    private String password ;
    private String order_id ;
    /**
     * No range or format is enforced here, and the value is sent exactly as given.
     */
    private String rating ;
    private String comment ;

    public Rating(String user_name, String password, String order_id, String rating, String comment) {
        this.user_name = user_name;
        this.password = password;
        this.order_id = order_id;
        this.rating = rating;
        this.comment = comment;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }
}
