/*
 * Screen contract driven by AnswersPresenter: each method is a display or navigation command,
 * often issued inside network callbacks delivered on the main thread. Counts arrive as
 * preformatted strings. Vote callbacks carry a row position, so the implementation updates a
 * single list entry.
 */
package com.elvanor.camighty.android.ui.answers;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

interface AnswersView extends BaseView {

    void finishCurrentActivity();

    void hideLoading();

    /**
     * Both result methods receive the answered flag; the presenter calls setReturnIntent when an
     * answer was posted and setIntent otherwise.
     */
    void setIntent(boolean isAnswered, boolean isVoted, boolean isPostSaved, QuestionPostResponse questionPostResponse);

    void setCommentCount(String commentCount);

    void setAnswerCount(String answerCount);

    void openHomeActivity();

    void setError();

    void setReturnIntent(boolean isAnswered, boolean isVoted, boolean isPostSaved, QuestionPostResponse questionPostResponse);

    void setQuestionTitle(String text);

    void setQuestionDescription(String text);

    void setPostedAnswer(AnswerPostResponse answerPostResponse);

    void openMemberVerificationActivity();

    void openPostAnswerActivity();

    void setUpVoteDownVoteImageView(boolean isUpVote, boolean isDownVote);

    void setVoteCount(String voteCount);

    void setAnswerList(ArrayList<AnswerPostResponse> commentList);

    void setFileAttachment(String attachmentUrl, int imageId);

    void setQuestionAttachment(String attachmentUrl);

    void setQuestionierProfile(String name, String timeStamp, String userType);

    void setQuestionierProfileImage(User questionier);

    void onSuccessUpVoteComment(long votes, int position);

    void onSuccessDownVoteComment(long votes, int position);

    void showAlert();

    void showLoading();

    void sharePost(String link);

    /**
     * Receives a drawable resource id, either the checked or the plain bookmark icon.
     */
    void setSavedIcon(int bookmarkChecked);

    void setUnsavedIconAndShowToast();

    void setSavedIconAndShowToast();
}
