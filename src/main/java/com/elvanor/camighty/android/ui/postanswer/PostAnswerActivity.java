package com.elvanor.camighty.android.ui.postanswer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.utils.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;

/**
 * Answers the post "post_id" with postAnswer and returns the new answer under "answer".
 */
public class PostAnswerActivity extends BaseActivity {

    private Dialog dialog;
    private EditText answerEditText;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup layoutView) {
        inflater.inflate(R.layout.activity_post_answer, layoutView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.activity_post_answer_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_post_answer);
        ((TextView) findViewById(R.id.activity_post_answer_title_text)).setText(getIntent().getStringExtra("title"));
        answerEditText = findViewById(R.id.activity_post_answer_edittext);
        findViewById(R.id.activity_post_answer_button).setOnClickListener(v -> postAnswer());
    }

    private void postAnswer() {
        String answer = answerEditText.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            answerEditText.setError(getString(R.string.validation_empty_string));
            return;
        }
        dialog = AppUtil.showLoading(this);
        RetrofitFactory.getCaAPI()
                .postAnswer(AppUtil.getAuthToken(), getIntent().getLongExtra("post_id", 0),
                        MultipartBody.Part.createFormData("description", answer), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<AnswerPostResponse>(this) {
                    @Override
                    protected void onSuccess(AnswerPostResponse answerPostResponse) {
                        AppUtil.hideLoading(dialog);
                        Intent intent = new Intent();
                        intent.putExtra("answer", answerPostResponse);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.hideLoading(dialog);
                        super.onError(e);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
