package com.elvanor.camighty.android.ui.memberverification;

import android.text.TextUtils;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Sends a membership number with the date of birth, or a student's proof, and keeps the
 * verification status that the server answers in the saved user.
 */
class MemberVerificationPresenter extends BasePresenter {

    private static final String MESSAGE = "message";
    private static final String VERIFICATION_STATUS = "verification_status";
    private MemberVerificationView view;

    MemberVerificationPresenter(MemberVerificationView view) {
        this.view = view;
    }

    void validateMember(String token, String membershipNumber, String dob) {
        if (TextUtils.isEmpty(membershipNumber)) {
            view.membershipNumberValidationFail();
        }
        if (TextUtils.isEmpty(dob)) {
            view.dobValidationFail();
        }
        if (!TextUtils.isEmpty(membershipNumber) && !TextUtils.isEmpty(dob)) {
            send(RetrofitFactory.getCaAPI().verifyMember(token, membershipNumber, dob));
        }
    }

    void validateStudent(String token, File proof, String mimeType) {
        if (proof == null || !proof.exists()) {
            view.proofValidationFail();
        } else {
            send(RetrofitFactory.getCaAPI().verifyStudent(token, MultipartBody.Part.createFormData("student_card",
                    proof.getName(), RequestBody.create(MediaType.parse(mimeType == null ? "image/*" : mimeType), proof))));
        }
    }

    private void send(Observable<ResponseBody> request) {
        view.showLoading();
        request.map(responseBody -> new JSONObject(responseBody.string()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<JSONObject>(view) {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        view.hideLoading();
                        User user = AppUtil.getUser(SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null));
                        if (user != null) {
                            user.setVerificationStatus(jsonObject.optString(VERIFICATION_STATUS, user.getVerificationStatus()));
                            AppUtil.saveUser(user);
                        }
                        view.onVerificationSent(jsonObject.optString(MESSAGE));
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        super.onError(e);
                    }
                });
    }
}
