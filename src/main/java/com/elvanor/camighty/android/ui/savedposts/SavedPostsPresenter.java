/*
 * Fetches saved posts page by page, sends up- and down-votes, and turns results from the answers
 * screen into row updates on SavedPostsView. pageCounter is the next page to request. It starts at
 * 1, takes the server's next page after each successful response, and becomes -1 after the last
 * page. isMoreLoading stops a second load-more while one is pending. Network calls run on the IO
 * scheduler and deliver on the Android main thread. Load-more flows from loadMoreSavedPosts to
 * view.loadMoreSavedPosts, which calls getSavedPosts again.
 */
package com.elvanor.camighty.android.ui.savedposts;

import android.app.Activity;
import android.content.Intent;

import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.model.questionlist.QuestionListResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class SavedPostsPresenter extends BasePresenter {

    private static final String VOTES = "votes";
    /**
     * Values above 1 mean a later page is available, and -1 means no more pages.
     */
    private int pageCounter = 1;
    /**
     * Set when load-more is triggered and cleared in both onSuccess and onError of getSavedPosts,
     * so scrolling can trigger the next page afterwards.
     */
    private boolean isMoreLoading = false;
    private SavedPostsView view;

    SavedPostsPresenter(SavedPostsView view) {
        this.view = view;
    }

    public void getSavedPosts(String authToken) {

        // Later pages use the progress bar below the list, while page 1 (and any value of 1 or
        // less) uses the blocking dialog.
        if (pageCounter > 1)
            view.showLoadingBelow();
        else
            view.showLoading();

        RetrofitFactory.getCaAPI()
                .getSavedPosts(authToken, pageCounter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<QuestionListResponse>(view) {
                    @Override
                    protected void onSuccess(QuestionListResponse questionListResponse) {
                        isMoreLoading = false;

                        // pageCounter is not updated until further down, so this hides the same
                        // indicator that was shown before the request.
                        if (pageCounter > 1)
                            view.hideLoadingBelow();
                        else
                            view.hideLoading();

                        // An empty page after the first one leaves the current list unchanged;
                        // only an empty first page shows the empty state.
                        if (questionListResponse.getQuestionPostResponses().size() > 0) {
                            view.setSavedPosts(questionListResponse.getQuestionPostResponses());
                        } else if (pageCounter == 1)
                            view.setNoSavedPosts();

                        // -1 makes isMoreSavedPostsAvailable return false, so scrolling stops
                        // requesting pages.
                        if (!questionListResponse.isLastPage())
                            pageCounter = questionListResponse.getNextPage();
                        else
                            pageCounter = -1;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isMoreLoading = false;
                        if (pageCounter > 1)
                            view.hideLoadingBelow();
                        else
                            view.hideLoading();
                        // Any IOException, timeouts included, on the first page shows the retry
                        // layout; on later pages, and for other errors, CallbackWrapper's own
                        // onError handles it.
                        if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            if (pageCounter > 1)
                                super.onError(e);
                            else
                                view.setErrorForFirstPage();
                        } else
                            super.onError(e);
                    }
                });
    }

    public void loadMoreSavedPosts(int dy, boolean isLastScrollPosition, boolean isLastItemVisible) {
        // dy != 0 ignores onScrolled calls made without movement.
        if (dy != 0 && isLastScrollPosition && isLastItemVisible) {
            if (isMoreSavedPostsAvailable() && !isMoreLoading) {
                isMoreLoading = true;
                view.loadMoreSavedPosts();
            }
        }
    }

    private boolean isMoreSavedPostsAvailable() {
        // False before the first response (1) and after the last page (-1), so only a known next
        // page of 2 or more allows loading more.
        return pageCounter > 1;
    }

    public void getUpVotePostApi(String authToken, long questionId, final int position) {
        RetrofitFactory.getCaAPI()
                .upVotePost(authToken, questionId)
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getLong(VOTES);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                    @Override
                    protected void onSuccess(Long votes) {
                        // position is the one captured when the vote was sent, so it updates that
                        // row.
                        view.onSuccessUpVotePost(votes, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void getDownVotePostApi(String authToken, long questionId, final int position) {
        RetrofitFactory.getCaAPI()
                .downVotePost(authToken, questionId)
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getLong(VOTES);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                    @Override
                    protected void onSuccess(Long votes) {
                        view.onSuccessDownVotePost(votes, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void getData(int requestCode, int resultCode, Intent data) {
        // Only results with request code 9 and RESULT_OK are used; the row position defaults to 0
        // when the extra is missing.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("is_answered", false)) {
                // The comment count and the vote are updated before a possible removal below.
                // That way they target the row still at that position.
                view.updateCommentsCount(data.getIntExtra("position", 0),
                        data.getLongExtra("count",0));
            }
            if (data.getBooleanExtra("is_voted", false)) {
                // The returned post supplies the new vote total and the user's own vote for that
                // row.
                QuestionPostResponse postResponse = data.getParcelableExtra("question_key");
                view.updateVoteCount(data.getIntExtra("position", 0),
                        postResponse.getVotesCount(), postResponse.getMyVote());
            }
            // A missing "is_saved" extra counts as false, so the row at that position is removed.
            if (!data.getBooleanExtra("is_saved", false)) {
                view.updateSavedPostsList(data.getIntExtra("position", 0));
            }
        }
    }

    public void checkSavedPostsCount(int count) {
        // Called after each removal, so emptying the list by unsaving posts shows the empty state.
        if (count == 0)
            view.setNoSavedPosts();
    }
}
