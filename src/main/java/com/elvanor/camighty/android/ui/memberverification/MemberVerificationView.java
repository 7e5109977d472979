package com.elvanor.camighty.android.ui.memberverification;

import com.elvanor.camighty.android.ui.base.BaseView;

interface MemberVerificationView extends BaseView {
    void membershipNumberValidationFail();
    void dobValidationFail();
    void proofValidationFail();
    void showLoading();
    void hideLoading();
    void onVerificationSent(String message);
}
