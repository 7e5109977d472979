/*
 * Callbacks SignUpPresenter uses to report field errors, validation success, city suggestions,
 * loading state and the sign-up reply to the screen.
 */
package com.elvanor.camighty.android.ui.signup;

import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

interface SignUpView extends BaseView {
    void nameValidationFail();
    void emailValidationFail();
    void numberValidationFail();
    void validationSuccess();
    void emailInvalid();
    void numberInvalid();
    void cityValidationFail();
    void setResponse(ArrayList<String> list);
    void spinnerValidationFail();
    void showLoading();
    void hideLoading();
    void signUpAPiOnSuccess(String message);
}
