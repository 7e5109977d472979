/*
 * One page of jobs that Jackson decodes from the jobs, next_page and last_page keys. It pairs the
 * list with two paging markers: the number of the next page and a flag for the last page.
 */
package com.elvanor.camighty.android.model.jobslist;

import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class JobsListResponse {

    @JsonProperty("jobs")
    private ArrayList<JobsResponse> jobsResponses;

    @JsonProperty("next_page")
    private int nextPage;

    @JsonProperty("last_page")
    private boolean lastPage;

    /**
     * Jackson needs this no-argument constructor. Keys missing from the JSON leave Java defaults:
     * a null list, nextPage 0 and lastPage false.
     */
    public JobsListResponse() {
    }

    public JobsListResponse(ArrayList<JobsResponse> jobsResponses, int nextPage, boolean lastPage) {
        this.jobsResponses = jobsResponses;
        this.nextPage = nextPage;
        this.lastPage = lastPage;
    }

    public ArrayList<JobsResponse> getJobsResponses() {
        return jobsResponses;
    }

    public void setJobsResponses(ArrayList<JobsResponse> jobsResponses) {
        this.jobsResponses = jobsResponses;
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
