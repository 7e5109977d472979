/*
 * Drives the question-and-answers screen: it loads one post with its comments, fills an
 * AnswersView from it, and sends votes, bookmark changes and new answers back through the view.
 * handleIntent starts the load, either by slug from a VIEW link or by numeric id from extras. Both
 * paths store the post in questionPostResponse and savePostId on success. Later calls such as
 * voting on the post, sharing, bookmarking and getQuestionierUser read that stored post, so they
 * rely on a load having finished first; checkVerificationStatus, checkIsPostSaved and
 * checkPositionValue test it for null. Network calls run on the io scheduler and deliver results
 * on the Android main thread, where the view is updated.
 */
package com.elvanor.camighty.android.ui.answers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.model.postresponse.PostResponse;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

class AnswersPresenter extends BasePresenter {

    /**
     * JSON keys read from server replies, and the labels shown in place of a number when a count
     * is zero or one.
     */
    private static final String ID = "id";
    private static final String VOTES = "votes";
    private static final String SUCCESS = "success";
    private static final String COMMENT = "Comment";
    private static final String COMMENTS = " Comments";
    private static final String VOTE = "Vote";

    /**
     * isVoted and isAnswered are handed back through the result intent in checkPositionValue, so
     * the opening screen learns whether a vote or an answer happened here.
     */
    private boolean isVoted;
    private boolean isAnswered;
    private AnswersView view;
    /**
     * Nothing here reassigns this, so a notification open always sets position to -1, which makes
     * checkPositionValue send the user home.
     */
    private int positionForNotification = -1;
    /**
     * List position of the post in the screen that opened this one; -1 means there is no list row
     * to return to.
     */
    public int position;
    private QuestionPostResponse questionPostResponse;
    /**
     * Post id used by savePost and deleteSavedPost; it is set from the requested id, or from the
     * loaded post after a deep link, whose request carried only a slug.
     */
    private long savePostId;

    AnswersPresenter(AnswersView view) {
        isVoted = false;
        this.view = view;
    }

    /**
     * Renders every part of the question header from the post, and is rerun after each load so the
     * bookmark, vote and count widgets match the server data.
     */
    void setQuestionView(QuestionPostResponse questionPostResponse) {
        if(questionPostResponse.checkIsPostSaved()) {
            view.setSavedIcon(R.drawable.ic_bookmark_checked);
        }
        else{
            view.setSavedIcon(R.drawable.ic_bookmark);
        }
        view.setQuestionierProfile(questionPostResponse.getUser().getName(), questionPostResponse.getCreatedAt(),
                questionPostResponse.getUser().getSubtitle());
        view.setQuestionierProfileImage(questionPostResponse.getUser());
        if (!TextUtils.isEmpty(questionPostResponse.getTitle())) {
            view.setQuestionTitle(questionPostResponse.getTitle());
        }
        if (!TextUtils.isEmpty(questionPostResponse.getDescription())) {
            view.setQuestionDescription(questionPostResponse.getDescription());
        }
        setAttachment(questionPostResponse.getAttachment(), questionPostResponse.getAttachmentType());
        setMyVote(questionPostResponse.getMyVote());
        setVoteCount(questionPostResponse.getVotesCount());
        setCommentsCount(questionPostResponse.getCommentsCount());
    }

    /**
     * An empty type with a URL is shown as an image, while "none" shows nothing. Known file types
     * get a matching icon, and any type not listed in the switch shows nothing.
     */
    private void setAttachment(String attachmentUrl, String attachmentType) {
        if (TextUtils.isEmpty(attachmentType) || attachmentType.equals("none")) {
            // Without a type, an attachment is shown as an image
            if (TextUtils.isEmpty(attachmentType) && !TextUtils.isEmpty(attachmentUrl)) {
                view.setQuestionAttachment(attachmentUrl);
            }
            return;
        }
        if (TextUtils.isEmpty(attachmentUrl)) {
            return;
        }
        switch (attachmentType) {
            case "xls":
                view.setFileAttachment(attachmentUrl, R.drawable.ic_xlsx);
                break;
            case "doc":
                view.setFileAttachment(attachmentUrl, R.drawable.ic_doc);
                break;
            case "pdf":
                view.setFileAttachment(attachmentUrl, R.drawable.ic_pdf);
                break;
            case "img":
                view.setQuestionAttachment(attachmentUrl);
                break;
        }
    }

