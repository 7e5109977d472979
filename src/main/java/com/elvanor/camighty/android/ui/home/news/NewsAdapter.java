/*
 * Binds a growing list of news items into RecyclerView rows. The constructor reads categories once
 * from the local database and indexes them by id, so each bind finds a category name with a map
 * lookup. Each row shows title, category, relative time, HTML content and an optional attachment,
 * either an inline image loaded with Glide or a file card with a type icon. Taps open the details
 * screen, open the attachment in an external viewer or show a share popup. setNewsResponses
 * appends, so clear comes before loading a fresh list.
 */
package com.elvanor.camighty.android.ui.home.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.catables.CategoriesTable;
import com.elvanor.camighty.android.model.news.NewsResponse;
import com.elvanor.camighty.android.ui.newsdetails.NewsDetailsActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.ocpsoft.prettytime.PrettyTime;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private Context context;
    /**
     * Appended to by setNewsResponses and emptied only by clear.
     */
    private ArrayList<NewsResponse> newsResponses = new ArrayList<>();
    private ArrayList<Categories> categoryArrayList = new ArrayList<>();
    /**
     * Category id to category, built once in the constructor, so categories stored later are not
     * seen by this adapter.
     */
    private HashMap<Long, Categories> categoriesHashMap = new HashMap<>();

    NewsAdapter(Context context) {
        this.context = context;
        categoryArrayList = CategoriesTable.getCategoriesListFromDb();
        for (Categories category : categoryArrayList) {
            categoriesHashMap.put(category.getId(), category);
        }
    }

    /**
     * Adds to the end instead of replacing, then redraws every row through notifyDataSetChanged.
     */
    public void setNewsResponses(ArrayList<NewsResponse> newsResponses) {
        this.newsResponses.addAll(newsResponses);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_news_recycler_item, viewGroup, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder newsViewHolder, int position) {
        NewsResponse newsResponse = newsResponses.get(position);
        // Each text is set to null when its value is empty, because holders are recycled and would
        // otherwise keep the previous item's text.
        if (!TextUtils.isEmpty(newsResponse.getNewsTitle())) {
            newsViewHolder.titleTextView.setText(newsResponse.getNewsTitle());
        } else {
            newsViewHolder.titleTextView.setText(null);
        }
        // An id of 0 or less falls back to category 1. The fallback is written back into the item,
        // so the details screen also receives 1. A category not stored here shows no name.
        if (newsResponse.getCategoryId() > 0) {
            newsViewHolder.categoryTextView.setText(getCategoryName(newsResponse.getCategoryId()));
        } else {
            newsResponse.setCategoryId(1);
            newsViewHolder.categoryTextView.setText(getCategoryName(newsResponse.getCategoryId()));
        }
        if (!TextUtils.isEmpty(newsResponse.getCreatedAt())) {
            // The creation time is converted from UTC to local time, and PrettyTime shows it
            // relative to now, such as "3 hours ago".
            newsViewHolder.timeTextView.setText(new PrettyTime().format(DateUtil.getLocalTimeFromUtc(newsResponse.getCreatedAt())));
        } else {
            newsViewHolder.timeTextView.setText(null);
        }
        if (!TextUtils.isEmpty(newsResponse.getNewsContent())) {
            // The content is HTML, and Html.fromHtml renders its markup as styled text.
            newsViewHolder.contentTextView.setText(Html.fromHtml(newsResponse.getNewsContent()));
        } else {
            newsViewHolder.contentTextView.setText(null);
        }
        setAttachment(newsViewHolder, newsResponse.getAttachment(), newsResponse.getAttachmentType());
        // Listeners are bound again on every bind so they capture this position's item, not the
        // one the recycled holder showed before.
        newsViewHolder.menunButton.setOnClickListener(v -> showMenuOptionsForNews(newsViewHolder, newsResponse));
        newsViewHolder.itemView.setOnClickListener(v -> {
            Intent newsDetailsIntent = new Intent(context, NewsDetailsActivity.class);
            // The whole item goes to the details screen as the "news" extra, including the
            // category fallback written above.
            newsDetailsIntent.putExtra("news", newsResponse);
            context.startActivity(newsDetailsIntent);
        });
    }

    /**
     * An id missing from the map gives null, which the TextView shows as empty.
     */
    private String getCategoryName(long categoryId) {
        Categories category = categoriesHashMap.get(categoryId);
        return category != null ? category.getName() : null;
    }

    /**
     * "img", "pdf", "doc" and "xls" with a URL show it; anything else hides both the image and
     * the file views.
     */
    private void setAttachment(NewsViewHolder newsViewHolder, final String attachment, String type) {
        // An empty URL, an empty type or "none" takes the else branch. Both views are hidden
        // explicitly there because a recycled row may still show an earlier attachment.
        if (!TextUtils.isEmpty(attachment) && !TextUtils.isEmpty(type) && !type.equals("none")) {
            switch (type) {
                case "img":
                    setImageAttachment(newsViewHolder, attachment);
                    break;
                case "pdf":
                    setFileAttachment(newsViewHolder, attachment, R.drawable.ic_pdf);
                    break;
                case "doc":
                    setFileAttachment(newsViewHolder, attachment, R.drawable.ic_doc);
                    break;
                case "xls":
                    setFileAttachment(newsViewHolder, attachment, R.drawable.ic_xlsx);
                    break;
                default:
                    newsViewHolder.attachmentImageView.setVisibility(View.GONE);
                    newsViewHolder.itemView.findViewById(R.id.row_news_recycler_item_attachment_layout).setVisibility(View.GONE);
            }
        } else {
            newsViewHolder.attachmentImageView.setVisibility(View.GONE);
            newsViewHolder.itemView.findViewById(R.id.row_news_recycler_item_attachment_layout).setVisibility(View.GONE);
        }
    }

    private void setImageAttachment(NewsViewHolder newsViewHolder, final String attachment) {
        if (!TextUtils.isEmpty(attachment)) {
            // The file card is hidden before the image is shown, so a row shows at most one kind
            // of attachment.
            newsViewHolder.itemView.findViewById(R.id.row_news_recycler_item_attachment_layout).setVisibility(View.GONE);
            newsViewHolder.attachmentImageView.setVisibility(View.VISIBLE);
            // The placeholder shows while the image loads and stays if loading fails.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_image_placeholder)
                    .error(R.drawable.ic_image_placeholder);
            Glide.with(context).load(attachment).apply(requestOptions).into(newsViewHolder.attachmentImageView);
            newsViewHolder.attachmentImageView.setOnClickListener(v -> {
                Intent imageIntent = new Intent();
                imageIntent.setAction(Intent.ACTION_VIEW);
                imageIntent.setDataAndType(Uri.parse(attachment), "image/*");
                context.startActivity(imageIntent);
            });
        }
    }

    private void setFileAttachment(NewsViewHolder newsViewHolder, final String attachment, int fileTypeImage) {
        if (!TextUtils.isEmpty(attachment)) {
            newsViewHolder.attachmentImageView.setVisibility(View.GONE);
            newsViewHolder.itemView.findViewById(R.id.row_news_recycler_item_attachment_layout).setVisibility(View.VISIBLE);
            // The name is the text after the last slash with "%20" turned into spaces, so
            // ".../Annual%20Report.pdf" shows "Annual Report.pdf". With no slash, lastIndexOf
            // gives -1 and the whole string is shown. Other percent escapes stay as they are.
            newsViewHolder.fileNameTextView.setText(attachment.substring(attachment.lastIndexOf("/") + 1).replaceAll("%20", " "));
            Glide.with(context).load(fileTypeImage).into(newsViewHolder.fileTypeImageView);
            // The download button and the whole card both open the URL with ACTION_VIEW, so the
            // system picks a browser or viewer.
            newsViewHolder.itemView.findViewById(R.id.row_news_recycler_item_attachment_download_button).setOnClickListener(v -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment));
                context.startActivity(browserIntent);
            });
            newsViewHolder.itemView.findViewById(R.id.row_news_recycler_item_attachment_layout).setOnClickListener(v -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment));
                context.startActivity(browserIntent);
            });
        }
    }

    private void showMenuOptionsForNews(NewsViewHolder newsViewHolder, NewsResponse newsResponse) {
        PopupMenu popupMenu = new PopupMenu(context, newsViewHolder.menunButton);
        popupMenu.inflate(R.menu.news_menu);
        // Only the share item acts, and returning true marks every click as handled.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.news_menu_share) {
                // Concatenation turns the rendered HTML into plain text, so the shared message is
                // the title, a blank line, the text content, then a fixed invitation line.
                AppUtil.sharePost(newsResponse.getNewsTitle() + "\n\n" + Html.fromHtml(newsResponse.getNewsContent()) + "\n\nRecently I am using CAMighty platform to discuss case studies.Checkout https://play.google.com/store/apps/details?id=com.elvanor.camighty.android", context);
            }
            return true;
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return newsResponses.size();
    }

    /**
     * Looks up the row's views once per inflated row. The attachment card and download button are
     * looked up again on each bind instead.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, categoryTextView, timeTextView, contentTextView, fileNameTextView;
        Button menunButton;
        ImageView attachmentImageView, fileTypeImageView;

        NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.row_news_recycler_item_news_title_text_view);
            categoryTextView = itemView.findViewById(R.id.row_news_recycler_item_news_category_text_view);
            timeTextView = itemView.findViewById(R.id.row_news_recycler_item_time_text_view);
            contentTextView = itemView.findViewById(R.id.row_news_recycler_item_news_content_text_view);
            menunButton = itemView.findViewById(R.id.row_news_item_menu_button);
            attachmentImageView = itemView.findViewById(R.id.row_news_recycler_item_attachment_image);
            fileTypeImageView = itemView.findViewById(R.id.row_news_recycler_item_attachment_image_view);
            fileNameTextView = itemView.findViewById(R.id.row_news_recycler_item_attachment_name_text_view);
        }
    }

    /**
     * Empties the list and redraws, so that a following setNewsResponses starts from an empty
     * list.
     */
    public void clear() {
        newsResponses.clear();
        notifyDataSetChanged();
    }
}
