/*
 * Sets out the callbacks RequestJobPostPresenter uses on its screen. There is one error per field,
 * separate empty and invalid checks for email and phone, plus loading, the success message and
 * city suggestions.
 */
package com.elvanor.camighty.android.ui.requestjobpost;

import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

public interface RequestJobPostView extends BaseView {

    void setErrorForJobTitle();

    void setErrorForEmployerName();

    void setErrorForCity();

    void setErrorForJobType();

    void emailValidationFail();

    void numberValidationFail();

    void showLoading();

    void hideLoading();

    void onSuccess(String s);

    void setResponse(ArrayList<String> response);

    void emailInvalid();

    void numberInvalid();
}
