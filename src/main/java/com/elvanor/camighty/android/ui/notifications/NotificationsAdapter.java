/*
 * Binds NotificationResponse items to rows that show the message and a formatted time, and opens a
 * target screen when a row is tapped. Rows of type "profile_view" open ProfileActivity with
 * "user_id" and the notification flag, rows of type "comment" open AnswersActivity with "post_id",
 * and any other type does nothing on tap. The adapter owns its list and only appends to it.
 */
package com.elvanor.camighty.android.ui.notifications;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.notification.NotificationResponse;
import com.elvanor.camighty.android.ui.answers.AnswersActivity;
import com.elvanor.camighty.android.ui.profile.ProfileActivity;
import com.elvanor.camighty.android.utils.DateUtil;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsViewHolder> {

  /**
   * Starts empty, so getItemCount returns 0 until data arrives.
   */
  private ArrayList<NotificationResponse> notificationResponses = new ArrayList<>();
  /**
   * Used to build and start the intents for tapped rows.
   */
  private Context context;

  public NotificationsAdapter(Context context) {
    this.context = context;
  }

  /**
   * Appends rather than replaces, so passing the same items twice shows them twice.
   * notifyDataSetChanged then redraws every row.
   */
  public void setNotificationResponses(ArrayList<NotificationResponse> notificationResponses) {
    this.notificationResponses.addAll(notificationResponses);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public NotificationsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.
        from(parent.getContext()).
        inflate(R.layout.row_notifications_recycler_item, parent, false);
    return new NotificationsViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull NotificationsViewHolder holder, int position) {
    NotificationResponse notificationResponse = notificationResponses.get(position);
    holder.notificationTextView.setText(notificationResponse.getMessage());
    // When created-at is null, the row shows no time.
    if (notificationResponse.getCreatedAt() != null)
      holder.timeTextView.setText(DateUtil.getNotificationTimeFormat(String.valueOf(notificationResponse.getCreatedAt())));
    else
      holder.timeTextView.setText(null);
    // The listener captures the item bound at this position; when the holder is bound again, a new
    // listener replaces it.
    holder.itemView.setOnClickListener(view -> {
      if (notificationResponse.getNotificationType().equals("profile_view"))
        openProfileActivity(notificationResponse.getTargetId());
      else if (notificationResponse.getNotificationType().equals("comment"))
        openAnswersActivity(notificationResponse.getTargetId());
    });
  }

  private void openAnswersActivity(long postId) {
    Intent intent = new Intent(context, AnswersActivity.class);
    intent.putExtra("post_id", postId);
    context.startActivity(intent);
  }

  private void openProfileActivity(long userId) {
    Intent intent = new Intent(context, ProfileActivity.class);
    intent.putExtra("user_id", userId);
    // This is the same extra name that NewsDetailsPresenter checks to decide whether to fetch by
    // id.
    intent.putExtra("is_from_notification", true);
    context.startActivity(intent);
  }

  @Override
  public int getItemCount() {
    return notificationResponses.size();
  }

  class NotificationsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Both views are looked up once per holder and reused on every rebind.
     */
    TextView notificationTextView, timeTextView;

    NotificationsViewHolder(View itemView) {
      super(itemView);
      notificationTextView = itemView.findViewById(R.id.row_notifications_recycler_item_text_view);
      timeTextView = itemView.findViewById(R.id.row_notifications_recycler_item_time_text_view);
    }
  }
}
