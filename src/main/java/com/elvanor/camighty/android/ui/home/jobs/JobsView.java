/*
 * Callbacks the jobs presenter drives: full-screen and bottom loading indicators, list delivery on
 * normal load and on refresh, empty and error states, filter tags, next-page requests and marking
 * one row applied.
 */
package com.elvanor.camighty.android.ui.home.jobs;

import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

interface JobsView extends BaseView {

    void showLoading();

    void hideLoading();

    void hideLoadingBelow();

    void showLoadingBelow();

    void setJobsList(ArrayList<JobsResponse> jobsList);

    void setError();

    void loadMoreJobs();

    void setNoJobsView();

    void setRefreshing();

    void setFilterTagList(ArrayList<String> filterTagList);

    void setJobsListOnRefresh(ArrayList<JobsResponse> jobsResponses);

    void updateIsApplied(int position);
}
