/*
 * Holds a tag's id, name and slug as Jackson reads them from JSON. TagsDao stores the same three
 * fields in the TAGS table.
 */
package com.elvanor.camighty.android.model.all;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A template tag; a greenDAO entity of the TAGS table, keyed by id.
 */
public class Tags {

    /**
     * A boxed Long, so null can mean the tag has no key yet; TagsDao then leaves the id unbound on
     * insert.
     */
    @JsonProperty("id")
    private Long id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("slug")
    private String slug;

    public Tags() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * TagsDao.readEntity builds rows with this constructor; any of the three values may be null.
     */
    public Tags(Long id, String name, String slug) {
        this.id = id;
        this.name = name;
        this.slug = slug;
    }

}
