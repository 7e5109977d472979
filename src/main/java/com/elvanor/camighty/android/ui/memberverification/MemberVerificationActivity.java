package com.elvanor.camighty.android.ui.memberverification;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.FileUtil;
import com.elvanor.camighty.android.utils.ImageFilePickerUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Member verification: a membership number with the date of birth, or a student's proof. Opened
 * from a post or the templates ("is_from_verification_post", "is_from_templates") it goes back
 * there; opened on its own it goes on to Home.
 */
public class MemberVerificationActivity extends BaseActivity implements MemberVerificationView {

    private MemberVerificationPresenter presenter;
    private ImageFilePickerUtil imageFilePickerUtil;
    private Dialog dialog;
    private EditText membershipNumberEditText, dobEditText;
    private File proofFile;
    private String proofMimeType;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup layoutView) {
        inflater.inflate(R.layout.activity_member_verification, layoutView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MemberVerificationPresenter(this);
        Toolbar toolbar = findViewById(R.id.activity_member_verification_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_member_verification);
        membershipNumberEditText = findViewById(R.id.activity_member_verification_membership_number_edittext);
        dobEditText = findViewById(R.id.activity_member_verification_dob_edittext);
        dobEditText.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            new DatePickerDialog(this, (view, year, month, day) ->
                    dobEditText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                    calendar.get(Calendar.YEAR) - 25, 0, 1).show();
        });
        RadioGroup radioGroup = findViewById(R.id.activity_member_verification_radio_group);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boolean member = checkedId == R.id.activity_member_verification_member_radio;
            findViewById(R.id.activity_member_verification_member_layout).setVisibility(member ? View.VISIBLE : View.GONE);
            findViewById(R.id.activity_member_verification_student_layout).setVisibility(member ? View.GONE : View.VISIBLE);
        });
        imageFilePickerUtil = new ImageFilePickerUtil(this);
        imageFilePickerUtil.setImageOrFileListener(this::setProof);
        findViewById(R.id.activity_member_verification_proof_button).setOnClickListener(v ->
                imageFilePickerUtil.checkPermissionAndOpenFileExplorer());
        findViewById(R.id.activity_member_verification_submit_button).setOnClickListener(v -> {
            if (radioGroup.getCheckedRadioButtonId() == R.id.activity_member_verification_member_radio) {
                presenter.validateMember(AppUtil.getAuthToken(), membershipNumberEditText.getText().toString().trim(),
                        dobEditText.getText().toString().trim());
            } else {
                presenter.validateStudent(AppUtil.getAuthToken(), proofFile, proofMimeType);
            }
        });
    }

    private void setProof(Uri uri) {
        proofMimeType = getContentResolver().getType(uri);
        String name = FileUtil.getFileName(this, uri);
        proofFile = FileUtil.getFileFromUri(this, uri, name);
        TextView proofTextView = findViewById(R.id.activity_member_verification_proof_text);
        proofTextView.setText(name);
        proofTextView.setError(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        imageFilePickerUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageFilePickerUtil.setImageOrFile(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            leave();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    private void leave() {
        if (!getIntent().getBooleanExtra("is_from_verification_post", false)
                && !getIntent().getBooleanExtra("is_from_templates", false)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    public void membershipNumberValidationFail() {
        membershipNumberEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void dobValidationFail() {
        dobEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void proofValidationFail() {
        ((TextView) findViewById(R.id.activity_member_verification_proof_text)).setError(getString(R.string.validation_proof));
    }

    @Override
    public void showLoading() {
        dialog = AppUtil.showLoading(this);
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);
    }

    @Override
    public void onVerificationSent(String message) {
        AppUtil.showAlert(this, getString(R.string.success), message, (dialogInterface, i) -> leave());
    }
}
