/*
 * Shows a list of work experiences in a RecyclerView, one row per entry, with a placeholder logo,
 * title, company, date range with duration, and location. The list is changed in place by the
 * append, add, update and delete methods, and each of them notifies the RecyclerView. A row's menu
 * either starts the edit screen with request code 13, carrying the row's position and entry, or,
 * after a confirm dialog, asks for the entry to be deleted by position and id. Both actions go
 * through WorkExperienceCallback. With isFromAbout set, rows show the description and hide the
 * menu.
 */
package com.elvanor.camighty.android.ui.editprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.elvanor.camighty.android.ui.workexperience.WorkExperienceActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

public class WorkExperienceAdapter extends RecyclerView.Adapter<WorkExperienceAdapter.WorkExperienceViewHolder> {

    /**
     * Owned by the adapter; the setters copy entries into it rather than keeping the caller's
     * list.
     */
    private ArrayList<WorkExperienceResponse> workExperienceResponses;
    private Context context;
    /**
     * Built once in init and reused to make each row's placeholder drawable.
     */
    private TextDrawable.IBuilder textDrawableBuilder;
    /**
     * When true, rows show a non-empty description and always hide the menu; when false,
     * onBindViewHolder leaves the visibility of both views as the layout sets it.
     */
    private boolean isFromAbout;
    private WorkExperienceCallback callback;


    /**
     * Leaves callback null; the row menu actions call through callback, so they need the
     * two-argument constructor.
     */
    public WorkExperienceAdapter(Context context) {
        this.workExperienceResponses = new ArrayList<>();
        this.context = context;
        init();
    }

    WorkExperienceAdapter(Context context, WorkExperienceCallback callback) {
        this.workExperienceResponses = new ArrayList<>();
        this.context = context;
        this.callback = callback;
        init();
    }

    private void init() {
        textDrawableBuilder = AppUtil.getTextDrawableBuilder(context,
                R.dimen.row_answer_recycler_item_image_dimen);
    }

    /**
     * Appends rather than replaces: calling it twice with the same list shows each entry twice.
     */
    public void setWorkExperienceResponses(ArrayList<WorkExperienceResponse> workExperienceResponses) {
        this.workExperienceResponses.addAll(workExperienceResponses);
        notifyDataSetChanged();
    }

    void addWorkExperienceResponse(WorkExperienceResponse workExperienceResponse) {
        this.workExperienceResponses.add(workExperienceResponse);
        notifyDataSetChanged();
    }

    public void updateWorkExperienceResponse(int position,
                                             WorkExperienceResponse workExperienceResponse) {
        // Replaces in place; position must be inside the list, or ArrayList throws
        // IndexOutOfBoundsException.
        this.workExperienceResponses.set(position, workExperienceResponse);
        notifyItemChanged(position);
    }

    public void deleteWorkExperienceResponse(int position) {
        // Removes by index; the full data-set refresh at the end rebinds every row, so the
        // positions captured by click listeners are renewed after the shift.
        workExperienceResponses.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeRemoved(position, this.workExperienceResponses.size());
        notifyDataSetChanged();
    }

    public void setIsFromAbout(boolean isFromAbout) {
        this.isFromAbout = isFromAbout;
    }

