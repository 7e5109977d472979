/*
 * Callbacks the edit-profile presenter uses to drive the screen: the loading state, form fields,
 * the work-experience list and city suggestions.
 */
package com.elvanor.camighty.android.ui.editprofile;

import android.content.Intent;
import android.net.Uri;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.io.File;
import java.util.ArrayList;

public interface EditProfileView extends BaseView {

    void showLoading();

    void onSuccess(User user);

    /**
     * The presenter treats a null result, or a file that does not exist, as no picture to upload.
     */
    File getFileFromUri(Uri uri);

    void hideLoading();

    void setDOB(String dob);

    void setView(User user);

    void addWorkExperience(WorkExperienceResponse workExperienceResponse);

    void setProfileImage(String image);

    void setMembershipNumber(String membershipNumber);

    void onSuccessDelete(int position);

    /**
     * Gets every activity result that the presenter does not route to the work-experience list.
     */
    void setProfileImageUtil(int requestCode, int resultCode, Intent data);

    /**
     * Receives positions 1 to 5 from the presenter's member-code mapping.
     */
    void setSpinner(int i);

    void updateWorkExperience(int position, WorkExperienceResponse workExperienceResponse);

    void setWorkExperienceAdapter(ArrayList<WorkExperienceResponse> workExperienceResponses);

    void setVisibleAddWorkButton();

    void hideMembershipNumberView();

    void showCreateWorkButton();

    void hideWorkButton();

    void setResponse(ArrayList<String> cityNames);
}
