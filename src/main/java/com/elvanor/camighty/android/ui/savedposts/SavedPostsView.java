/*
 * Callbacks that SavedPostsPresenter uses to drive the saved-posts screen: a dialog for the first
 * page and a bottom bar for later ones, the list, empty and error states, single-row vote and
 * comment updates, and requests to load more or remove a row.
 */
package com.elvanor.camighty.android.ui.savedposts;

import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

public interface SavedPostsView extends BaseView {
    void showLoadingBelow();

    void hideLoadingBelow();

    void showLoading();

    void hideLoading();

    void setSavedPosts(ArrayList<QuestionPostResponse> questionPostResponses);

    void setNoSavedPosts();

    void onSuccessUpVotePost(long votes, int position);

    void onSuccessDownVotePost(long votes, int position);

    void updateCommentsCount(int position, long count);

    /**
     * Asks the screen to fetch the next page.
     */
    void loadMoreSavedPosts();

    void updateSavedPostsList(int position);

    void setErrorForFirstPage();

    void updateVoteCount(int position, long votesCount, String myVote);
}
