/*
 * Lets the user apply to a job by sending a cover letter and a resume. The cover letter and resume
 * start from the user JSON saved in shared preferences. The cover letter can be changed in
 * EditCoverLetterActivity, and a new resume file can be picked through ImageFilePickerUtil. All
 * activity results go through ApplyJobPresenter.getData, which sends cover-letter results back to
 * this screen and passes everything else to the file picker. Tapping apply hands the current text
 * and the job id from the launching intent to the presenter. The presenter validates them, submits
 * them, and on success makes this activity finish with RESULT_OK.
 */
package com.elvanor.camighty.android.ui.applyjob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.editcoverletter.EditCoverLetterActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.FileUtil;
import com.elvanor.camighty.android.utils.ImageFilePickerUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

public class ApplyJobActivity extends BaseActivity implements ApplyJobView {

    /**
     * Request code that getData uses to tell the cover-letter editor's result apart from
     * file-picker results.
     */
    public static final int EDIT_COVER_REQUEST_CODE = 9;
    /**
     * Extra key used both to send the current letter to the editor and to read the edited letter
     * back.
     */
    public static final String COVER_LETTER = "cover_letter";
    private TextView editTextView;
    private TextView downloadTextView;
    private TextView fileNameTextView;
    private TextView coverLetterTextView;
    private TextView resumeTextView;
    private Button resumeActionButton;

    private ApplyJobPresenter presenter;
    private ImageFilePickerUtil imageFilePickerUtil;
    private Dialog dialog;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_apply_job, container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ApplyJobPresenter(this);
        imageFilePickerUtil = new ImageFilePickerUtil(this);
        editTextView = findViewById(R.id.activity_apply_job_edit_cover_letter_textview);
        downloadTextView = findViewById(R.id.activity_apply_job_download_resume_textview);
        fileNameTextView = findViewById(R.id.activity_apply_job_download_resume_file_name_textview);
        coverLetterTextView = findViewById(R.id.activity_apply_job_cover_letter_text);
        resumeTextView = findViewById(R.id.activity_apply_job_resume_title_text);
        resumeActionButton = findViewById(R.id.activity_apply_job_upload_button);
        // Underlines the text views that act as links.
        editTextView.setPaintFlags(editTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        downloadTextView.setPaintFlags(downloadTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        fileNameTextView.setPaintFlags(downloadTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        setCustomActionBar();
        setImageFilePickerUtilMethod();

        // Fills the cover letter and resume sections from the stored user. If nothing is stored
        // under "user", the layout's own texts stay.
        presenter.setView(SharedPreferencesUtil.getInstance()
                .getSharedPreferencesString("user", null));

        editTextView.setOnClickListener(view -> openEditCoverLetterActivity());

        resumeActionButton.setOnClickListener(v -> imageFilePickerUtil.checkPermissionAndOpenFileExplorerForResume());

        // The default cover-letter string is passed so the presenter can reject a letter the user
        // never changed.
        findViewById(R.id.activity_apply_job_apply_button_layout).setOnClickListener(v ->
                presenter.validateInput(AppUtil.getAuthToken(), getIntent(), coverLetterTextView.getText().toString(),
                        getResources().getString(R.string.activity_apply_job_cover_letter_text)));
    }

    private void openEditCoverLetterActivity() {
        Intent intent = new Intent(this, EditCoverLetterActivity.class);
        intent.putExtra(COVER_LETTER, coverLetterTextView.getText().toString());
        startActivityForResult(intent, EDIT_COVER_REQUEST_CODE);
    }

    /**
     * Only the two file callbacks do anything. The image callbacks are left empty because a resume
     * is picked as a file.
     */
    private void setImageFilePickerUtilMethod() {
        imageFilePickerUtil.setImageOrFileListener(new ImageFilePickerUtil.ImageOrFileListener() {
            @Override
            public void showImageForUriContainsFile(Uri uriPath) {

            }

            @Override
            public void showImageForUriContainsContent(Uri uriPath) {

            }

            @Override
            public void showFileForUriContainsFile(Uri uri) {
                // The name is the text after the last slash of the path. For example,
                // /storage/docs/cv.pdf gives cv.pdf, and its extension pdf is mapped to a MIME
                // type.
                String filePath = uri.getPath();
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                resumeTextView.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
                // A newly picked file replaces the stored resume, so the links to the old file are
                // hidden.
                downloadTextView.setVisibility(View.GONE);
                fileNameTextView.setVisibility(View.GONE);
                // Stores the choice in the presenter, which builds the upload part from it at
                // submit time.
                presenter.setUri(uri, filePath.substring(filePath.lastIndexOf("/") + 1), mimeType);
            }

            @Override
            public void showFileForUriContainsContent(Uri uri) {
                // Content URIs have no usable path, so the name comes from the helper and the type
                // from the content resolver.
                String filename = AppUtil.getFileNameFromContentUrl(ApplyJobActivity.this, uri);
                resumeTextView.setText(filename);
                downloadTextView.setVisibility(View.GONE);
                fileNameTextView.setVisibility(View.GONE);
                presenter.setUri(uri, filename, getContentResolver().getType(uri));
            }
        });
    }

    private void setCustomActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_apply_job_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_apply_job));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setAvailableCoverLetter(String coverLetter) {
        coverLetterTextView.setText(coverLetter);
    }

    @Override
    public void setCoverLetterToDefault() {
        coverLetterTextView.setText(getResources().getString(R.string.activity_apply_job_cover_letter_text));
    }

    @Override
    public void setAvailableResume(String resumeUrl, String uploadedText) {
        resumeTextView.setText(uploadedText);
        resumeActionButton.setText(getResources().getString(R.string.update));

        fileNameTextView.setVisibility(View.VISIBLE);
        // Shows the last path segment with encoded spaces restored. For example, .../My%20CV.pdf
        // is shown as My CV.pdf.
        fileNameTextView.setText(resumeUrl.substring(resumeUrl.lastIndexOf("/") + 1).replaceAll("%20", " "));
        // Both the file name and the download link open the stored URL in whatever app handles
        // ACTION_VIEW.
        fileNameTextView.setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resumeUrl))));

        downloadTextView.setVisibility(View.VISIBLE);
        downloadTextView.setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resumeUrl))));
    }

    @Override
    public void setResumeToDefault() {
        resumeTextView.setText(getResources().getString(R.string.activity_apply_job_resume_title_text));
    }

    @Override
    public void setImageOrFile(int requestCode, int resultCode, Intent data) {
        imageFilePickerUtil.setImageOrFile(requestCode, resultCode, data);
    }

    @Override
    public void setErrorForCoverLetter() {
        AppUtil.showAlert(ApplyJobActivity.this, getString(R.string.error),
                getString(R.string.activity_apply_job_cover_letter_message),
                (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void setErrorForResumeAttach() {
        AppUtil.showAlert(ApplyJobActivity.this, getString(R.string.error),
                getString(R.string.activity_apply_job_resume_message),
                (dialog, which) -> dialog.dismiss());
    }

    @Override
    public String getFilePathFromUri(Uri uri) {
        return FileUtil.getPath(this, uri);
    }

    @Override
    public void setResult() {
        hideLoading();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void updateUserInShared(User user) {
        AppUtil.saveUser(user);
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        imageFilePickerUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.getData(requestCode, resultCode, data);
    }

}
