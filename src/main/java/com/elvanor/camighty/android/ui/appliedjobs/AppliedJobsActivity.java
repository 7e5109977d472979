/*
 * Shows the signed-in user's applied jobs in a vertical list, loading them one page at a time
 * through AppliedJobsPresenter. onCreate asks for the first page with the stored auth token. Each
 * scroll event passes position flags to the presenter, which decides whether to fetch the next
 * page. The presenter then calls back into this activity to show or hide the full-screen dialog or
 * the bottom progress bar, fill the adapter, or switch to the empty or error layout.
 */
package com.elvanor.camighty.android.ui.appliedjobs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.home.jobs.JobsAdapter;
import com.elvanor.camighty.android.utils.AppUtil;

import java.util.ArrayList;

public class AppliedJobsActivity extends BaseActivity implements AppliedJobsView {

    private RecyclerView appliedJobsRecyclerView;
    private JobsAdapter jobsAdapter;
    private LinearLayoutManager layoutManager;
    private Dialog dialog;
    private AppliedJobsPresenter presenter;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_applied_jobs, container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter keeps the page counter and loading flag, so it is created once here and
        // kept for the activity's lifetime.
        presenter = new AppliedJobsPresenter(this);
        appliedJobsRecyclerView = findViewById(R.id.activity_applied_jobs_recycler);
        setCustomActionBar();
        setAppliedJobsAdapter();

        // Runs after the adapter is attached, so setAppliedJobs always finds a ready adapter.
        presenter.getAppliedJobs(AppUtil.getAuthToken());

        // Retry exists only for a failed first page. It hides the error layout and asks the
        // presenter again with the same, still unchanged page counter.
        findViewById(R.id.error_layout_retry_button).setOnClickListener(v -> {
            findViewById(R.id.error_layout).setVisibility(View.GONE);
            presenter.getAppliedJobs(AppUtil.getAuthToken());
        });
    }

    private void setAppliedJobsAdapter() {
        jobsAdapter = new JobsAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appliedJobsRecyclerView.setLayoutManager(layoutManager);
        appliedJobsRecyclerView.setAdapter(jobsAdapter);
        jobsAdapter.setIsFromBottomMenu(false);
        appliedJobsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts how far the visible window reaches. For example, first visible position 7
                // with 5 attached children gives 12.
                int lastItem = layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition();
                boolean isAtLast = !recyclerView.canScrollVertically(1);
                // True once that reach covers the whole adapter. With 12 items, a reach of 12
                // qualifies and 11 does not.
                boolean isLastCompletelyVisible = lastItem >= layoutManager.getItemCount();

                // dy is passed because RecyclerView also calls onScrolled with dx and dy of 0
                // after a layout pass. The presenter ignores those calls so that layout alone
                // never triggers a page load.
                presenter.loadMoreJobs(dy, isAtLast, isLastCompletelyVisible);
            }
        });
    }

    private void setCustomActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_applied_jobs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_applied_jobs));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void showLoading() {
        dialog = AppUtil.showLoading(this);
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);
    }

    @Override
    public void setAppliedJobs(ArrayList<JobsResponse> jobsResponses) {
        appliedJobsRecyclerView.setVisibility(View.VISIBLE);
        jobsAdapter.setJobsResponses(jobsResponses);
    }

    @Override
    public void setNoAppliedJobs() {
        appliedJobsRecyclerView.setVisibility(View.GONE);
        findViewById(R.id.activity_applied_jobs_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void setErrorForFirstPage() {
        appliedJobsRecyclerView.setVisibility(View.GONE);
        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingBelow() {
        findViewById(R.id.activity_applied_jobs_progress_bar_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Called by the presenter once scrolling reaches the end. It re-enters getAppliedJobs, which
     * by then holds the next page number.
     */
    @Override
    public void loadMoreJobs() {
        presenter.getAppliedJobs(AppUtil.getAuthToken());
    }

    @Override
    public void hideLoadingBelow() {
        findViewById(R.id.activity_applied_jobs_progress_bar_layout).setVisibility(View.GONE);
    }

}
