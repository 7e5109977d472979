/*
 * Loads the stored user's notifications from Firestore and passes them, newest first, to
 * NotificationsView. getNotifications resets the unread counter at
 * users/{id}/notifications_count/count to 0 and then reads users/{id}/notifications. Each document
 * becomes a NotificationResponse in the shared list, which RxJava sorts on an IO thread and
 * delivers on the main thread. The view hides loading when the list is delivered, while the empty
 * and failure paths hide it here. checkNotificationManager clears status bar notifications with
 * ids 0 and 1.
 */
package com.elvanor.camighty.android.ui.notifications;

import android.app.NotificationManager;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.notification.NotificationResponse;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationsPresenter extends BasePresenter {

  private static final String UNREAD_COUNT = "unread_count";
  private NotificationsView view;
  private FirebaseFirestore firestore;
  /**
   * Filled by each successful read and never cleared in this class, so its contents persist across
   * calls.
   */
  private ArrayList<NotificationResponse> notificationResponses;
  private User user;

  public NotificationsPresenter(NotificationsView view) {
    firestore = FirebaseFirestore.getInstance();
    notificationResponses = new ArrayList<>();
    this.view = view;
  }

  public void getNotifications(String userString) {
    if (!TextUtils.isEmpty(userString)) {
      view.showLoading();
      // The parsed user supplies the id used in both Firestore document paths.
      user = AppUtil.getUser(userString);
      firestore.collection("users")
          .document(String.valueOf(AppUtil.getUser(userString).getId()))
          .collection("notifications_count")
          .document("count")
          .update(UNREAD_COUNT, 0);
      firestore.collection("users").document(String.valueOf(user.getId())).collection("notifications")
          .get()
          .addOnCompleteListener(task -> {
            // Only a successful, non-empty result fills the list. A successful empty result hides
            // loading and shows the placeholder; a failure hides loading and shows the error.
            if (task.isSuccessful()) {
              if (!task.getResult().isEmpty()) {
                for (QueryDocumentSnapshot documentSnapshot : task.getResult())
                  notificationResponses.add(documentSnapshot.toObject(NotificationResponse.class));
                if (notificationResponses.size() > 0)
                  sortNotifications(notificationResponses);
              } else {
                view.hideLoading();
                view.setNoNotificationsView();
              }
            } else {
              view.hideLoading();
              view.onError(task.getException().getMessage());
            }
          });
    }
  }

  private void sortNotifications(ArrayList<NotificationResponse> notificationResponses) {
    // Observable.just emits the whole list as one item, so onNext fires once with the sorted list.
    Observable.just(notificationResponses)
        .map(notificationResponses1 -> {
          // Sorts in descending order of createdAt. For example, 10:00 comes before 09:00, and
          // equal times keep a 0 comparison. Notifications without a time come last.
          Collections.sort(notificationResponses1, (notification1, notification2) -> {
            if (notification1.getCreatedAt() == null || notification2.getCreatedAt() == null)
              return notification1.getCreatedAt() == null ? (notification2.getCreatedAt() == null ? 0 : 1) : -1;
            if (notification1.getCreatedAt().after(notification2.getCreatedAt()))
              return -1;
            else if (notification1.getCreatedAt().before(notification2.getCreatedAt()))
              return 1;
            return 0;
          });
          // The list is sorted in place, and the same instance is passed on to the view.
          return notificationResponses1;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<ArrayList<NotificationResponse>>() {
          // Only onNext reaches the view; onSubscribe, onError and onComplete do nothing.
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(ArrayList<NotificationResponse> notificationResponses) {
            view.setNotificationsResponses(notificationResponses);
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * A null manager skips cancelling. Otherwise notification ids 0 and 1 are cancelled, whether or
   * not they are showing.
   */
  public void checkNotificationManager(NotificationManager manager) {
    if (manager != null) {
      manager.cancel(0);
      manager.cancel(1);
    }
  }
}
