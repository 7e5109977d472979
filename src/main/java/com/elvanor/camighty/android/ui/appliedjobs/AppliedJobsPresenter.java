/*
 * Drives paging for the applied-jobs list. A single page counter starts at 1, moves to the
 * server's next page after each successful response, and becomes -1 after the last page. The
 * counter decides which loading indicator is used, whether an empty result shows the empty state,
 * and whether scrolling may load more. isMoreLoading blocks repeated scroll events from starting a
 * second request while one is in flight. Every response is delivered on the main thread before it
 * touches the view.
 */
package com.elvanor.camighty.android.ui.appliedjobs;

import com.elvanor.camighty.android.model.jobslist.JobsListResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class AppliedJobsPresenter extends BasePresenter {

    /**
     * Values greater than 1 mean a later page is pending. -1 means no pages remain.
     */
    private int pageCounter = 1;
    private boolean isMoreLoading = false;
    private AppliedJobsView view;

    AppliedJobsPresenter(AppliedJobsView view) {
        this.view = view;
    }

    /**
     * Every condition must hold: a real scroll, no room left to scroll down, the last item
     * reached, a further page existing, and no request already running.
     */
    public void loadMoreJobs(int dy, boolean isAtLast, boolean isLastCompletelyVisible) {
        if (dy != 0 && isAtLast && isLastCompletelyVisible && isMoreQuestionsAvailable() && !isMoreLoading) {
            isMoreLoading = true;
            view.loadMoreJobs();
        }
    }

    /**
     * False on the first page and after the last page (-1), so only pages 2 onward are loaded by
     * scrolling.
     */
    private boolean isMoreQuestionsAvailable() {
        return pageCounter > 1;
    }

    public void getAppliedJobs(String authToken) {

        // The first page blocks the screen with a dialog. Later pages show only the progress bar
        // below the list.
        if (pageCounter > 1) view.showLoadingBelow();
        else view.showLoading();

        RetrofitFactory.getCaAPI().getAppliedJobs(authToken, pageCounter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<JobsListResponse>(view) {
                    @Override
                    protected void onSuccess(JobsListResponse jobsListResponse) {
                        isMoreLoading = false;
                        // These checks read pageCounter before the update at the end of this
                        // method, so the indicator that is hidden matches the one that was shown.
                        if (pageCounter > 1) view.hideLoadingBelow();
                        else view.hideLoading();

                        if (jobsListResponse.getJobsResponses().size() > 0) {
                            view.setAppliedJobs(jobsListResponse.getJobsResponses());
                        } else {
                            // An empty later page changes nothing, so the items already loaded
                            // stay visible.
                            if (pageCounter == 1) view.setNoAppliedJobs();
                        }

                        // For example, a response with next page 3 stores 3. A last-page response
                        // stores -1 and stops further paging.
                        if (!jobsListResponse.isLastPage())
                            pageCounter = jobsListResponse.getNextPage();
                        else pageCounter = -1;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading flag is reset and the counter is left unchanged, so
                        // scrolling to the end again repeats the same page.
                        isMoreLoading = false;
                        if (pageCounter > 1) view.hideLoadingBelow();
                        else view.hideLoading();

                        // A network failure on the first page shows the retry layout. On later
                        // pages, and for other errors, the base wrapper handles it.
                        if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            if (pageCounter > 1) super.onError(e);
                            else view.setErrorForFirstPage();
                        } else super.onError(e);
                    }
                });
    }

}
