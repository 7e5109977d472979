/*
 * Drives the edit-profile screen: it fills the form from a user JSON string, turns the form values
 * into multipart parts for a profile update call, deletes work-experience entries and fetches city
 * suggestions. Every network call runs on the io scheduler and delivers its result on the Android
 * main thread through a CallbackWrapper that receives the view. The picked image Uri is kept in a
 * field by setUri and read only when an update is sent, so setUri must come before
 * getUpdateProfileApi for a new picture to be uploaded. Activity results come in through getData
 * and are passed to the view according to their request code.
 */
package com.elvanor.camighty.android.ui.editprofile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class EditProfilePresenter extends BasePresenter {

    /**
     * Multipart form field names sent with the update call; each part-building helper below tags
     * its part with one of these.
     */
    private static final String PROFILE_PIC = "profile_pic";
    private static final String DOB = "dob";
    private static final String NAME = "name";
    private static final String ABOUT_ME = "about_me";
    private static final String MEMBER_TYPE = "member_type";
    private static final String CITY = "city";
    private static final String WORKS_AT = "works_at";
    private static final String MEMBERSHIP_NUMBER = "membership_number";

    private EditProfileView view;
    /**
     * Set by setView from the parsed JSON; it stays null when setView got an empty string.
     */
    private User user;
    /**
     * Image picked for upload; null means no picture part is added to the update.
     */
    private Uri uri;

    EditProfilePresenter(EditProfileView editProfileView) {
        this.view = editProfileView;
    }

    /**
     * An empty userJson leaves the form untouched.
     */
    public void setView(String userJson) {

        if (!TextUtils.isEmpty(userJson)) {
            user = AppUtil.getUser(userJson);
            view.setView(user);

            // Date of birth and picture are pushed only when present, so an empty value keeps
            // whatever the form already shows.
            if (!TextUtils.isEmpty(user.getDob())) view.setDOB(user.getDob());
            if (!TextUtils.isEmpty(user.getProfilePic()))
                view.setProfileImage(user.getProfilePic());

            // Student and tax consultant members have no membership number field, so it is hidden
            // for them even if the user has one; for the other types the number is filled only
            // when non-empty.
            if ("student".equals(user.getMemberType()) ||
                    "tax_consultant".equals(user.getMemberType()))
                view.hideMembershipNumberView();
            else if (!TextUtils.isEmpty(user.getMembershipNumber()))
                view.setMembershipNumber(user.getMembershipNumber());

            if (!TextUtils.isEmpty(user.getMemberType())) checkMemberType(user.getMemberType());

            // A null or empty list shows the add-work button instead of the list.
            if (user.getWorkExperienceResponses() != null
                    && user.getWorkExperienceResponses().size() > 0)
                view.setWorkExperienceAdapter(user.getWorkExperienceResponses());
            else view.setVisibleAddWorkButton();
        }
    }


    /**
     * Maps the stored member code to a spinner position from 1 to 5, e.g. "cma" selects position
     * 3; any other code leaves the spinner as it is. These are the same codes
     * getMemberTypeRequestBody produces from the spinner labels.
     */
    private void checkMemberType(String type) {
        if (type.equals("ca")) view.setSpinner(1);
        if (type.equals("cs")) view.setSpinner(2);
        if (type.equals("cma")) view.setSpinner(3);
        if (type.equals("tax_consultant")) view.setSpinner(4);
        if (type.equals("student")) view.setSpinner(5);
    }


    /**
     * Builds the picture part from the stored Uri through the view's file lookup; a null Uri, a
     * null file or a file that does not exist all yield null, so no picture is sent.
     */
    private MultipartBody.Part getImageRequestBody() {
        if (uri != null) {
            File imageFile = view.getFileFromUri(uri);
            if (imageFile != null && imageFile.exists()) {
                return MultipartBody.Part.createFormData(PROFILE_PIC, imageFile.getName(),
                        RequestBody.create(MediaType.parse("image/*"), imageFile));
            }
        }
        return null;
    }


    /**
     * Shows the loading state, then sends every field in one multipart call. Each helper returns
     * null for a null input, and that part is left out of the request.
     */
    void getUpdateProfileApi(String token, String name, String memberType, String aboutMe,
                             String cities, String dob, String workAt, String membershipNumber) {

        view.showLoading();
        // Only the first comma-separated city is sent: "Pune,Mumbai" sends "Pune", and an input
        // without commas is sent whole.
        String[] citiy = cities.split(",");
        RetrofitFactory
                .getCaAPI()
                .updateProfile(token,
                        getNameRequestBody(name),
                        getDOBRequestBody(dob),
                        getAboutMeRequestBody(aboutMe),
                        getMembershipNumberRequestody(membershipNumber),
                        getMemberTypeRequestBody(memberType),
                        getCityRequestBody(citiy[0]),//city
                        getWorksAtRequestBody(workAt),
                        getImageRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<User>(view) {

                    // Hands the user returned by the server to the view.
                    @Override
                    protected void onSuccess(User user) {
                        view.onSuccess(user);
                    }

                    // Hides the loading state before the wrapper's own error handling runs.
                    @Override
                    public void onError(Throwable error) {
                        view.hideLoading();
                        super.onError(error);
                    }
                });
    }


    private MultipartBody.Part getAboutMeRequestBody(String aboutMe) {
        if (aboutMe != null) {
            return MultipartBody.Part.createFormData(ABOUT_ME, aboutMe);
        }
        return null;
    }

    private MultipartBody.Part getWorksAtRequestBody(String workAt) {
        if (workAt != null) {
            return MultipartBody.Part.createFormData(WORKS_AT, workAt);
        }
        return null;
    }

    private MultipartBody.Part getCityRequestBody(String city) {
        if (city != null) {
            return MultipartBody.Part.createFormData(CITY, city);
        }
        return null;
    }

    /**
     * Translates the spinner's display label into the server's member code, e.g. "Cost Accountant"
     * becomes "cma"; a label not listed leaves type null, and no member-type part is sent.
     */
    private MultipartBody.Part getMemberTypeRequestBody(String memberType) {
        String type = null;
        switch (memberType) {

            case "Chartered Accountant":
                type = "ca";
                break;

            case "Cost Accountant":
                type = "cma";
                break;

            case "Corporate Secretary":
                type = "cs";
                break;

            case "Student":
                type = "student";
                break;

            case "Tax Consultant/Commerce Graduate":
                type = "tax_consultant";
                break;
        }
        if (type != null) {
            return MultipartBody.Part.createFormData(MEMBER_TYPE, type);
        }
        return null;
    }

    private MultipartBody.Part getMembershipNumberRequestody(String membershipNumber) {
        if (membershipNumber != null) {
            return MultipartBody.Part.createFormData(MEMBERSHIP_NUMBER, membershipNumber);
        }
        return null;
    }


    private MultipartBody.Part getDOBRequestBody(String dob) {
        if (dob != null) {
            return MultipartBody.Part.createFormData(DOB, dob);
        }
        return null;
    }


    private MultipartBody.Part getNameRequestBody(String name) {
        if (name != null) {
            return MultipartBody.Part.createFormData(NAME, name);
        }
        return null;
    }

    /**
     * Must be called before getUpdateProfileApi for the picture to be included in the update.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Routes activity results. An added entry is appended. Code 13, which the adapter's edit
     * action uses, replaces the entry at the returned position, and that position defaults to 0
     * when the extra is missing. Every other result goes to the profile-image handling, including
     * results for those two codes that are not RESULT_OK.
     */
    public void getData(int requestCode, int resultCode, Intent data) {

        if (requestCode == EditProfileActivity.ADD_WORK_EXPERIENCE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            WorkExperienceResponse workExperienceResponse = data.getParcelableExtra("work_experience");
            view.addWorkExperience(workExperienceResponse);
        } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            WorkExperienceResponse workExperienceResponse = data.getParcelableExtra("work_experience");
            view.updateWorkExperience(position, workExperienceResponse);
        } else {
            view.setProfileImageUtil(requestCode, resultCode, data);
        }
    }

    /**
     * position is final so the success callback can tell the view which row to remove once the
     * server confirms the deletion.
     */
    public void getDeleteWorkExperienceApi(String token, final int position,
                                           long workExperienceId) {

        view.showLoading();
        RetrofitFactory.getCaAPI()
                .deleteWorkExperience(token, workExperienceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<ResponseBody>(view) {

                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        view.onSuccessDelete(position);
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.hideLoading();
                        super.onError(error);
                    }
                });
    }

    /**
     * Shows the create button when the list is empty, and hides the work button otherwise.
     */
    void checkWorkExperienceCount(int size) {
        if (size < 1) view.showCreateWorkButton();
        else view.hideWorkButton();
    }

    /**
     * Asks the places API for cities matching the typed text, passing "IN" along with it. Results
     * reach the view only when the list is non-empty and its first name is not empty, so an empty
     * answer keeps the previous suggestions.
     */
    void getCityNameList(String input) {
        RetrofitFactory
                .getPlacesApi()
                .getCity("IN", input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<ArrayList<String>>(view) {
                    @Override
                    protected void onSuccess(ArrayList<String> cityNames) {
                        if (cityNames != null && cityNames.size() > 0 && !TextUtils.isEmpty(cityNames.get(0)))
                            view.setResponse(cityNames);
                    }

                    // Adds nothing to the wrapper's own handling; this call shows no loading
                    // state, so there is none to hide.
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
    }

}
