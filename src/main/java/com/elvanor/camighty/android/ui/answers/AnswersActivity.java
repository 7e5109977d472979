package com.elvanor.camighty.android.ui.answers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.memberverification.MemberVerificationActivity;
import com.elvanor.camighty.android.ui.postanswer.PostAnswerActivity;
import com.elvanor.camighty.android.ui.profile.ProfileActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.DateUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;

/**
 * A post with its answers: votes on the post and on each answer, save/unsave, share and answer.
 * Opened with "post_id" and "position", from a notification or from a post link.
 */
public class AnswersActivity extends BaseActivity implements AnswersView, AnswersAdapter.AnswersCallback {

    static final int POST_ANSWER_REQUEST_CODE = 1;

    private AnswersPresenter presenter;
    private AnswersAdapter answersAdapter;
    private Dialog dialog;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup layoutView) {
        inflater.inflate(R.layout.activity_answers, layoutView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AnswersPresenter(this);
        Toolbar toolbar = findViewById(R.id.activity_answers_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_answers);
        RecyclerView recyclerView = findViewById(R.id.activity_answers_recycler);
        answersAdapter = new AnswersAdapter(this, this);
        answersAdapter.setIsFromAnswers(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(answersAdapter);
        findViewById(R.id.activity_answers_upvote_image).setOnClickListener(v -> presenter.getUpVotePostApi(AppUtil.getAuthToken()));
        findViewById(R.id.activity_answers_downvote_image).setOnClickListener(v -> presenter.getDownVotePostApi(AppUtil.getAuthToken()));
        findViewById(R.id.activity_answers_save_image).setOnClickListener(v -> presenter.checkIsPostSaved(AppUtil.getAuthToken()));
        findViewById(R.id.activity_answers_share_button).setOnClickListener(v -> presenter.shareData());
        findViewById(R.id.activity_answers_answer_button).setOnClickListener(v -> presenter.checkVerificationStatus(
                SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null)));
        findViewById(R.id.activity_answers_questionier_image).setOnClickListener(v -> {
            if (presenter.getQuestion() != null) {
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("user", presenter.getQuestion().getUser());
                startActivity(intent);
            }
        });
        findViewById(R.id.error_layout_retry_button).setOnClickListener(v -> {
            findViewById(R.id.error_layout).setVisibility(View.GONE);
            presenter.handleIntent(getIntent(), AppUtil.getAuthToken());
        });
        presenter.handleIntent(getIntent(), AppUtil.getAuthToken());
    }

    private TextView text(int id) {
        return findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            presenter.checkPositionValue();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        presenter.checkPositionValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.getData(requestCode, resultCode, data);
    }

    @Override
    public void finishCurrentActivity() {
        finish();
    }

    @Override
    public void showLoading() {
        dialog = AppUtil.showLoading(this);
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);
    }

    private void returnResult(boolean isAnswered, boolean isVoted, boolean isPostSaved, QuestionPostResponse questionPostResponse) {
        Intent intent = new Intent();
        intent.putExtra("is_answered", isAnswered);
        intent.putExtra("is_voted", isVoted);
        intent.putExtra("is_saved", isPostSaved);
        intent.putExtra("position", presenter.getPosition());
        intent.putExtra("count", questionPostResponse.getCommentsCount());
        intent.putExtra("question_key", questionPostResponse);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setIntent(boolean isAnswered, boolean isVoted, boolean isPostSaved, QuestionPostResponse questionPostResponse) {
        returnResult(isAnswered, isVoted, isPostSaved, questionPostResponse);
    }

    @Override
    public void setReturnIntent(boolean isAnswered, boolean isVoted, boolean isPostSaved, QuestionPostResponse questionPostResponse) {
        returnResult(isAnswered, isVoted, isPostSaved, questionPostResponse);
    }

    @Override
    public void setCommentCount(String commentCount) {
        text(R.id.activity_answers_comment_count_text).setText(commentCount);
    }

    @Override
    public void setAnswerCount(String answerCount) {
        text(R.id.activity_answers_answer_count_text).setText(answerCount);
    }

    @Override
    public void openHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void setError() {
        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void setQuestionTitle(String text) {
        text(R.id.activity_answers_question_title_text).setText(text);
    }

    @Override
    public void setQuestionDescription(String text) {
        text(R.id.activity_answers_question_description_text).setText(text);
    }

    @Override
    public void setPostedAnswer(AnswerPostResponse answerPostResponse) {
        answersAdapter.addAnswerPostResponse(answerPostResponse);
    }

    @Override
    public void openMemberVerificationActivity() {
        Intent intent = new Intent(this, MemberVerificationActivity.class);
        intent.putExtra("is_from_verification_post", true);
        startActivity(intent);
    }

    @Override
    public void openPostAnswerActivity() {
        Intent intent = new Intent(this, PostAnswerActivity.class);
        intent.putExtra("post_id", presenter.getQuestion().getId());
        intent.putExtra("title", presenter.getQuestion().getTitle());
        startActivityForResult(intent, POST_ANSWER_REQUEST_CODE);
    }

    @Override
    public void setUpVoteDownVoteImageView(boolean isUpVote, boolean isDownVote) {
        ((ImageView) findViewById(R.id.activity_answers_upvote_image)).setImageResource(isUpVote ? R.drawable.ic_upvote_checked : R.drawable.ic_upvote);
        ((ImageView) findViewById(R.id.activity_answers_downvote_image)).setImageResource(isDownVote ? R.drawable.ic_downvote_checked : R.drawable.ic_downvote);
    }

    @Override
    public void setVoteCount(String voteCount) {
        text(R.id.activity_answers_vote_count_text).setText(voteCount);
    }

    @Override
    public void setAnswerList(ArrayList<AnswerPostResponse> commentList) {
        answersAdapter.setAnswerPostResponses(commentList);
    }

    @Override
    public void setFileAttachment(String attachmentUrl, int imageId) {
        findViewById(R.id.activity_answers_file_attachment_layout).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.activity_answers_file_attachment_image)).setImageResource(imageId);
        text(R.id.activity_answers_file_attachment_name_text).setText(Uri.parse(attachmentUrl).getLastPathSegment());
        findViewById(R.id.activity_answers_file_attachment_layout).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachmentUrl))));
    }

    @Override
    public void setQuestionAttachment(String attachmentUrl) {
        ImageView imageView = findViewById(R.id.activity_answers_question_attachment_image);
        imageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(attachmentUrl).apply(new RequestOptions().placeholder(R.drawable.ic_image_placeholder)).into(imageView);
    }

    @Override
    public void setQuestionierProfile(String name, String timeStamp, String userType) {
        text(R.id.activity_answers_questionier_name_text).setText(name);
        text(R.id.activity_answers_questionier_subtitle_text).setText(userType);
        if (timeStamp != null) {
            text(R.id.activity_answers_questionier_time_text).setText(new PrettyTime().format(DateUtil.getLocalTimeFromUtc(timeStamp)));
        }
    }

    @Override
    public void setQuestionierProfileImage(User questionier) {
        Drawable drawable = AppUtil.getPlaceHolderDrawable(
                AppUtil.getTextDrawableBuilder(this, R.dimen.activity_answers_questionier_image_dimen), this, questionier);
        Glide.with(this).load(questionier.getProfilePic()).apply(new RequestOptions().placeholder(drawable).error(drawable))
                .into((ImageView) findViewById(R.id.activity_answers_questionier_image));
    }

    @Override
    public void onSuccessUpVoteComment(long votes, int position) {
        answersAdapter.updateUpVoteCount(votes, position);
    }

    @Override
    public void onSuccessDownVoteComment(long votes, int position) {
        answersAdapter.updateDownVoteCount(votes, position);
    }

    @Override
    public void showAlert() {
        AppUtil.showAlert(this, getString(R.string.wait), getString(R.string.verification_pending),
                (dialogInterface, i) -> dialogInterface.dismiss());
    }

    @Override
    public void sharePost(String link) {
        AppUtil.sharePost(link, this);
    }

    @Override
    public void setSavedIcon(int bookmarkChecked) {
        ((ImageView) findViewById(R.id.activity_answers_save_image)).setImageResource(bookmarkChecked);
    }

    @Override
    public void setUnsavedIconAndShowToast() {
        setSavedIcon(R.drawable.ic_bookmark);
        Toast.makeText(this, R.string.post_unsaved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSavedIconAndShowToast() {
        setSavedIcon(R.drawable.ic_bookmark_checked);
        Toast.makeText(this, R.string.post_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getUpVoteCommentApi(long commentId, int position) {
        presenter.getUpVoteCommentApi(AppUtil.getAuthToken(), commentId, position);
    }

    @Override
    public void getDownVoteCommentApi(long commentId, int position) {
        presenter.getDownVoteCommentApi(AppUtil.getAuthToken(), commentId, position);
    }
}
