/*
 * Describes one template from the template list: its id, name, notes and icon, and two flags for
 * whether it has categories and products.
 */
package com.norriren.tatweer.data.remote.api.Response;

public class Template {
    private String id;
    private String template_name;
    private String template_notes;
    private String icon ;
    /**
     * Both flags are strings, not booleans, so callers have to compare their text. This class
     * gives them no meaning or default.
     */
    private String is_have_category ;
    private String is_have_product ;

    public Template(String id, String template_name, String template_notes, String icon, String is_have_category, String is_have_product) {
        this.id = id;
        this.template_name = template_name;
        this.template_notes = template_notes;
        this.icon = icon;
        this.is_have_category = is_have_category;
        this.is_have_product = is_have_product;
    }

    public String getId() {
        return id;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public String getTemplate_notes() {
        return template_notes;
    }

    public String getIcon() {
        return icon;
    }

    public String getIs_have_category() {
        return is_have_category;
    }

    public String getIs_have_product() {
        return is_have_product;
    }
}
