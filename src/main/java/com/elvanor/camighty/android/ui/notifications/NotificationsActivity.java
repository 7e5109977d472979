/*
 * Lists the signed-in user's notifications in a vertical RecyclerView and acts as the view for
 * NotificationsPresenter. onCreate sets up the toolbar, presenter and adapter, clears this app's
 * status bar notifications through the system NotificationManager, and then asks the presenter to
 * load, using the "user" string kept in shared preferences. The presenter answers with either a
 * list for the adapter or a switch to the empty-state layout. The loading dialog is stored so that
 * hideLoading dismisses the one showLoading created.
 */
package com.elvanor.camighty.android.ui.notifications;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.notification.NotificationResponse;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class NotificationsActivity extends BaseActivity implements NotificationsView {

  private Dialog dialog;
  private RecyclerView notificationsRecyclerView;
  private NotificationsPresenter presenter;
  private NotificationsAdapter notificationsAdapter;

  @Override
  protected void addView(LayoutInflater layoutInflater, ViewGroup parent) {
    View view = layoutInflater.inflate(R.layout.activity_notifications, null);
    parent.addView(view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCustomActionBar();
    presenter = new NotificationsPresenter(this);
    notificationsRecyclerView = findViewById(R.id.activity_notifications_recycler);
    // The adapter is attached before loading starts, since setNotificationsResponses writes
    // straight into it.
    setNotificationsAdapter();
    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    presenter.checkNotificationManager(notificationManager);
    // When no user is stored the default is null, and the presenter's empty check then skips
    // loading entirely, so no dialog is shown.
    presenter.getNotifications(SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null));
  }

  private void setNotificationsAdapter() {
    notificationsAdapter = new NotificationsAdapter(this);
    notificationsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    notificationsRecyclerView.setAdapter(notificationsAdapter);
  }

  private void setCustomActionBar() {
    Toolbar toolbar = findViewById(R.id.activity_notifications_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(getString(R.string.activity_notifications));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        // For home the activity finishes and still returns the superclass result.
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void showLoading() {
    dialog = AppUtil.showLoading(this);
  }

  @Override
  public void setNotificationsResponses(ArrayList<NotificationResponse> notificationResponses) {
    // The presenter's success path does not hide loading itself, so the dialog is dismissed here
    // before the rows are added.
    hideLoading();
    notificationsAdapter.setNotificationResponses(notificationResponses);
  }

  @Override
  public void hideLoading() {
    AppUtil.hideLoading(dialog);
  }

  @Override
  public void setNoNotificationsView() {
    // Hides the list and shows the placeholder layout in its place.
    notificationsRecyclerView.setVisibility(View.GONE);
    findViewById(R.id.activity_notifications_layout).setVisibility(View.VISIBLE);
  }
}
