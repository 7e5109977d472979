/*
 * Screen callbacks that the home posts presenter drives: list results, loading indicators, vote
 * and comment count updates, verification prompts and navigation. It extends BaseView so it can be
 * passed to CallbackWrapper.
 */
package com.elvanor.camighty.android.ui.home.posts;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

public interface HomePostsView extends BaseView {

    void onSuccessUpVotePost(Long votes, int position);

    void onSuccessDownVotePost(Long votes, int position);

    void checkVerificationStatus();

    void updateCommentsCount(int position, long count);

    void updateVoteCount(int position, long votesCount, String myVote);

    void showLoading();

    void hideLoading();

    void setFilteredQuestionList(ArrayList<QuestionPostResponse> questionPostResponse);

    /**
     * Receives the results of a load that was started with isFromRefresh set.
     */
    void setFilteredQuestionListForRefresh(ArrayList<QuestionPostResponse> questionPostResponse);

    void setError();

    void setEmptyError();

    void setRefreshing();

    /**
     * Asks the screen to start the next page. The presenter has already set its loading flag when
     * this is called.
     */
    void loadMoreQuestions();

    void setPostedQuestion(QuestionPostResponse questionPostResponse);

    void showLoadingBelow();

    void hideLoadingBelow();

    void setNoPostsView();

    void setSnackbarForPending();

    void setSnackbarForUploaded();

    void setSnackbarForRejected();

    void resetFAB();

    void openMemberVerificationActivityAndShowToast();

    void showAlert();

    void openQuestionActivity();

    void setCategoryOnError();

    void onSuccessWelcome(User user);
}