    /**
     * Zero shows the word label instead of a number: 0 gives "Vote" and 12 gives "12".
     */
    private void setVoteCount(long voteCount) {
        if (voteCount != 0) {
            view.setVoteCount(String.valueOf(voteCount));
        } else {
            view.setVoteCount(VOTE);
        }
    }

    /**
     * The vote string picks the arrow highlights: "1" lights up, null or "0" lights neither, and
     * any other value, such as "-1", lights down.
     */
    private void setMyVote(String vote) {
        if (vote != null) {
            if (!vote.equals("0")) {
                if (vote.equals("1")) {
                    view.setUpVoteDownVoteImageView(true, false);
                } else {
                    view.setUpVoteDownVoteImageView(false, true);
                }
            } else {
                view.setUpVoteDownVoteImageView(false, false);
            }
        } else {
            view.setUpVoteDownVoteImageView(false, false);
        }
    }

    QuestionPostResponse getQuestion() {
        return questionPostResponse;
    }

    /**
     * Handles the result of the post-answer screen. On success the new answer is added to the list
     * and the local comment count rises by one without refetching, e.g. 4 becomes 5 and the label
     * reads "  5 Comments". data must be non-null when both codes match.
     */
    void getData(int requestCode, int resultCode, Intent data) {
        if (requestCode == AnswersActivity.POST_ANSWER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            isAnswered = true;
            AnswerPostResponse answerPostResponse = data.getParcelableExtra("answer");
            view.setPostedAnswer(answerPostResponse);
            questionPostResponse.setCommentsCount(questionPostResponse.getCommentsCount() + 1);
            setCommentsCount(questionPostResponse.getCommentsCount());
        }
    }

    /**
     * Remembers the list position before loading, so checkPositionValue can later return results
     * to the right row.
     */
    void getAnswersList(int position, long positionId, String token) {
        this.position = position;
        getAnswersApi(token, positionId);
    }

