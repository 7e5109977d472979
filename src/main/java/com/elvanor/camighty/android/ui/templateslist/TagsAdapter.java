/*
 * Feeds the tag filter dialog. It reads the stored tag list once at construction, puts an "All"
 * row at position 0, shows each tag's name in a plain one-line row, and hands the tapped Tags to
 * the TagsCallback.
 */
package com.elvanor.camighty.android.ui.templateslist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvanor.camighty.android.model.all.Tags;
import com.elvanor.camighty.android.model.catables.TagsTable;

import java.util.ArrayList;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagsViewHolder> {
    private ArrayList<Tags> tagsArrayList;
    private TagsCallback tagsCallback;
    private Context context;

    TagsAdapter(Context context, TagsCallback tagsCallback) {
        this.context = context;
        this.tagsCallback = tagsCallback;

        tagsArrayList = TagsTable.getTagsListFromDb();
        // The "All" entry has id 0 and a null slug, so choosing it sends the same null slug the
        // list activity starts with.
        tagsArrayList.add(0, new Tags(0L, "All", null));
    }

    @NonNull
    @Override
    public TagsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new TagsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagsViewHolder holder, int position) {
        Tags tags = tagsArrayList.get(position);
        holder.textView.setText(tags.getName());
        // The lambda captures this position's Tags, and the listener is replaced on every bind, so
        // a recycled row reports its current tag.
        holder.itemView.setOnClickListener(v -> tagsCallback.setTag(tags));
    }

    @Override
    public int getItemCount() {
        return tagsArrayList.size();
    }

    class TagsViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        TagsViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
        }
    }
}
