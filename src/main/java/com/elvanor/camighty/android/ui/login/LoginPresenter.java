package com.elvanor.camighty.android.ui.login;

import android.content.Intent;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.loginresponse.LoginResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Checks whether the number is registered: a registered number gets its OTP through login and
 * goes on to the OTP screen, a new one goes to sign-up.
 */
class LoginPresenter extends BasePresenter {

    private static final String MESSAGE = "message";
    private LoginView view;

    LoginPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * A saved session goes straight on to Home; a login opened by a 401 says why.
     */
    void checkSession(String authToken, String user, Intent intent) {
        if (!TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(user)) {
            view.openHomeActivity();
        } else if (intent.getBooleanExtra("unauthorized_access", false)) {
            view.showUnauthorizedAccessAlert();
        }
    }

    void validate(String number, String fullNumber) {
        if (TextUtils.isEmpty(number)) {
            view.numberValidationFail();
        } else {
            isRegisteredApi(fullNumber);
        }
    }

    private void isRegisteredApi(String phone) {
        view.showLoading();
        RetrofitFactory.getCaAPI()
                .isRegistered(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<LoginResponse>(view) {
                    @Override
                    protected void onSuccess(LoginResponse loginResponse) {
                        if (loginResponse.isRegistered()) {
                            loginApi(phone);
                        } else {
                            view.hideLoading();
                            view.openSignUpActivity(phone);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        super.onError(e);
                    }
                });
    }

    private void loginApi(String phone) {
        RetrofitFactory.getCaAPI()
                .login(null, phone)
                .map(responseBody -> new JSONObject(responseBody.string()).getString(MESSAGE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<String>(view) {
                    @Override
                    protected void onSuccess(String message) {
                        view.hideLoading();
                        view.openVerificationActivity(phone, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        super.onError(e);
                    }
                });
    }
}
