/*
 * Shows the user's saved question posts in a vertical list that is filled page by page through
 * SavedPostsPresenter, which reports back through the SavedPostsView methods. onCreate builds the
 * presenter, the toolbar and the list, then asks for the first page. Each scroll reports list
 * position to the presenter, which decides whether to call loadMoreSavedPosts and fetch the next
 * page. Vote taps and answer-screen results from the adapter rows go to the presenter, and its
 * replies update single rows, remove unsaved posts or switch to the empty or error layout.
 */
package com.elvanor.camighty.android.ui.savedposts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.home.posts.QuestionAndAnswerAdapter;
import com.elvanor.camighty.android.utils.AppUtil;

import java.util.ArrayList;

/**
 * Implements both the presenter's view callbacks and the adapter's row callbacks, so the same
 * instance is handed to the presenter and to the adapter.
 */
public class SavedPostsActivity extends BaseActivity implements SavedPostsView, QuestionAndAnswerAdapter.QuestionAndAnswerCallback {

    private RecyclerView savedPostsRecyclerView;
    private QuestionAndAnswerAdapter savedPostsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the dialog returned by AppUtil.showLoading so hideLoading closes that same dialog.
     */
    private Dialog dialog;
    private SavedPostsPresenter presenter;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_saved_posts, container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before the scroll listener is attached and before the first
        // fetch, because both call into it.
        presenter = new SavedPostsPresenter(this);
        savedPostsRecyclerView = findViewById(R.id.activity_saved_posts_recycler);
        setCustomActionBar();
        setSavedPostsAdapter();
        presenter.getSavedPosts(AppUtil.getAuthToken());

        // Retry hides the error layout and repeats the request with the presenter's current page
        // counter; the error layout is only shown by setErrorForFirstPage.
        findViewById(R.id.error_layout_retry_button).setOnClickListener(view -> {
            findViewById(R.id.error_layout).setVisibility(View.GONE);
            presenter.getSavedPosts(AppUtil.getAuthToken());
        });
    }

    private void setSavedPostsAdapter() {
        // The activity serves as both constructor arguments; the second one receives the vote and
        // answer-screen callbacks implemented below.
        savedPostsAdapter = new QuestionAndAnswerAdapter(this, this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        savedPostsRecyclerView.setLayoutManager(layoutManager);
        savedPostsRecyclerView.setAdapter(savedPostsAdapter);
        savedPostsAdapter.setIsFromQA(true);
        savedPostsAdapter.setIsFromMenu(true);

        savedPostsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The three layout counts tell whether the last row is on screen. For example, 5
                // visible rows starting at position 15 of 20 give 15 + 5 = 20 >= 20, which counts
                // as visible.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                boolean isLastItemVisible = (visibleItemCount + firstVisibleItemPosition) >= totalItemCount;
                // canScrollVertically(1) is false once the list cannot move further down; the
                // presenter only loads more when the scroll moved, the bottom is reached and the
                // last row is visible.
                presenter.loadMoreSavedPosts(dy, !recyclerView.canScrollVertically(1), isLastItemVisible);
            }
        });
    }

    private void setCustomActionBar() {

        Toolbar toolbar = findViewById(R.id.activity_saved_posts_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.activity_saved_posts));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen, and the item is still passed to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getUpVotePostApi(long questionId, int position) {
        presenter.getUpVotePostApi(AppUtil.getAuthToken(), questionId, position);
    }

    @Override
    public void getDownVotePostApi(long questionId, int position) {
        presenter.getDownVotePostApi(AppUtil.getAuthToken(), questionId, position);
    }

    @Override
    public void getClickPromotedPostApi(long questionId) {

    }

    @Override
    public void startAnswersActivityForResult(Intent intent, int requestCode) {
        // The result of the started screen comes back through onActivityResult, which hands it to
        // the presenter.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showLoadingBelow() {
        findViewById(R.id.activity_saved_posts_progress_bar_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingBelow() {
        findViewById(R.id.activity_saved_posts_progress_bar_layout).setVisibility(View.GONE);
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
    public void setSavedPosts(ArrayList<QuestionPostResponse> questionPostResponses) {
        savedPostsRecyclerView.setVisibility(View.VISIBLE);
        // The list is made visible again because setNoSavedPosts or setErrorForFirstPage may have
        // hidden it earlier.
        savedPostsAdapter.setQuestionPostResponses(questionPostResponses);
    }

    @Override
    public void setNoSavedPosts() {
        savedPostsRecyclerView.setVisibility(View.GONE);
        // The empty-state layout is never hidden again in this class.
        findViewById(R.id.activity_saved_posts_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessUpVotePost(long votesCount, int position) {
        savedPostsAdapter.updateUpVoteCount(votesCount, position);
    }

    @Override
    public void onSuccessDownVotePost(long votesCount, int position) {
        savedPostsAdapter.updateDownVoteCount(votesCount, position);
    }

    @Override
    public void updateCommentsCount(int position, long count) {
        savedPostsAdapter.updateCommentsCount(position, count);
    }

    @Override
    public void loadMoreSavedPosts() {
        // Uses the presenter's page counter, which the previous successful response already
        // advanced to the next page.
        presenter.getSavedPosts(AppUtil.getAuthToken());
    }

    @Override
    public void updateSavedPostsList(int position) {
        savedPostsAdapter.deleteSavedPost(position);
        // Once the last row is removed, the count of 0 makes the presenter switch to the
        // empty-state layout.
        presenter.checkSavedPostsCount(savedPostsAdapter.getItemCount());
    }

    @Override
    public void setErrorForFirstPage() {
        savedPostsRecyclerView.setVisibility(View.GONE);
        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateVoteCount(int position, long votesCount, String myVote) {
        savedPostsAdapter.updateVoteCount(position, votesCount, myVote);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded, and the presenter itself filters by request and
        // result code.
        presenter.getData(requestCode, resultCode, data);
    }
}
