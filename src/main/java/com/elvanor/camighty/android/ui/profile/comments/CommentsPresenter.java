/*
 * Chooses between the comment list and the empty view, and sends up-vote and down-vote requests
 * for a comment. Each vote call makes the API request on an io thread and parses the response body
 * as JSON to read its "votes" number. It then delivers that number on the main thread to the view,
 * together with the row position the caller passed in. Failures go to CallbackWrapper's onError,
 * which is given the view so it can report through BaseView.
 */
package com.elvanor.camighty.android.ui.profile.comments;

import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class CommentsPresenter extends BasePresenter {

    private static final String VOTES = "votes";
    private CommentsView view;

    CommentsPresenter(CommentsView view) {
        this.view = view;
    }

    /**
     * A count of zero or less shows the empty view; only a positive count builds the list.
     */
    public void setView(int commentsCount) {
        if (commentsCount > 0) {
            view.setCommentsRecycler();
        } else {
            view.setNoCommentsView();
        }
    }

    void getUpVoteCommentApi(String authToken, long id, int position){
        // Because subscribeOn sits after map, the body is read and parsed on the io thread. A body
        // that is not JSON or has no "votes" field throws inside map, and RxJava routes that to
        // onError.
        RetrofitFactory.getCaAPI().upVoteComment(authToken, id)
                .map(responseBody -> new JSONObject(responseBody.string()).getLong(VOTES))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                    @Override
                    protected void onSuccess(Long noOfVotes) {
                        // The position captured from the method argument ties this count to the
                        // row that asked for the vote.
                        CommentsPresenter.this.view.onSuccessUpVoteComment(noOfVotes, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Works the same way as getUpVoteCommentApi, but uses the down-vote endpoint and the down-vote
     * callback.
     */
    void getDownVoteCommentApi(String authToken, long id, int position){
        RetrofitFactory.getCaAPI().downVoteComment(authToken, id)
                .map(responseBody -> new JSONObject(responseBody.string()).getLong(VOTES))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                    @Override
                    protected void onSuccess(Long noOfVotes) {
                        CommentsPresenter.this.view.onSuccessDownVoteComment(noOfVotes, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
