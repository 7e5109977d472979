/*
 * Declares the screen operations that HomePresenter calls, added to those inherited from BaseView.
 * The presenter decides when each one runs and with which values.
 */
package com.elvanor.camighty.android.ui.home;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.HashMap;

interface HomeView extends BaseView {
    void showVerificationToast(String verificationData);


    void clearSharedPrefsDataForLogout();

    void hideLoading();

    void showLoading();

    void setUserProfileImage(User user);

    /**
     * Receives View.VISIBLE or View.INVISIBLE from the presenter. The count text is set
     * separately.
     */
    void setNotificationBadgeVisibility(int visibility);

    /**
     * The count arrives already turned into text. It is sent only when it is above zero.
     */
    void setNotificationBadgeCount(String notificationCount);

    void updateCountOnFirebase();

    void hideNewsBadge();

    void showNewsBadge();

    void setCategoryToDefault();

    void setSelectedCategory(String categoryName);

    void setFragmentForHomePosts();

    void setFragmentForNews();

    void setFragmentForMore();

    void setFragmentForJobs();

    void finishHome();

    void closeDrawer();

    void setSelectedCategoryOfNews(Categories categories);

    void setSelectedCategoryForPost(Categories categories);

    /**
     * Receives the filter_map extra from a successful filter request, as a String-keyed map.
     */
    void getFilteredJobs(HashMap<String, Object> hashMap);

    void setFragmentForResources();

    void showAlert();
}
