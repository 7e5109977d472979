/*
 * Checks a job-post request and sends it, and fetches city suggestions for the location field. The
 * checks stop at the first failing field, so one tap shows at most one error. A valid request has
 * its job-type label turned into a key through Constants.JOB_TYPE_HASH_MAP and its city cut at the
 * first comma. The "message" string is read from the JSON reply and passed to the view.
 */
package com.elvanor.camighty.android.ui.requestjobpost;

import android.text.TextUtils;
import android.util.Patterns;

import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.Constants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestJobPostPresenter extends BasePresenter {

    private RequestJobPostView view;

    private static final String REQUEST_MESSAGE = "message";
    /**
     * The spinner's placeholder label, compared ignoring case.
     */
    private static final String SELECT_JOB_TYPE = "Select Job Type";

    RequestJobPostPresenter(RequestJobPostView view) {
        this.view = view;
    }

    public void validateInput(String token, String jobTitle, String employerName, String city, String jobType, String email, String phone) {
        // The checks run in field order: title, employer, city, job type, email, phone. For
        // example, an empty employer plus a bad email reports only the employer.
        if (TextUtils.isEmpty(jobTitle)) {
            this.view.setErrorForJobTitle();
        } else if (TextUtils.isEmpty(employerName)) {
            this.view.setErrorForEmployerName();
        } else if (TextUtils.isEmpty(city)) {
            this.view.setErrorForCity();
        } else if (jobType.equalsIgnoreCase(SELECT_JOB_TYPE)) {
            this.view.setErrorForJobType();
        } else if (TextUtils.isEmpty(email)) {
            this.view.emailValidationFail();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.view.emailInvalid();
        } else if (TextUtils.isEmpty(phone)) {
            this.view.numberValidationFail();
        } else if (!Patterns.PHONE.matcher(phone).matches()) {
            this.view.numberInvalid();
        } else {
            getRequestPostJobApi(token, jobTitle, employerName, city, (String) AppUtil.getKeyFromValue(Constants.JOB_TYPE_HASH_MAP, jobType), email, phone);
        }
    }

    private void getRequestPostJobApi(String token, String jobTitle, String employerName, String city, String jobType, String email, String phone) {
        this.view.showLoading();
        // Only the text before the first comma is sent, e.g. "Pune, Maharashtra" becomes "Pune".
        // Text with no comma is sent whole.
        String[] cityArray = city.split(",");
        RetrofitFactory.getCaAPI()
                .requestPostJob(token, employerName, jobTitle, cityArray[0], jobType, email, phone)
                .map(responseBody -> new JSONObject(responseBody.string()).getString(REQUEST_MESSAGE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<String>(this.view) {
                    @Override
                    protected void onSuccess(String message) {
                        // The view's onSuccess hides the loading dialog itself before showing the
                        // message.
                        RequestJobPostPresenter.this.view.onSuccess(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RequestJobPostPresenter.this.view.hideLoading();
                        super.onError(e);
                    }
                });
    }

    void getCityNameList(String charSequence) {
        RetrofitFactory.getPlacesApi()
                .getCity("IN", charSequence)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<ArrayList<String>>(this.view) {
                    @Override
                    protected void onSuccess(ArrayList<String> response) {
                        // Results that are null, empty or start with an empty entry are ignored,
                        // so the previous suggestions stay.
                        if (response != null && response.size() > 0 && !TextUtils.isEmpty(response.get(0))) {
                            RequestJobPostPresenter.this.view.setResponse(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No loading dialog is shown for lookups, so there is nothing to hide
                        // here.
                        super.onError(e);
                    }
                });
    }
}
