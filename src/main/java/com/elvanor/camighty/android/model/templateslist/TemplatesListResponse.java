package com.elvanor.camighty.android.model.templateslist;

import com.elvanor.camighty.android.model.templates.Templates;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One page of templates with the paging fields.
 */
public class TemplatesListResponse {

    @JsonProperty("templates")
    private ArrayList<Templates> templatesArrayList;
    @JsonProperty("next_page")
    private int nextPage;
    @JsonProperty("last_page")
    private boolean lastPage;

    public TemplatesListResponse() {
    }

    public ArrayList<Templates> getTemplatesArrayList() {
        return templatesArrayList;
    }

    public void setTemplatesArrayList(ArrayList<Templates> templatesArrayList) {
        this.templatesArrayList = templatesArrayList;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
