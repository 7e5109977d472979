/*
 * Callbacks NotificationsPresenter uses to toggle loading, deliver the sorted notification list,
 * or switch to the empty-state layout.
 */
package com.elvanor.camighty.android.ui.notifications;

import com.elvanor.camighty.android.model.notification.NotificationResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

public interface NotificationsView extends BaseView {

  void showLoading();

  void setNotificationsResponses(ArrayList<NotificationResponse> notificationResponses);

  void hideLoading();

  void setNoNotificationsView();
}
