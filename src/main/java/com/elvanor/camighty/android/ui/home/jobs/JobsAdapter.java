/*
 * Binds a list of job postings to RecyclerView rows. Each row shows the title, employer, location,
 * a relative posting time and an applied marker, with an employer image placeholder that AppUtil
 * builds from a shared TextDrawable builder. The list only grows through setJobsResponses and
 * empties through clear, which lets callers page results in and start over. Tapping a row opens
 * JobDetailsActivity, either directly or, in bottom-menu mode, through JobsCallback. In that mode
 * the host gets a result back and can later call updateIsApplied.
 */
package com.elvanor.camighty.android.ui.home.jobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.ui.jobdetails.JobDetailsActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;

public class JobsAdapter extends RecyclerView.Adapter<JobsAdapter.JobsViewHolder> {

    /**
     * Set only by the two-argument constructor, and used only when isFromBottomMenu is true.
     */
    private JobsCallback callback;
    private Context context;
    /**
     * Backing list that rows index into directly. Change it only through the methods below, which
     * also notify the RecyclerView.
     */
    private ArrayList<JobsResponse> jobsResponseArrayList = new ArrayList<>();
    private boolean isFromBottomMenu;
    /**
     * Built once in init, sized by the row logo dimension, and reused for every row's placeholder.
     */
    private TextDrawable.IBuilder textDrawableBuilder;

    public JobsAdapter(Context context) {
        this.context = context;
        init();
    }


    JobsAdapter(Context context, JobsCallback callback) {
        this.context = context;
        this.callback = callback;
        init();
    }

    private void init() {
        textDrawableBuilder = AppUtil.getTextDrawableBuilder(context, R.dimen.row_jobs_recycler_item_logo_image_dimen);
    }

    /**
     * Appends rather than replaces, so a caller that wants a fresh list must call clear first. For
     * example, 20 rows plus a page of 10 gives 30 rows. An empty page leaves the rows as they were
     * but still redraws them all.
     */
    public void setJobsResponses(ArrayList<JobsResponse> jobsResponses) {
        jobsResponseArrayList.addAll(jobsResponses);
        notifyDataSetChanged();
    }

    public void clear() {
        jobsResponseArrayList.clear();
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public JobsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_jobs_recycler_item, parent, false);
        return new JobsViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull JobsViewHolder holder, int position) {
        JobsResponse jobsResponse = jobsResponseArrayList.get(position);
        // The same placeholder is used while the image loads and when loading fails.
        Drawable placeHolder = AppUtil.getPlaceHolderDrawableForJobs(textDrawableBuilder, context, jobsResponse);

        RequestOptions requestOptions = new RequestOptions().placeholder(placeHolder)
                .error(placeHolder);
        Glide.with(context).load(jobsResponse.getExpiryDate()).apply(requestOptions).into(holder.getEmployerImageView());

        if (!TextUtils.isEmpty(jobsResponse.getJobTitle()))
            holder.getTitleTextView().setText(jobsResponse.getJobTitle());

        if (!TextUtils.isEmpty(jobsResponse.getEmployerName()))
            holder.getEmployerNameTextView().setText(jobsResponse.getEmployerName());

        if (!TextUtils.isEmpty(jobsResponse.getJobLocation()))
            holder.getLocationTextView().setText(jobsResponse.getJobLocation());

        // The UTC creation time is converted to local time and shown by PrettyTime as a relative
        // phrase. An empty value leaves the view untouched.
        if (!TextUtils.isEmpty(jobsResponse.getCreatedAt())) {
            PrettyTime time = new PrettyTime();
            holder.getCreatedAtTextView().setText(time.format(DateUtil.getLocalTimeFromUtc(jobsResponse.getCreatedAt())));
        }

        // Both branches set visibility explicitly because rows are recycled. Setting only one
        // would leave another job's applied marker showing.
        if (!jobsResponse.isApplied()) {
            holder.getIsAppliedTextView().setVisibility(View.GONE);
        } else {
            holder.getIsAppliedTextView().setVisibility(View.VISIBLE);
        }

        // The click sends the row position and the job itself. The position is what the result
        // path hands back to updateIsApplied.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, JobDetailsActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("job", jobsResponse);
            // Request code 15 identifies this launch when the result comes back to the host.
            if (isFromBottomMenu)
                callback.startJobDetailsActivityForResult(intent, 15);
            else
                context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return jobsResponseArrayList.size();
    }

    /**
     * Set this to true only on an adapter built with a callback, since the bottom-menu branch
     * calls it.
     */
    public void setIsFromBottomMenu(boolean fromBottomMenu) {
        isFromBottomMenu = fromBottomMenu;
    }

    /**
     * Marks the job at position as applied with the value 1 and redraws only that row. The
     * position must be inside the list.
     */
    public void updateIsApplied(int position) {
        jobsResponseArrayList.get(position).setIsApplied(1);
        notifyItemChanged(position);
    }

    /**
     * Finds each row view once per holder, so binding does not search the layout again.
     */
    class JobsViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView employerImageView;
        private TextView titleTextView;
        private TextView employerNameTextView;
        private TextView locationTextView;
        private TextView createdAtTextView;
        private TextView isAppliedTextView;

        JobsViewHolder(View itemView) {
            super(itemView);
            employerImageView = itemView.findViewById(R.id.row_jobs_recycler_item_logo_image);
            titleTextView = itemView.findViewById(R.id.row_jobs_recycler_item_title_text_view);
            employerNameTextView = itemView.findViewById(R.id.row_jobs_recycler_item_employer_name_text_view);
            locationTextView = itemView.findViewById(R.id.row_jobs_recycler_item_location_text_view);
            createdAtTextView = itemView.findViewById(R.id.row_jobs_recycler_item_created_time_text_view);
            isAppliedTextView = itemView.findViewById(R.id.row_jobs_recycler_item_is_applied_text_view);
        }

        CircleImageView getEmployerImageView() {
            return employerImageView;
        }

        TextView getTitleTextView() {
            return titleTextView;
        }

        TextView getEmployerNameTextView() {
            return employerNameTextView;
        }

        TextView getLocationTextView() {
            return locationTextView;
        }

        TextView getCreatedAtTextView() {
            return createdAtTextView;
        }

        TextView getIsAppliedTextView() {
            return isAppliedTextView;
        }
    }

    /**
     * Lets the host start job details for a result, since the adapter alone can only call
     * startActivity on its context.
     */
    public interface JobsCallback {
        void startJobDetailsActivityForResult(Intent intent, int requestCode);
    }


}