    @SuppressLint("CheckResult")
    private void getAnswersApi(String token, long postId) {
        // Stored before the request starts, so the id is known before the post arrives.
        savePostId = postId;
        view.showLoading();
        RetrofitFactory.getCaAPI()
                .getPost(token, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<PostResponse>(view) {
                    @Override
                    protected void onSuccess(PostResponse postResponse) {
                        questionPostResponse = postResponse.getPost();
                        setQuestionView(questionPostResponse);
                        // An empty comment list leaves the view's list untouched rather than
                        // setting it to empty.
                        if (postResponse.getComments().size() > 0) {
                            view.setAnswerList(postResponse.getComments());
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        // Network failures show the screen's own error state;
                        // SocketTimeoutException is itself an IOException. Other errors go to the
                        // shared CallbackWrapper handling.
                        if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            view.setError();
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    User getQuestionierUser() {
        return questionPostResponse.getUser();
    }

    /**
     * Votes on one comment by id. The reply body is parsed as JSON and only its "votes" number
     * reaches the view, with the row position so the view updates that row; a reply without that
     * key makes getLong throw, which ends in onError.
     */
    @SuppressLint("CheckResult")
    void getUpVoteCommentApi(String token, long id, int position) {
        RetrofitFactory.getCaAPI()
                .upVoteComment(token, id)
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getLong(VOTES);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                    @Override
                    protected void onSuccess(Long votesCount) {
                        view.onSuccessUpVoteComment(votesCount, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Same flow as the comment up-vote, reporting the new total through onSuccessDownVoteComment.
     */
    @SuppressLint("CheckResult")
    void getDownVoteCommentApi(String token, long id, final int position) {
        RetrofitFactory.getCaAPI()
                .downVoteComment(token, id)
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getLong(VOTES);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                    @Override
                    protected void onSuccess(Long votesCount) {
                        view.onSuccessDownVoteComment(votesCount, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Needs a loaded post, since the id comes from questionPostResponse. On success the new total
     * and the recomputed own vote are written into the post and redrawn. isVoted reflects only the
     * latest outcome, so a failure after a success clears it.
     */
    @SuppressLint("CheckResult")
    public void getUpVotePostApi(String token) {
        RetrofitFactory.getCaAPI()
                .upVotePost(token, questionPostResponse.getId())
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getLong(VOTES);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                    @Override
                    protected void onSuccess(Long votesCount) {
                        isVoted = true;
                        setVoteCount(votesCount);
                        questionPostResponse.setVotesCount(votesCount);
                        // The model works out the caller's new vote from its current one; the
                        // result is stored before setMyVote redraws from it.
                        String vote = questionPostResponse.validateMyVoteForUpVote();
                        questionPostResponse.setMyVote(vote);
                        setMyVote(questionPostResponse.getMyVote());
                    }

                    @Override
                    public void onError(Throwable e) {
                        isVoted = false;
                        super.onError(e);
                    }
                });
    }

    /**
     * Same flow as the post up-vote, using the model's down-vote rule.
     */
    @SuppressLint("CheckResult")
    public void getDownVotePostApi(String token) {
        RetrofitFactory.getCaAPI()
                .downVotePost(token, questionPostResponse.getId())
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getLong(VOTES);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {
                    @Override
                    protected void onSuccess(Long votesCount) {
                        isVoted = true;
                        setVoteCount(votesCount);
                        questionPostResponse.setVotesCount(votesCount);
                        String vote = questionPostResponse.validateMyVoteForDownVote();
                        questionPostResponse.setMyVote(vote);
                        setMyVote(questionPostResponse.getMyVote());
                    }

                    @Override
                    public void onError(Throwable e) {
                        isVoted = false;
                        super.onError(e);
                    }
                });
    }

    public long getCommentsCount() {
        return questionPostResponse.getCommentsCount();
    }

    /**
     * Fills two labels. The short one shows the word for zero. The long one always shows the
     * number and is plural only above one: 0 gives "  0 Comment", 1 gives "  1 Comment", 3 gives "
     * 3 Comments".
     */
    private void setCommentsCount(long count) {
        if (count > 0) {
            view.setCommentCount(String.valueOf(count));
        } else {
            view.setCommentCount(COMMENT);
        }
        if (count > 1) {
            view.setAnswerCount(String.valueOf("  " + count + COMMENTS));
        } else {
            view.setAnswerCount(String.valueOf("  " + count + " Comment"));
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * An empty userJson does nothing. The status is compared ignoring case: "pending" or "rejected"
     * leads to verification, and "uploaded" shows an alert. Any other status, or none, opens the
     * answer screen, but only once the post has loaded.
     */
    public void checkVerificationStatus(String userJson) {
        if (TextUtils.isEmpty(userJson)) {
            return;
        }
        // A status that is none of the listed values, including null, falls through to opening the
        // answer screen.
        User user = AppUtil.getUser(userJson);
        String verificationStatus = user.getVerificationStatus();
        if ("pending".equalsIgnoreCase(verificationStatus) || "rejected".equalsIgnoreCase(verificationStatus)) {
            view.openMemberVerificationActivity();
        } else if ("uploaded".equalsIgnoreCase(verificationStatus)) {
            view.showAlert();
        } else {
            if(questionPostResponse!=null) {
                view.openPostAnswerActivity();
            }
        }
    }

    /**
     * Needs a loaded post. Builds share text from the title, adds the description after a blank
     * line only when it is present, then appends a fixed invitation line.
     */
    public void shareData() {
        String text;
        if (!TextUtils.isEmpty(questionPostResponse.getDescription())) {
            text = questionPostResponse.getTitle() + "\n\n" + questionPostResponse.getDescription()
                    + "\n\nRecently I am using CAMighty platform to discuss case studies.Checkout " + "https://play.google.com/store/apps/details?id=com.elvanor.camighty.android";
        } else {
            text = questionPostResponse.getTitle() + "\n\nRecently I am using CAMighty platform to discuss case studies.Checkout " + "https://play.google.com/store/apps/details?id=com.elvanor.camighty.android";
        }
        view.sharePost(text);
    }

    /**
     * Chooses how to load. A VIEW action with a URI loads by the last path segment as a slug.
     * Otherwise the post_id extra is used, with position -1 for notification opens, or the
     * position extra, defaulting to 0, for list opens.
     */
    public void handleIntent(Intent intent, String token) {

        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String postSlug = data.getLastPathSegment();
            getAnswersApiForDeepLink(token, postSlug);
        } else if (intent.getBooleanExtra("is_from_notification", false)) {
            getAnswersList(positionForNotification, intent.getLongExtra("post_id", 0), token);
        } else {
            getAnswersList(intent.getIntExtra("position", 0), intent.getLongExtra("post_id", 0), token);
        }
    }

    @SuppressLint("CheckResult")
    private void getAnswersApiForDeepLink(String token, String postSlug) {
        view.showLoading();
        RetrofitFactory.getCaAPI()
                .getPostForDeepLink(token, postSlug)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<PostResponse>(view) {
                    @Override
                    protected void onSuccess(PostResponse postResponse) {
                        questionPostResponse = postResponse.getPost();
                        savePostId = questionPostResponse.getId();
                        setQuestionView(questionPostResponse);
                        if (postResponse.getComments().size() > 0) {
                            view.setAnswerList(postResponse.getComments());
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            view.setError();
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    /**
     * Decides how to leave the screen. -1 goes home. Otherwise, with a loaded post, a result
     * carries the voted and saved flags and the post back, through setReturnIntent when an answer
     * was posted and setIntent otherwise; without a post the screen just finishes.
     */
    public void checkPositionValue() {
        if (position == -1) {
            view.openHomeActivity();
        } else {
           if(questionPostResponse!=null) {
               if (isAnswered) {
                   view.setReturnIntent(true, isVoted, questionPostResponse.checkIsPostSaved(), questionPostResponse);
               } else {
                   view.setIntent(false, isVoted, questionPostResponse.checkIsPostSaved(), questionPostResponse);
               }
           }else{
               view.finishCurrentActivity();
           }
        }
    }

    /**
     * Bookmarks the post. The reply's "id" is stored as the post's saved value, so deleteSavedPost
     * can send it back later and checkIsPostSaved sees the new state.
     */
    @SuppressLint("CheckResult")
    private void savePost(String token) {
        RetrofitFactory.getCaAPI()
                .savePost(token, savePostId)
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getString(ID);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<String>(view) {
                    @Override
                    protected void onSuccess(String id) {
                        questionPostResponse.setSaved(Long.valueOf(id));
                        view.setSavedIconAndShowToast();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Removes the bookmark using both the post id and the saved id. Any reply that has a "success"
     * key clears the local saved state and swaps the icon.
     */
    @SuppressLint("CheckResult")
    private void deleteSavedPost(String token) {
        RetrofitFactory.getCaAPI()
                .deleteSavedPost(token, savePostId, questionPostResponse.getSaved())
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getString(SUCCESS);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<String>(view) {
                    @Override
                    protected void onSuccess(String success) {
                        questionPostResponse.setSaved(null);
                        view.setUnsavedIconAndShowToast();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Toggles the bookmark from the post's current saved state; nothing happens before the post
     * has loaded.
     */
    public void checkIsPostSaved(String token) {
        if(questionPostResponse!=null){
            if(questionPostResponse.checkIsPostSaved()){
                deleteSavedPost(token);
            }
            else{
                savePost(token);
            }
        }
    }

    public boolean isAnswered() {
        return isAnswered;
    }
}
