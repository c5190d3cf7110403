/*
 * Holds the template-list reply as a list of Template entries and returns the same list instance
 * it was given.
 */
package com.norriren.tatweer.data.remote.api.Response;

import java.util.ArrayList;

public class TemplateResponse {
    private ArrayList<Template> template;

    public TemplateResponse(ArrayList<Template> template) {
        this.template = template;
    }

    public ArrayList<Template> getTemplate() {
        return template;
    }
}
