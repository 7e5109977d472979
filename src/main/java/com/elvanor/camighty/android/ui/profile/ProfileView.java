package com.elvanor.camighty.android.ui.profile;

import com.elvanor.camighty.android.model.profile.ProfileResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

interface ProfileView extends BaseView {
    void showLoading();
    void hideLoading();
    void setProfile(ProfileResponse profileResponse, boolean isOwnProfile);
}
