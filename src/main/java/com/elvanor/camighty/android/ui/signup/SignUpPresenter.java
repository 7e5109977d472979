/*
 * Validates the sign-up form and makes the two network calls behind the screen, reporting only
 * through SignUpView. validate reports every failing field in one pass and calls validationSuccess
 * only when all of them pass; the view then calls getSignUpApi. Both requests run on the I/O
 * scheduler and deliver their results on the main thread through CallbackWrapper.
 */
package com.elvanor.camighty.android.ui.signup;

import android.text.TextUtils;
import android.util.Patterns;

import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

class SignUpPresenter extends BasePresenter {

    /**
     * Labels that checkDegree maps to the qualification codes the sign-up call sends.
     */
    private static final String CA = "Chartered Accountant";
    private static final String CMA = "Cost Accountant";
    private static final String CS = "Corporate Secretary";
    private static final String STUDENT = "Student";
    private static final String TAX_CONSULTANT = "Tax Consultant/Commerce Graduate";
    /**
     * JSON field that holds the server's reply message.
     */
    private static final String SIGNUP_MESSAGE = "message";
    private SignUpView view;

    SignUpPresenter(SignUpView view) {
        this.view = view;
    }

    void validate(String name, String email, String number, String city, String degree) {
        // The checks are independent, so several fields can be flagged at once.
        if (name.isEmpty()) {
            view.nameValidationFail();
        }
        if (!TextUtils.isEmpty(email)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                view.emailInvalid();
            }
        } else {
            view.emailValidationFail();
        }
        if (!TextUtils.isEmpty(number)) {
            if (!Patterns.PHONE.matcher(number).matches()) {
                view.numberInvalid();
            }
        } else {
            view.numberValidationFail();
        }
        if (TextUtils.isEmpty(city)) {
            view.cityValidationFail();
        }
        if (degree.equals("Select one")) {
            view.spinnerValidationFail();
        }

        // Repeats the checks as one condition. An empty email or number also fails its pattern
        // here, so the empty branches above need no separate guard.
        if (!name.isEmpty() &&
                Patterns.EMAIL_ADDRESS.matcher(email).matches() &&
                Patterns.PHONE.matcher(number).matches() && !TextUtils.isEmpty(city) &&
                !degree.equals("Select one")) {
            view.validationSuccess();
        }
    }

    void getSignUpApi(String name, String email, String number, String city, String degree) {
        // Loading is shown before the call, and both callbacks below hide it.
        view.showLoading();
        // Sends only the text before the first comma, so "Pune, Maharashtra, India" becomes
        // "Pune"; text with no comma is sent whole.
        String cityName = city.split(",")[0];
        // A label that is not recognised maps to null.
        String qualification = checkDegree(degree);
        RetrofitFactory.getCaAPI()
                .signUp(email, number, name, cityName, qualification)
                .map(responseBody -> {
                    // Reads the body as JSON and keeps its "message" string. A body that is not
                    // JSON, or that lacks that field, throws, and the error reaches onError.
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getString(SIGNUP_MESSAGE);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<String>(view) {
                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        super.onError(e);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        view.hideLoading();
                        // Only a non-null message moves the screen on.
                        if (s != null) {
                            view.signUpAPiOnSuccess(s);
                        }
                    }
                });
    }

    private String checkDegree(String degree) {
        // For example, "Cost Accountant" gives "cma".
        switch (degree) {
            case CA:
                return "ca";
            case CMA:
                return "cma";
            case CS:
                return "cs";
            case TAX_CONSULTANT:
                return "tax_consultant";
            case STUDENT:
                return "student";
            default:
                return null;
        }
    }

    void getCityNameList(String cityName) {
        RetrofitFactory.getPlacesApi()
                .getCity("IN", cityName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<ArrayList<String>>(view) {
                    @Override
                    protected void onSuccess(ArrayList<String> strings) {
                        // Empty lists, and lists whose first entry is empty, are dropped so the
                        // current suggestions stay.
                        if (strings != null && strings.size() > 0 &&
                                !TextUtils.isEmpty(strings.get(0))) {
                            view.setResponse(strings);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
