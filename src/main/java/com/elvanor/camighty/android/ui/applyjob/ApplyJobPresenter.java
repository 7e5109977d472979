/*
 * Holds the state of a job application: the stored user, and the URI, name and MIME type of a
 * newly picked resume. setView fills the screen from the user JSON, and setUri records a picked
 * file. validateInput checks the cover letter first and the resume second, then sends a multipart
 * apply request. That request carries either the new file or the existing resume URL. On success
 * the returned user is saved and the screen is closed with a result.
 */
package com.elvanor.camighty.android.ui.applyjob;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.DateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApplyJobPresenter extends BasePresenter {

    private static final String RESUME = "resume";
    private static final String RESUME_URL = "resume_url";
    private static final String COVER_LETTER = "cover_letter";
    private static final String UPLOADED_ON = "Uploaded on ";
    private ApplyJobView view;
    private User user;
    /**
     * Non-null only after a file is picked. It then takes priority over the stored resume URL.
     */
    private Uri uri;
    private String mimeType;
    private String fileName;

    ApplyJobPresenter(ApplyJobView view) {
        this.view = view;
    }

    /**
     * An empty JSON string leaves user unset and skips filling the screen.
     */
    public void setView(String userJson) {
        if (!TextUtils.isEmpty(userJson)) {
            user = AppUtil.getUser(userJson);

            if (!TextUtils.isEmpty(user.getCoverLetter())) {
                view.setAvailableCoverLetter(user.getCoverLetter());
            } else {
                view.setCoverLetterToDefault();
            }

            if (!TextUtils.isEmpty(user.getResume())) {
                view.setAvailableResume(user.getResume(), UPLOADED_ON +
                        DateUtil.getFormattedDateForResume(user.getResumeUploadedAt()));
            } else {
                view.setResumeToDefault();
            }
        }
    }

    public void setUri(Uri uri, String fileName, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    /**
     * Cover-letter results are used only when the editor returned RESULT_OK. A cancelled edit
     * keeps the current text.
     */
    public void getData(int requestCode, int resultCode, Intent data) {

        if (requestCode == ApplyJobActivity.EDIT_COVER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                view.setAvailableCoverLetter(data.getStringExtra(ApplyJobActivity.COVER_LETTER));
            }
        } else {
            view.setImageOrFile(requestCode, resultCode, data);
        }
    }

    /**
     * The comparison ignores case. The cover letter is checked before the resume, so each tap
     * shows at most one alert. A resume is accepted if it is either a newly picked file or one
     * already stored on the user.
     */
    public void validateInput(String authToken, Intent intent, String coverLetter, String defaultCoverLetter) {
        if (coverLetter.equalsIgnoreCase(defaultCoverLetter)) {
            view.setErrorForCoverLetter();
        } else if (uri == null && TextUtils.isEmpty(user.getResume())) {
            view.setErrorForResumeAttach();
        } else if (!coverLetter.equalsIgnoreCase(defaultCoverLetter) &&
                (uri != null || !TextUtils.isEmpty(user.getResume()))) {
            getApplyJobApi(authToken, intent.getStringExtra("job_id"), coverLetter);
        }
    }

    /**
     * The request is built on the calling thread, so the picked file is resolved and checked
     * before the IO scheduler takes over.
     */
    private void getApplyJobApi(String authToken, String jobId, String coverLetter) {
        view.showLoading();

        RetrofitFactory.getCaAPI().applyForJob(authToken, jobId, getCoverLetterRequestBody(coverLetter),
                getResumeRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<User>(view) {
                    @Override
                    protected void onSuccess(User userResponse) {
                        // The user is saved before setResult closes the screen. setResult also
                        // hides the loading dialog.
                        view.updateUserInShared(userResponse);
                        view.setResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error path hides the dialog here, because on success setResult
                        // hides it.
                        view.hideLoading();
                        super.onError(e);
                    }
                });
    }

    /**
     * A picked file is sent under "resume" with its recorded MIME type. With no picked file, the
     * stored URL is sent under "resume_url". If the picked file's path does not exist, the method
     * falls through and returns null.
     */
    private MultipartBody.Part getResumeRequestBody() {

        if (uri != null) {
            File resume = new File(view.getFilePathFromUri(uri));

            if (resume.exists()) {
                return MultipartBody.Part.createFormData(RESUME,
                        resume.getName(), RequestBody.create(
                                MediaType.parse(mimeType), resume));
            }
        } else if (!TextUtils.isEmpty(user.getResume())) {
            return MultipartBody.Part.createFormData(RESUME_URL, user.getResume());
        }

        return null;
    }


    /**
     * Sent as a plain form field under "cover_letter". A null letter produces no part.
     */
    private MultipartBody.Part getCoverLetterRequestBody(String coverLetter) {

        if (coverLetter != null) {
            return MultipartBody.Part.createFormData(COVER_LETTER, coverLetter);
        }

        return null;
    }

}
