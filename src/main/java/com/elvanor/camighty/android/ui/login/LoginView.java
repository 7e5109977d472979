package com.elvanor.camighty.android.ui.login;

import com.elvanor.camighty.android.ui.base.BaseView;

interface LoginView extends BaseView {
    void numberValidationFail();
    void showLoading();
    void hideLoading();
    void openVerificationActivity(String phone, String message);
    void openSignUpActivity(String phone);
    void openHomeActivity();
    void showUnauthorizedAccessAlert();
}
