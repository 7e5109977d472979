/*
 * Callbacks the applied-jobs presenter uses to drive the screen: two loading indicators, list
 * content, an empty state and a first-page error state.
 */
package com.elvanor.camighty.android.ui.appliedjobs;

import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

interface AppliedJobsView extends BaseView {

    void showLoading();

    void hideLoading();

    void setAppliedJobs(ArrayList<JobsResponse> jobsResponses);

    void setNoAppliedJobs();

    void setErrorForFirstPage();

    void showLoadingBelow();

    /**
     * Asks the screen to fetch the next page. The presenter calls this only after its paging
     * checks pass.
     */
    void loadMoreJobs();

    void hideLoadingBelow();
}
