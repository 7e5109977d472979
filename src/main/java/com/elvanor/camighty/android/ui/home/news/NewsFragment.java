/*
 * Shows a paged, category-filtered news list with pull-to-refresh, a retry panel for network
 * errors and an empty-list panel. User actions (first load, refresh, scrolling to the bottom,
 * category change, retry) go to a NewsPresenter created in onCreateView. The presenter calls back
 * through NewsView to toggle loading indicators and to switch which of the list, error and empty
 * panels is visible. The host must be a HomeActivity, which receives the current category and
 * badge-hide calls through setCategoryForNewsListener. Every fetch uses selectedCategory, and a
 * category change goes through getNewsListOfSelectedCategory so the adapter and page counter are
 * reset first.
 */
package com.elvanor.camighty.android.ui.home.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.news.NewsResponse;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements NewsView {

    private NewsPresenter presenter;
    private Dialog dialog;
    private setCategoryForNewsListener listener;
    private View view;
    private RecyclerView newsRecyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Starts as a fresh Categories so the first fetch in onCreateView, and the presenter's getId()
     * call on it, never see null.
     */
    private Categories selectedCategory = new Categories();
    private RelativeLayout errorRelativeLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept as a field because the scroll listener reads child and item counts from it on every
     * scroll event.
     */
    private LinearLayoutManager layoutManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The assignment compiles only because HomeActivity is a setCategoryForNewsListener,
            // so any other host fails here at attach time.
            listener = ((HomeActivity) context);
        } catch (ClassCastException ex) {
            // Rethrown with the host's description so the failing host is named in the crash.
            throw new ClassCastException(context.toString() + " must implement FragmentCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news, container, false);
        // A new presenter comes with each view, so its page counter and flags start fresh whenever
        // the view is rebuilt.
        presenter = new NewsPresenter(this);
        newsRecyclerView = view.findViewById(R.id.fragment_news_recycler);
        errorRelativeLayout = view.findViewById(R.id.error_layout);
        // Must run after newsRecyclerView is found above, since it attaches the adapter and scroll
        // listener to it.
        setNewsAdapter();
        swipeRefreshLayout = view.findViewById(R.id.fragment_news_swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setEnabled(true);
            // The refresh flag must be set before the request, because the presenter reads it in
            // the response to choose the refresh callback, which clears the adapter before filling
            // it.
            presenter.setFromRefresh(true);
            presenter.resetPageCounter();
            // Calls the Api method directly rather than the wrapper, so no loading dialog is
            // shown; the swipe spinner shows progress instead.
            presenter.getNewsListOfSelectedCategoryApi(AppUtil.getAuthToken(), selectedCategory);
        });
        // The page counter is 1 here, so the presenter shows the full-screen loading dialog.
        presenter.getNewsListOfSelectedCategory(AppUtil.getAuthToken(), selectedCategory);
        view.findViewById(R.id.error_layout_retry_button).setOnClickListener(view -> {
            errorRelativeLayout.setVisibility(View.GONE);
            // Re-enabled because setError turned swipe off; the page counter is not reset, so
            // after a first-page failure it still asks for page 1.
            swipeRefreshLayout.setEnabled(true);
            presenter.getNewsListOfSelectedCategory(AppUtil.getAuthToken(), selectedCategory);
        });
        return view;
    }

    private void setNewsAdapter() {
        newsAdapter = new NewsAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newsRecyclerView.setLayoutManager(layoutManager);
        newsRecyclerView.setAdapter(newsAdapter);
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Example: 5 rows on screen, first visible position 15 and 20 items in all give 5
                // + 15 >= 20, so the last item counts as visible.
                boolean isLastItemVisible = (visibleItemCount + firstVisibleItemPosition >= totalItemCount);
                // canScrollVertically(1) being false means the list is at its bottom; the
                // presenter also requires dy != 0, so layout passes that report no movement never
                // trigger a load.
                presenter.loadMoreNews(dy, !recyclerView.canScrollVertically(1),
                        isLastItemVisible);
            }
        });
    }

    @Override
    public void showLoading() {
        dialog = AppUtil.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);
    }

    /**
     * Reached only from the presenter's load-more check, when the page counter is above 1, so the
     * bottom progress bar is shown rather than the dialog.
     */
    @Override
    public void loadMoreNews() {
        presenter.getNewsListOfSelectedCategory(AppUtil.getAuthToken(), selectedCategory);
    }

    /**
     * Called once the user's read count is written to Firestore; clears the stored update flag and
     * has the host hide the news badge.
     */
    @Override
    public void setUpdateCount() {
        AppUtil.setUpdateCount(false);
        listener.hideNewsBadgeForNews();
    }

    @Override
    public void setFilteredNewsList(ArrayList<NewsResponse> newsResponses) {
        view.findViewById(R.id.fragment_news_no_list_layout).setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.GONE);
        newsRecyclerView.setVisibility(View.VISIBLE);
        listener.setCategoryForNews(selectedCategory);
        newsAdapter.setNewsResponses(newsResponses);
    }

    @Override
    public void setFilteredNewsListOnRefresh(ArrayList<NewsResponse> newsResponses) {
        view.findViewById(R.id.fragment_news_no_list_layout).setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.GONE);
        newsRecyclerView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        // The old rows are still in the adapter when a refresh's first page arrives, so they are
        // dropped before the new page is set.
        newsAdapter.clear();
        listener.setCategoryForNews(selectedCategory);
        newsAdapter.setNewsResponses(newsResponses);
    }

    @Override
    public void setRefreshing() {
        // The presenter calls this after every failed request, so a failed pull-to-refresh does
        // not leave the spinner running.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setCategoryOnError() {
        listener.setCategoryForNews(selectedCategory);
    }

    @Override
    public void setError() {
        view.findViewById(R.id.fragment_news_no_list_layout).setVisibility(View.GONE);
        newsRecyclerView.setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.VISIBLE);
        // Swipe is disabled while the error panel shows, leaving the retry button as the way to
        // reload; retry turns it back on.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void setNoNewsView() {
        errorRelativeLayout.setVisibility(View.GONE);
        newsRecyclerView.setVisibility(View.GONE);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        listener.setCategoryForNews(selectedCategory);
        view.findViewById(R.id.fragment_news_no_list_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void openLoginActivityOnError() {
        AppUtil.clearSharedPrefData();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("unauthorized_access", true);
        // NEW_TASK with CLEAR_TASK drops the current activity stack, so Back from the login screen
        // does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showLoadingBelow() {
        // Bar under the list, used for pages after the first, in place of the blocking dialog.
        view.findViewById(R.id.fragment_news_progress_bar_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingBelow() {
        view.findViewById(R.id.fragment_news_progress_bar_layout).setVisibility(View.GONE);
    }

    /**
     * Called from outside this class; with a null or empty stored user the presenter skips the
     * Firestore update, but the list is still cleared and reloaded from page 1.
     */
    public void updateNewsReadCountOnFirebase() {
        String user = SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null);
        // The Firestore write is asynchronous, so the reload below starts without waiting for it.
        presenter.updateNewsReadCountOnFirebase(user);
        newsAdapter.clear();
        presenter.resetPageCounter();
        presenter.getNewsListOfSelectedCategory(AppUtil.getAuthToken(), selectedCategory);
    }

    @Override
    public void onError(String message) {
        AppUtil.showAlert(getActivity(), getString(R.string.error), message, (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onNetworkError() {
        AppUtil.showAlert(getActivity(), getString(R.string.error), getString(R.string.error_network_error), (dialog, which) -> dialog.dismiss());
    }

    /**
     * Switching category restarts paging: the new category is stored before the fetch so later
     * pages and refreshes use it, and the counter is reset so page 1 is requested with the full
     * loading dialog.
     */
    public void getNewsListOfSelectedCategory(Categories category) {
        view.findViewById(R.id.fragment_news_no_list_layout).setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.GONE);
        selectedCategory = category;
        newsAdapter.clear();
        presenter.resetPageCounter();
        presenter.getNewsListOfSelectedCategory(AppUtil.getAuthToken(), category);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog still showing when the view goes away mid-request, and drops the
        // reference so a later pass does not dismiss it again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Implemented by the host activity to learn which category is shown after each result and to
     * hide the news badge.
     */
    public interface setCategoryForNewsListener {

        void setCategoryForNews(Categories categories);

        void hideNewsBadgeForNews();

    }

}
