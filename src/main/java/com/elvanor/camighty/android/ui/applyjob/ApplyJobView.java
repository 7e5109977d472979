/*
 * Callbacks ApplyJobPresenter needs from the apply screen: fill or reset the cover letter and
 * resume sections, show validation alerts, resolve a file path, save the updated user, and finish.
 */
package com.elvanor.camighty.android.ui.applyjob;

import android.content.Intent;
import android.net.Uri;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.ui.base.BaseView;

public interface ApplyJobView extends BaseView {

    void setAvailableCoverLetter(String coverLetter);

    void setCoverLetterToDefault();

    /**
     * uploadedText is the label shown in place of the resume title. The URL supplies the file name
     * and the link target.
     */
    void setAvailableResume(String resumeUrl, String uploadedText);

    void setResumeToDefault();

    void setImageOrFile(int requestCode, int resultCode, Intent data);

    void setErrorForCoverLetter();

    void setErrorForResumeAttach();

    /**
     * Lets the presenter turn a picked URI into a filesystem path without holding a Context.
     */
    String getFilePathFromUri(Uri uri);

    void updateUserInShared(User user);

    void setResult();

    void showLoading();

    void hideLoading();
}
