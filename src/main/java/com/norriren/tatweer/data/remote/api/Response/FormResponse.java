/*
 * Holds the result of posting a template form: the returned template value and order id, both
 * read-only strings.
 */
package com.norriren.tatweer.data.remote.api.Response;

public class FormResponse {
    private String template ;
    private String order_id ;

    public FormResponse(String template, String order_id) {
        this.template = template;
        this.order_id = order_id;
    }

    public String getTemplate() {
        return template;
    }

    public String getOrder_id() {
        return order_id;
    }
}
