/*
 * Drives the home screen through the HomeView it is given. It reads launch extras, shows the
 * profile image, signs the user out through the remote API, and turns menu, drawer, category and
 * filter choices into view calls. Two Firestore snapshot listeners keep the notification badge and
 * the news badge current. Both listeners keep calling the view until removeListeners runs, so that
 * call must come when the screen goes away. Logout replies are observed on the Android main
 * thread, so the view calls made from them run on the UI thread.
 */
package com.elvanor.camighty.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

class HomePresenter extends BasePresenter {

    /**
     * Every result in this presenter ends as a call on this view. It is set once, in the
     * constructor.
     */
    private HomeView view;
    /**
     * One Firestore instance, taken when the presenter is built, serves both listeners and the
     * user-document read.
     */
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Handle from addSnapshotListener. It stays null until listenFirebaseNotification runs with
     * non-empty user JSON, which is why removeListeners checks it before removing.
     */
    private ListenerRegistration notificationListener;
    private ListenerRegistration newsListener;

    HomePresenter(HomeView view) {
        this.view = view;
    }


    /**
     * Shows a toast only when the launching intent carries is_from_notification set to true.
     * Otherwise the intent is ignored. The message extra is passed on as is, even if it is absent.
     */
    void getIntentData(Intent intent) {
        boolean isFromNotification = intent.getBooleanExtra("is_from_notification", false);
        if (isFromNotification) {
            String message = intent.getStringExtra("message");
            view.showVerificationToast(message);
        }
    }

    /**
     * Parses the stored user JSON with AppUtil and hands the resulting User to the view to draw
     * its picture.
     */
    void setProfileImage(String userJson) {
        User user = AppUtil.getUser(userJson);
        view.setUserProfileImage(user);
    }

    /**
     * Registers a live listener that fires on every change to
     * users/{id}/notifications_count/count, until removeListeners. With an empty userJson no
     * listener is added. Listener errors are dropped without any view update.
     */
    void listenFirebaseNotification(String userJson) {
        if (!TextUtils.isEmpty(userJson)) {
            // The user id is parsed from the JSON once, when the listener is built, and not on
            // each snapshot event.
            notificationListener = firestore.collection("users").document(String.valueOf(AppUtil.getUser(userJson).getId())).collection("notifications_count").document("count").addSnapshotListener((documentSnapshot, e) -> {
                if (e != null) {
                    return;
                }
                // A missing unread_count field is treated as zero, which hides the badge instead
                // of unboxing a null.
                Long notificationCount = documentSnapshot.getLong("unread_count");
                if (notificationCount == null) {
                    notificationCount = 0L;
                }
                if (notificationCount > 0) {
                    view.setNotificationBadgeVisibility(View.VISIBLE);
                    view.setNotificationBadgeCount(notificationCount.toString());
                } else {
                    view.setNotificationBadgeVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Shows a loading dialog, sends the logout request with both tokens on an IO thread, and
     * handles the reply on the main thread. Local data is cleared only after a successful reply.
     * On failure the dialog is hidden and CallbackWrapper's own onError takes over, and the stored
     * data is left in place.
     */
    void clearStorageAndLogout(String fcmToken, String authToken) {
        view.showLoading();
        RetrofitFactory.getCaAPI().logout(authToken, fcmToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackWrapper<ResponseBody>(view) {

            @Override
            protected void onSuccess(ResponseBody logoutResponseBodyResponse) {
                view.hideLoading();
                view.clearSharedPrefsDataForLogout();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                super.onError(e);
            }
        });
    }

    /**
     * Listens to the global news_count/count document. On each change it reads the user's own
     * document once and compares its news read count with total_count to show or hide the news
     * badge. A listener error, a failed read or a missing user document leaves the badge as it
     * was.
     */
    void listenFirebaseForNews(String userJson) {
        if (!TextUtils.isEmpty(userJson)) {
            newsListener = firestore.collection("news_count").document("count").addSnapshotListener((documentSnapshot, e) -> {
                if (e != null) {
                    return;
                }
                // The user document is read again for every news change, so the read count is
                // current when it is compared.
                firestore.collection("users").document(String.valueOf(AppUtil.getUser(userJson).getId())).get().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            long userCount = Objects.requireNonNull(document.toObject(User.class)).getNewsReadCount();
                            Long totalCount = documentSnapshot.getLong("total_count");
                            // For example, total_count 12 and a read count of 10 shows the badge;
                            // 10 against 10, or no total_count, hides it.
                            if (totalCount != null && totalCount > userCount) {
                                view.showNewsBadge();
                            } else {
                                view.hideNewsBadge();
                            }
                        }
                    }
                });

            });
        }
    }

    /**
     * Stops both Firestore listeners when the home screen goes away.
     */
    void removeListeners() {
        if (notificationListener != null) notificationListener.remove();
        if (newsListener != null) newsListener.remove();
    }

    /**
     * Asks the view to update the count on Firebase only when noCount is true. False does nothing.
     */
    void checkUpdateCount(boolean noCount) {
        if (noCount)
            view.updateCountOnFirebase();
    }

    /**
     * TextUtils.isEmpty treats a null name and an empty name alike, so both fall back to the
     * default category.
     */
    void checkSelectedCategory(Categories categories) {
        if (TextUtils.isEmpty(categories.getName())) {
            view.setCategoryToDefault();
        } else {
            view.setSelectedCategory(categories.getName());
        }
    }

    /**
     * A null categories object or one without a name is ignored, and the current post category
     * stays as it was.
     */
    void checkCategoryForPosts(Categories categories) {
        if (categories != null && !TextUtils.isEmpty(categories.getName())) {
            view.setSelectedCategoryForPost(categories);
        }
    }

    void checkCategoryForNews(Categories categories) {
        if (categories != null && !TextUtils.isEmpty(categories.getName())) {
            view.setSelectedCategoryOfNews(categories);
        }
    }

    /**
     * Each check...FragmentIsChecked method swaps in its fragment only when checked is false. A
     * true value leaves the current fragment in place.
     */
    void checkHomePostsFragmentIsChecked(boolean checked) {
        if (!checked) {
            view.setFragmentForHomePosts();
        }
    }

    void checkNewsFragmentIsChecked(boolean checked) {
        if (!checked) {
            view.setFragmentForNews();
        }
    }

    void checkMoreFragmentIsChecked(boolean checked) {
        if (!checked) {
            view.setFragmentForMore();
        }
    }

    /**
     * With the drawer open, the action only closes the drawer. The home screen finishes only when
     * the drawer is already closed.
     */
    void checkIfDrawerIsOpen(boolean drawerOpen) {
        if (drawerOpen) {
            view.closeDrawer();
        } else {
            view.finishHome();
        }
    }

    void checkJobsFragmentIsChecked(boolean checked) {
        if (!checked) {
            view.setFragmentForJobs();
        }
    }

    @SuppressWarnings("unchecked")
    public void getData(int requestCode, int resultCode, Intent data) {
        // Only the filter request with RESULT_OK carries "filter_map"; any other result is ignored.
        if (requestCode == HomeActivity.FILTER_JOBS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // The extra is cast straight to a String-keyed map, which the view passes on to the
            // jobs list.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getSerializableExtra("filter_map");
            view.getFilteredJobs(hashMap);

        }
    }

    void checkResourcesFragmentIsChecked(boolean checked) {
        if (!checked) {
            view.setFragmentForResources();
        }
    }
}
