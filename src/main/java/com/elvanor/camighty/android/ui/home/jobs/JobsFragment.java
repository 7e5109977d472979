/*
 * Shows the jobs list and updates it from what JobsPresenter reports through JobsView. Loads start
 * from onCreateView, pull-to-refresh, the error retry button, scrolling near the end, and changes
 * to the filter tags. Presenter calls then switch the screen between the list, the empty view and
 * the error view. Any action that changes the filters first calls setUpRecycler, which empties the
 * adapter and resets the presenter's page counter before the list is asked for again. Job details
 * open for a result through the adapter callback, and that result goes back to the presenter.
 */
package com.elvanor.camighty.android.ui.home.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.TagsTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class JobsFragment extends Fragment implements JobsView, JobsAdapter.JobsCallback {

    private View view;
    private JobsPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView jobsRecyclerView;
    private RelativeLayout errorRelativeLayout;

    private LinearLayoutManager layoutManager;

    private JobsAdapter jobsAdapter;
    private Dialog dialog;

    public JobsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_jobs, container, false);

        // The presenter must exist before setJobsAdapter, because the scroll listener it installs
        // calls the presenter.
        presenter = new JobsPresenter(this);
        jobsRecyclerView = view.findViewById(R.id.fragment_jobs_recycler);
        errorRelativeLayout = view.findViewById(R.id.error_layout);

        setJobsAdapter();

        swipeRefreshLayout = view.findViewById(R.id.fragment_jobs_swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);

        // The refresh sets the presenter's from-refresh flag, resets its page counter and loads
        // through getJobsListApi. setJobsListOnRefresh is the view method that replaces the rows
        // instead of appending them.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setEnabled(true);
            presenter.setFromRefresh(true);
            presenter.resetPageCounter();
            presenter.getJobsListApi(AppUtil.getAuthToken());
        });



        // Initial load when the view is created.
        presenter.getJobsList(AppUtil.getAuthToken());

        // Retry hides the error view and turns pull-to-refresh back on, which setError switched
        // off, before loading again.
        view.findViewById(R.id.error_layout_retry_button).setOnClickListener(view -> {
            errorRelativeLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            presenter.getJobsList(AppUtil.getAuthToken());
        });

        // Clearing filters hides and empties the tag row, resets the list, clears the presenter's
        // filter fields and loads again.
        view.findViewById(R.id.fragment_jobs_clear_button).setOnClickListener(view -> {
            this.view.findViewById(R.id.fragment_jobs_filtered_list_layout).setVisibility(View.GONE);
            LinearLayout linearLayout = this.view.findViewById(R.id.fragment_jobs_filtered_list_tags_container);
            linearLayout.removeAllViews();
            setUpRecycler();
            presenter.clearFilterFields();
            presenter.getJobsList(AppUtil.getAuthToken());
        });

        return view;
    }

    private void setJobsAdapter() {

        jobsAdapter = new JobsAdapter(getActivity(), JobsFragment.this);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        jobsRecyclerView.setLayoutManager(layoutManager);
        jobsRecyclerView.setAdapter(jobsAdapter);
        // Bottom-menu mode makes the adapter open job details through this fragment's
        // startJobDetailsActivityForResult.
        jobsAdapter.setIsFromBottomMenu(true);
        jobsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // loadMore becomes true once the last loaded row is on screen. For example, 5
                // visible rows with the first at position 15 gives 20, which meets a total of 20.
                // The presenter also gets the scroll direction and whether the list can still
                // scroll down.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastItemsVisible = layoutManager.findFirstVisibleItemPosition();
                boolean loadMore = visibleItemCount + pastItemsVisible >= totalItemCount;
                presenter.loadMoreJobs(dy, !recyclerView.canScrollVertically(1), loadMore);
            }
        });

    }

    @Override
    public void onError(String message) {
        AppUtil.showAlert(getActivity(), getString(R.string.error), message, (dialog, which) -> {
            dialog.dismiss();
        });
    }

    @Override
    public void onNetworkError() {
        AppUtil.showAlert(getActivity(), getString(R.string.error), getString(R.string.error_network_error), (dialog, which) -> {
            dialog.dismiss();
        });
    }


    /**
     * Clears stored data and starts login in a new task that replaces the current one, so Back
     * cannot return here. The launch is marked with unauthorized_access set to true.
     */
    @Override
    public void openLoginActivityOnError() {
        AppUtil.clearSharedPrefData();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("unauthorized_access", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        // The dialog is kept so that hideLoading closes the same one. A second showLoading before
        // hideLoading replaces the reference.
        dialog = AppUtil.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);
    }

    /**
     * Toggles the progress layout inside the fragment's own view, independent of the dialog from
     * showLoading.
     */
    @Override
    public void showLoadingBelow() {
        view.findViewById(R.id.fragment_jobs_progress_bar_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingBelow() {
        view.findViewById(R.id.fragment_jobs_progress_bar_layout).setVisibility(View.GONE);
    }

    /**
     * Stops the refresh spinner and replaces the rows, because the adapter on its own only
     * appends.
     */
    @Override
    public void setJobsListOnRefresh(ArrayList<JobsResponse> jobsResponseArrayList) {
        view.findViewById(R.id.fragment_jobs_no_list_layout).setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.GONE);
        jobsRecyclerView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        jobsAdapter.clear();
        jobsAdapter.setJobsResponses(jobsResponseArrayList);
    }

    /**
     * Appends this page to the rows already shown.
     */
    @Override
    public void setJobsList(ArrayList<JobsResponse> jobsResponseArrayList) {
        view.findViewById(R.id.fragment_jobs_no_list_layout).setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.GONE);
        jobsRecyclerView.setVisibility(View.VISIBLE);
        jobsAdapter.setJobsResponses(jobsResponseArrayList);
    }

    @Override
    public void setNoJobsView() {

        errorRelativeLayout.setVisibility(View.GONE);
        jobsRecyclerView.setVisibility(View.GONE);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        view.findViewById(R.id.fragment_jobs_no_list_layout).setVisibility(View.VISIBLE);

    }

    /**
     * Switches off pull-to-refresh while the error view is up. The retry button turns it back on.
     */
    @Override
    public void setError() {
        view.findViewById(R.id.fragment_jobs_no_list_layout).setVisibility(View.GONE);
        jobsRecyclerView.setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void setRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Loads through the normal list path, not the refresh path, so the new rows are appended.
     */
    @Override
    public void loadMoreJobs() {
        presenter.getJobsList(AppUtil.getAuthToken());
    }

    @Override
    public void updateIsApplied(int position) {
        jobsAdapter.updateIsApplied(position);
    }

    /**
     * Rebuilds the tag row from scratch each time, with one TagsTextView per tag and a right
     * margin of 5 between tags.
     */
    @Override
    public void setFilterTagList(ArrayList<String> tagArrayList) {
        view.findViewById(R.id.fragment_jobs_filtered_list_layout).setVisibility(View.VISIBLE);
        LinearLayout linearLayout = view.findViewById(R.id.fragment_jobs_filtered_list_tags_container);
        linearLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 0, 5, 0);

        for (String tag : tagArrayList) {
            final TagsTextView textView = new TagsTextView(getActivity());
            textView.setText(tag);
            // Returns true for every event, so the tag consumes all touches. Only a release over
            // the right padding area removes the tag.
            textView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] screenLocation = new int[2];
                    textView.getLocationOnScreen(screenLocation);
                    // offset is the screen x where the right padding starts. For example, a tag at
                    // x 100 that is 200 wide with 40 right padding gives 260. A release at raw x
                    // 270 removes the tag, and one at 250 does not.
                    int offset = screenLocation[0] + textView.getWidth() - textView.getTotalPaddingRight();
                    if (event.getRawX() >= offset) {
                        // Touch landed on the right-hand (remove) area of the tag
                        presenter.removeItem(tag);
                        linearLayout.removeView(v);
                        // Hides the whole filter row once the last tag is gone.
                        if (linearLayout.getChildCount() == 0)
                            view.findViewById(R.id.fragment_jobs_filtered_list_layout).setVisibility(View.GONE);
                        setUpRecycler();
                        presenter.getJobsList(AppUtil.getAuthToken());
                        return true;
                    }
                }
                return true;
            });
            linearLayout.addView(textView, layoutParams);
        }

    }

    @Override
    public void startJobDetailsActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Results from job details go to the presenter, which decides what to update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.setData(requestCode, resultCode, data);
    }

    /**
     * Applies new filters: it empties the list and resets paging first, then stores the filters in
     * the presenter and loads.
     */
    @SuppressWarnings("unchecked")
    public void getFilteredJobs(HashMap<String, Object> filteredJobsHashMap) {
        setUpRecycler();
        presenter.checkFilterFields(filteredJobsHashMap);
        presenter.getJobsList(AppUtil.getAuthToken());

    }

    /**
     * Shows an empty list in place of the empty or error view and resets the page counter, so the
     * next load starts over.
     */
    private void setUpRecycler() {
        view.findViewById(R.id.fragment_jobs_no_list_layout).setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.GONE);
        jobsRecyclerView.setVisibility(View.VISIBLE);
        jobsAdapter.clear();
        presenter.resetPageCounter();
    }
}
