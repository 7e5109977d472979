/*
 * Screen callbacks for CommentsPresenter. Each setView call triggers either setCommentsRecycler or
 * setNoCommentsView, and vote results carry the new count and the row position to update.
 */
package com.elvanor.camighty.android.ui.profile.comments;

import com.elvanor.camighty.android.ui.base.BaseView;

public interface CommentsView extends BaseView {

    void setCommentsRecycler();

    void onSuccessUpVoteComment(Long noOfVotes, int position);

    void onSuccessDownVoteComment(Long noOfVotes, int position);

    void setNoCommentsView();
}