    @NonNull
    @Override
    public WorkExperienceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_work_experience_recycler_item, parent, false);
        return new WorkExperienceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkExperienceViewHolder holder, int position) {

        // The placeholder is built from the entry itself and is used for both the loading and the
        // error state.
        WorkExperienceResponse workExperienceResponse = workExperienceResponses.get(position);
        Drawable placeHolderDrawable = AppUtil
                .getPlaceHolderDrawableForWorkExperience
                        (textDrawableBuilder, context, workExperienceResponse);

        RequestOptions options = new RequestOptions().placeholder(placeHolderDrawable).error(placeHolderDrawable);

        Glide
                .with(context)
                .load(options)
                .apply(options)
                .into(holder.circleImageView);

        // Text is cleared explicitly when missing, because holders are recycled and would
        // otherwise keep an earlier row's text.
        if (!TextUtils.isEmpty(workExperienceResponse.getTitle()))
            holder.jobTitleTextView.setText(workExperienceResponse.getTitle());
        else
            holder.jobTitleTextView.setText(null);

        if (!TextUtils.isEmpty(workExperienceResponse.getCompany()))
            holder.companyNameTextView.setText(workExperienceResponse.getCompany());
        else
            holder.companyNameTextView.setText(null);

        String from = DateUtil.getFormattedDateForDateDuration(workExperienceResponse.getFromDate());
        String to = DateUtil.getFormattedDateForDateDuration(workExperienceResponse.getToDate());

        // Ongoing jobs measure their duration up to the first day of the current month.
        // Calendar.MONTH is zero-based, hence the +1, and the month is not zero-padded: the third
        // month yields a string ending in "-3-01".
        if (workExperienceResponse.isPresent()) {
            Calendar now = Calendar.getInstance();

            // first day of the current month, as year-month-01
            String nowDate = now.get(Calendar.YEAR) + "-" +
                    (now.get(Calendar.MONTH) + 1) + "-" + "01";

            String text = from + " - Present  "
                    + context.getString(R.string.bullet_character) + "  " +
                    DateUtil.getDifference(workExperienceResponse.getFromDate(), nowDate);

            holder.workDurationTextView.setText(text);
        } else {

            // Finished jobs use the stored end date for both the shown range and the duration.
            String text = from + " - " + to + "  " +
                    context.getString(R.string.bullet_character) + "  " +
                    DateUtil.getDifference(workExperienceResponse.getFromDate(),
                            workExperienceResponse.getToDate());

            holder.workDurationTextView.setText(text);
        }

        if (!TextUtils.isEmpty(workExperienceResponse.getLocation()))
            holder.locationTextView.setText(workExperienceResponse.getLocation());
        else
            holder.locationTextView.setText(null);

        if (isFromAbout) {
            if (!TextUtils.isEmpty(workExperienceResponse.getDescription())) {
                holder.descriptionTextView.setText(workExperienceResponse.getDescription());
                holder.descriptionTextView.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.GONE);
            } else {
                holder.descriptionTextView.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
            }
        }

        // The separator view is hidden on the last row only, so no divider follows the final
        // entry.
        if (position == workExperienceResponses.size() - 1) holder.view.setVisibility(View.GONE);
        else holder.view.setVisibility(View.VISIBLE);

        // The listener captures this bind's position and entry, and a later rebind replaces it.
        holder.menuButton.setOnClickListener(v -> showMenuOptions(holder, workExperienceResponse, position));
    }

    /**
     * Edit starts WorkExperienceActivity through the callback with the entry and its position,
     * using request code 13, which the presenter matches to replace the row. Delete shows a
     * confirmation, and its positive button asks the callback to delete by position and server id
     * before dismissing.
     */
    private void showMenuOptions(WorkExperienceViewHolder viewHolder, WorkExperienceResponse workExperience, int position) {
        PopupMenu popup = new PopupMenu(context, viewHolder.menuButton);
        popup.inflate(R.menu.work_experience_menu);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.work_experience_edit:
                    Intent workExperienceIntent = new Intent(context, WorkExperienceActivity.class);
                    workExperienceIntent.putExtra("position", position);
                    workExperienceIntent.putExtra("work_experience", workExperience);
                    callback.startWorkExperienceActivityForResult(workExperienceIntent, 13);
                    break;

                case R.id.work_experience_delete:
                    AppUtil
                            .showSaveAlert(context,
                                    context.getResources().getString(R.string.delete),
                                    context.getResources().getString(R.string.delete_confirm_message),
                                    (dialog, which) -> {
                                        callback.getDeleteWorkExperienceApi(position, workExperience.getId());
                                        dialog.dismiss();
                                    },
                                    (dialog, which) -> dialog.dismiss());
                    break;

            }
            // Returning true marks every menu click as handled, including items with no case.
            return true;
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return workExperienceResponses.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets values.
     */
    class WorkExperienceViewHolder extends RecyclerView.ViewHolder {

        CircleImageView circleImageView;
        TextView jobTitleTextView, companyNameTextView, workDurationTextView, locationTextView, descriptionTextView;
        View view;
        Button menuButton;

        WorkExperienceViewHolder(View itemView) {
            super(itemView);

            circleImageView = itemView.findViewById(R.id.row_work_experience_recycler_item_logo_image);
            jobTitleTextView = itemView.findViewById(R.id.row_work_experience_recycler_item_job_title_text_view);
            companyNameTextView = itemView.findViewById(R.id.row_work_experience_recycler_item_company_text_view);
            workDurationTextView = itemView.findViewById(R.id.row_work_experience_recycler_item_work_duration_text_view);
            locationTextView = itemView.findViewById(R.id.row_work_experience_recycler_item_location_text_view);
            descriptionTextView = itemView.findViewById(R.id.row_work_experience_recycler_item_description_text);
            menuButton = itemView.findViewById(R.id.row_work_experience_recycler_item_menu_button);
            view = itemView.findViewById(R.id.row_work_experience_recycler_item_view);
        }
    }

    /**
     * Lets the adapter hand edit and delete actions to its owner, since the adapter itself starts
     * no activity and makes no network call.
     */
    public interface WorkExperienceCallback {
        void getDeleteWorkExperienceApi(int position, long id);

        void startWorkExperienceActivityForResult(Intent intent, int requestCode);
    }
}
