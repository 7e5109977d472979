package com.elvanor.camighty.android.ui.profile;

import android.content.Intent;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.profile.ProfileResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the profile of the user passed as "user", or as "user_id" from a notification.
 */
class ProfilePresenter extends BasePresenter {

    private ProfileView view;

    ProfilePresenter(ProfileView view) {
        this.view = view;
    }

    void getIntentData(Intent intent, String token, String ownUser) {
        long userId;
        if (intent.getBooleanExtra("is_from_notification", false)) {
            userId = intent.getLongExtra("user_id", 0);
        } else {
            User user = intent.getParcelableExtra("user");
            userId = user == null ? 0 : user.getId();
        }
        User me = AppUtil.getUser(ownUser);
        getUserProfileApi(token, userId, me != null && me.getId() == userId);
    }

    void getUserProfileApi(String token, long userId, boolean isOwnProfile) {
        view.showLoading();
        RetrofitFactory.getCaAPI()
                .getUserProfile(token, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<ProfileResponse>(view) {
                    @Override
                    protected void onSuccess(ProfileResponse profileResponse) {
                        view.hideLoading();
                        view.setProfile(profileResponse, isOwnProfile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        super.onError(e);
                    }
                });
    }
}
