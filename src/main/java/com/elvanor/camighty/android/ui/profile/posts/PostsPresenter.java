/*
 * Holds the logic behind the profile posts list: choosing between the list and the empty state,
 * sending up and down votes, and reading results returned from another screen. Each vote call runs
 * on an io thread and delivers on the main thread. It parses the "votes" number out of the JSON
 * body, then calls the view with the row position it was given. getData reads extras from the
 * returned intent and forwards a comment count or vote state for the given row.
 */
package com.elvanor.camighty.android.ui.profile.posts;

import android.app.Activity;
import android.content.Intent;

import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

class PostsPresenter extends BasePresenter {

    private PostsView view;

    private static final String VOTES = "votes";

    PostsPresenter(PostsView view) {
        this.view = view;
    }

    /**
     * Any positive size shows the list, and zero shows the empty layout; each call makes exactly
     * one view callback.
     */
    public void setView(int arraySize) {
        if (arraySize > 0) {
            view.setPostsRecycler();
        } else {
            view.setNoPostsView();
        }
    }

    public void getUpVotePostApi(String authToken, long postID, int itemPosition) {
        // The body is read as text and its "votes" field is taken as a long. A body without that
        // field makes JSONObject throw inside map, so the stream ends in onError instead of
        // onSuccess. Network work and parsing run on the io scheduler, and the callbacks run on
        // the main thread so the view can touch widgets.
        RetrofitFactory.getCaAPI().upVotePost(authToken, postID).map(responseBody -> new JSONObject(responseBody.string()).getLong(VOTES))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                               @Override
                               protected void onSuccess(Long votes) {
                                   view.onSuccessUpVotePost(votes, itemPosition);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   super.onError(e);
                               }
                           }
                );
    }

    public void getDownVotePostApi(String authToken, long postID, int itemPosition) {
        // Same flow as the up vote, but the parsed total goes to onSuccessDownVotePost.
        RetrofitFactory.getCaAPI().downVotePost(authToken, postID).map(responseBody -> new JSONObject(responseBody.string()).getLong(VOTES))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                               @Override
                               protected void onSuccess(Long votes) {
                                   view.onSuccessDownVotePost(votes, itemPosition);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   super.onError(e);
                               }
                           }
                );
    }

    public void getData(int requestCode, int resultCode, Intent data) {
        // Only request code 9 together with RESULT_OK is handled; cancelled results or other codes
        // are ignored.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            // The two checks are independent, so one result can update both the comments and the
            // votes of the same row; a missing position defaults to row 0.
            if (data.getBooleanExtra("is_answered", false)) {
                view.updateCommentsCount(data.getIntExtra("position", 0), data.getLongExtra("count", 0));
            }
            if (data.getBooleanExtra("is_voted", false)) {
                // The returned post supplies the new vote count and the user's own vote string.
                QuestionPostResponse questionPostResponse = data.getParcelableExtra("question_key");
                view.updateVoteCount(data.getIntExtra("position", 0), questionPostResponse.getVotesCount(), questionPostResponse.getMyVote());
            }
        }
    }
}
