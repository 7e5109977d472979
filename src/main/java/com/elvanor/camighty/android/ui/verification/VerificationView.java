package com.elvanor.camighty.android.ui.verification;

import com.elvanor.camighty.android.model.verification.VerificationResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

/**
 * Callbacks that VerificationPresenter uses to drive the verification screen: message text,
 * loading state, success and resend results, and navigation back to sign-up, login or home.
 */
interface VerificationView extends BaseView {

    void setSignUpMessage();

    void setLogInMessage();

    void onVerificationSuccess(VerificationResponse response);

    void openSignUpActivity();

    void openLoginActivity();

    void openQuestionAndAnswerActivity();

    void resendOTPOnSuccess();

    void showLoading();

    void hideLoading();
}
