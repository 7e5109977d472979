/*
 * Binds templates to list rows: title, author name, a relative creation time, tag labels and an
 * optional file attachment. Pages from the presenter are appended through setTemplatesArrayList
 * and removed by clear. Tapping a tag label looks its name up in a shared name-to-Tags map filled
 * during binding and passes that Tags to OnTagClickCallback. Tapping an attachment opens its URL
 * in another app.
 */
package com.elvanor.camighty.android.ui.templateslist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.Tags;
import com.elvanor.camighty.android.model.templates.Templates;
import com.elvanor.camighty.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import me.gujun.android.taggroup.TagGroup;

import org.ocpsoft.prettytime.PrettyTime;

public class TemplatesListAdapter extends RecyclerView.Adapter<TemplatesListAdapter.TemplatesListViewHolder> {
    /**
     * Holds every page shown so far, in arrival order. Only clear empties it.
     */
    private ArrayList<Templates> templatesArrayList = new ArrayList<>();
    /**
     * Filled from every row bound so far and never cleared. A tag name keeps the last Tags object
     * bound under it, even after clear.
     */
    private HashMap<String, Tags> tagsHashMap = new HashMap<>();
    private Context context;
    private OnTagClickCallback callback;

    TemplatesListAdapter(Context context, OnTagClickCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Appends rather than replaces, so a new tag filter must call clear first.
     */
    void setTemplatesArrayList(ArrayList<Templates> templatesArrayList) {
        this.templatesArrayList.addAll(templatesArrayList);
        notifyDataSetChanged();
    }

    void clear() {
        this.templatesArrayList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TemplatesListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_templates_recycler_item, viewGroup, false);
        return new TemplatesListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplatesListViewHolder holder, int position) {
        Templates templates = templatesArrayList.get(position);

        holder.titleTextView.setText(templates.getTitle());
        holder.userNameTextView.setText(templates.getUser().getName());

        // A row without a creation time hides both the time and the dot before it. Both branches
        // set visibility because row views are recycled.
        if (templates.getCreatedAt() != null) {
            holder.dotTextView.setVisibility(View.VISIBLE);
            holder.timeTextView.setVisibility(View.VISIBLE);
            // The UTC timestamp is converted to local time and shown as relative text by
            // PrettyTime.
            holder.timeTextView.setText(new PrettyTime().format(DateUtil.getLocalTimeFromUtc(templates.getCreatedAt())));
        } else {
            holder.dotTextView.setVisibility(View.GONE);
            holder.timeTextView.setVisibility(View.GONE);
        }

        // A null or empty tag list still reaches setTags, as an empty list.
        ArrayList<String> tags = new ArrayList<>();
        if (templates.getTagsArrayList() != null) {
            if (templates.getTagsArrayList().size() > 0) {
                for (int i = 0; i < templates.getTagsArrayList().size(); i++) {
                    tags.add(templates.getTagsArrayList().get(i).getName());
                }

                // Remember tags by name so a tap on a tag label can be resolved back to its Tags object
                for (Tags tag : templates.getTagsArrayList()) {
                    tagsHashMap.put(tag.getName(), tag);
                }
            }
        }
        holder.tagGroup.setTags(tags);
        // The lookup happens at tap time, so a label resolves to the Tags the map holds for that
        // name at that moment.
        holder.tagGroup.setOnTagClickListener(tag -> callback.getTemplatesOnTagClick(tagsHashMap.get(tag)));

        setAttachment(holder, templates.getAttachmentType(), templates.getAttachment());
    }

    /**
     * Only doc, xls and pdf have an icon. An empty type, the type "none" or an empty URL hides the
     * attachment area.
     */
    private void setAttachment(TemplatesListViewHolder holder, String attachmentType, String attachmentUrl) {
        if (!TextUtils.isEmpty(attachmentType) && !attachmentType.equals("none")) {
            if (!TextUtils.isEmpty(attachmentUrl)) {
                switch (attachmentType) {
                    case "doc":
                        setFileAttachment(holder, attachmentUrl, R.drawable.ic_doc);
                        break;

                    case "xls":
                        setFileAttachment(holder, attachmentUrl, R.drawable.ic_xlsx);
                        break;

                    case "pdf":
                        setFileAttachment(holder, attachmentUrl, R.drawable.ic_pdf);
                        break;
                }
            } else {
                holder.attachmentLayout.setVisibility(View.GONE);
            }
        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
        }
    }

    private void setFileAttachment(TemplatesListViewHolder holder, String attachmentUrl, int fileTypeDrawableId) {
        holder.attachmentLayout.setVisibility(View.VISIBLE);
        // The file name is the text after the last slash, with %20 turned into spaces:
        // ".../files/My%20Plan.pdf" shows "My Plan.pdf". Other escapes stay as they are.
        holder.fileNameTextView.setText(attachmentUrl.substring(attachmentUrl.lastIndexOf("/") + 1).replaceAll("%20", " "));
        // Glide loads the local drawable for the file type into the icon.
        Glide.with(context).load(fileTypeDrawableId).into(holder.fileTypeImageView);

        // The download icon and the whole attachment area both open the URL with ACTION_VIEW,
        // leaving it to whichever app handles it.
        holder.downloadImageView.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachmentUrl))));

        holder.attachmentLayout.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachmentUrl))));
    }

    @Override
    public int getItemCount() {
        return templatesArrayList.size();
    }

    /**
     * Implemented by the activity, which reloads the list for the tapped tag.
     */
    public interface OnTagClickCallback {
        void getTemplatesOnTagClick(Tags tags);
    }

    class TemplatesListViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, timeTextView, dotTextView, userNameTextView, fileNameTextView;
        ImageView fileTypeImageView, downloadImageView;
        RelativeLayout attachmentLayout;
        TagGroup tagGroup;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        TemplatesListViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.row_templates_recycler_item_title_text_view);
            timeTextView = itemView.findViewById(R.id.row_templates_recycler_item_time_text_view);
            dotTextView = itemView.findViewById(R.id.row_templates_recycler_item_divider_text_view);
            userNameTextView = itemView.findViewById(R.id.row_templates_recycler_item_user_name_text_view);
            fileTypeImageView = itemView.findViewById(R.id.row_templates_recycler_item_attachment_image_view);
            fileNameTextView = itemView.findViewById(R.id.row_templates_recycler_item_attachment_name_text_view);
            downloadImageView = itemView.findViewById(R.id.row_templates_recycler_item_attachment_download_button);
            attachmentLayout = itemView.findViewById(R.id.row_templates_recycler_item_attachment_layout);
            tagGroup = itemView.findViewById(R.id.row_templates_recycler_item_tag_view);
        }
    }
}
