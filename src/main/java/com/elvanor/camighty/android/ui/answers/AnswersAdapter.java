/*
 * Shows a list of answers in a RecyclerView. Each row shows the answer text, any attachment, a
 * vote count with up and down arrows, and an overflow menu. The host fills the list through
 * setAnswerPostResponses or addAnswerPostResponse and sets a mode flag that picks the row header:
 * author details or the question title. Vote taps are handed to an AnswersCallback with the
 * comment id and row position. The host then reports the new count through updateUpVoteCount or
 * updateDownVoteCount, which rebinds only that row.
 */
package com.elvanor.camighty.android.ui.answers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.ui.profile.ProfileActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Owns the backing list. The list is only appended to or prepended to, never cleared, and every
 * mutator notifies RecyclerView so the rows stay in step with it.
 */
public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.AnswersViewHolder> {
    private ArrayList<AnswerPostResponse> answerPostResponses = new ArrayList<>();
    private Context context;
    /**
     * Built once in init and reused at every bind, so placeholder avatars share one size taken
     * from the row image dimension.
     */
    private TextDrawable.IBuilder textDrawableBuilder;
    /**
     * Read on every bind, so it should be set before the first items are bound. True shows author,
     * subtitle and time; false shows the question title and hides the author layout.
     */
    private boolean isFromAnswers;
    private AnswersCallback callback;
    private static final String VOTE = "Vote";

    public AnswersAdapter(Context context, AnswersCallback callback) {
        this.context = context;
        this.callback = callback;
        init();
    }

    private void init() {
        textDrawableBuilder = AppUtil.getTextDrawableBuilder(context, R.dimen.row_answer_recycler_item_image_dimen);
    }

    /**
     * Appends to the rows already held rather than replacing them. Calling it twice with the same
     * page shows those answers twice.
     */
    public void setAnswerPostResponses(ArrayList<AnswerPostResponse> answerPostResponses) {
        this.answerPostResponses.addAll(answerPostResponses);
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0 so a newly posted answer appears first. This shifts every existing
     * position by one.
     */
    void addAnswerPostResponse(AnswerPostResponse responses) {
        answerPostResponses.add(0, responses);
        notifyDataSetChanged();
    }

    /**
     * Stores the server's count and then the user's vote state from validateMyVoteForUpVote.
     * notifyItemChanged rebinds just this row, which refreshes both the number and the arrow
     * highlight.
     */
    public void updateUpVoteCount(long count, int position) {
        answerPostResponses.get(position).setVotesCount(count);
        answerPostResponses.get(position).setMyVote(answerPostResponses.get(position).validateMyVoteForUpVote());
        notifyItemChanged(position);
    }

    /**
     * Mirror of updateUpVoteCount, using validateMyVoteForDownVote to recompute the user's vote
     * state.
     */
    public void updateDownVoteCount(long count, int position) {
        answerPostResponses.get(position).setVotesCount(count);
        answerPostResponses.get(position).setMyVote(answerPostResponses.get(position).validateMyVoteForDownVote());
        notifyItemChanged(position);
    }

    public void setIsFromAnswers(boolean isFromAnswers) {
        this.isFromAnswers = isFromAnswers;
    }

    @NonNull
    @Override
    public AnswersViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_answer_recycler_item, viewGroup, false);
        return new AnswersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswersViewHolder holder, int i) {
        // Holders are recycled, so every view and listener below is reassigned on each bind;
        // otherwise a row could keep another answer's text or click target.
        AnswerPostResponse response = answerPostResponses.get(i);

        // A generated drawable for the user, used as both placeholder and error image so a missing
        // or failed profile picture still shows something.
        Drawable drawable = AppUtil.getPlaceHolderDrawable(textDrawableBuilder, context, response.getUser());

        if (isFromAnswers) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(drawable)
                    .error(drawable);
            Glide.with(context).load(response.getUser().getProfilePic()).apply(requestOptions).into(holder.userImageView);

            holder.nameTextView.setText(response.getUser().getName());
            holder.subTitleTextView.setText(response.getUser().getSubtitle());
            if (response.getCreatedAt() != null) {
                // PrettyTime turns the local time returned by DateUtil into relative wording such
                // as "3 hours ago". When there is no timestamp, the field is cleared instead so a
                // recycled row does not show an old time.
                holder.timeTextView.setText(new PrettyTime().format(DateUtil.getLocalTimeFromUtc(response.getCreatedAt())));
            } else {
                holder.timeTextView.setText(null);
            }
        } else {
            holder.postTitleTextView.setText(response.getPostTitle());
            holder.postTitleTextView.setVisibility(View.VISIBLE);
            holder.relativeLayout.setVisibility(View.GONE);
        }

        if (response.getCommentText() != null)
            holder.answerTextView.setText(response.getCommentText());
        else
            holder.answerTextView.setText(null);

        setAttachment(holder, response.getAttachment(), response.getAttachmentType());

        // One listener serves both arrows and tells them apart by view id. It captures the
        // bind-time position i, and that index is handed to the callback for the later count
        // update.
        View.OnClickListener listener = v -> {
            if (v.getId() == R.id.row_answer_recycler_item_upvote_imageview) {
                callback.getUpVoteCommentApi(response.getId(), i);
            } else if (v.getId() == R.id.row_answer_recycler_item_downvote_imageview) {
                callback.getDownVoteCommentApi(response.getId(), i);
            }
        };

        holder.upImageView.setOnClickListener(listener);

        holder.downImageView.setOnClickListener(listener);

        // A count of zero shows the label instead of a number. For example, 5 shows "5", -2 shows
        // "-2" and 0 shows "Vote".
        if (response.getVotesCount() != 0L)
            holder.voteTextView.setText(String.valueOf(response.getVotesCount()));
        else
            holder.voteTextView.setText(VOTE);

        setMyVote(holder, response.getMyVote());

        // The profile link is attached only in answers mode. It passes the answer's user under the
        // "user" extra to ProfileActivity.
        if (isFromAnswers) {
            holder.itemView.findViewById(R.id.row_answer_recycler_item_layout).setOnClickListener(v -> {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("user", response.getUser());
                context.startActivity(intent);
            });
        }
        holder.menuButton.setOnClickListener(v -> showMenuOptionsForPost(holder, response.getCommentText()));
    }

    /**
     * Chooses which of the two attachment views is visible. An empty type with a non-empty
     * attachment shows an image. "none", or an empty type with no attachment, hides both views.
     * With a non-empty attachment, "img" shows an image and "pdf", "doc" and "xls" show a file row
     * with a matching icon. Any other type, or an empty attachment, hides both.
     */
    private void setAttachment(AnswersViewHolder holder, String attachment, String attachmentType) {
        if (TextUtils.isEmpty(attachmentType) || attachmentType.equals("none")) {
            // Without a type, a non-empty attachment is treated as an image
            if (TextUtils.isEmpty(attachmentType) && !TextUtils.isEmpty(attachment)) {
                setImageAttachment(holder, attachment);
            } else {
                holder.attachmentImageView.setVisibility(View.GONE);
                holder.fileAttachmentRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(attachment)) {
                switch (attachmentType) {
                    case "img":
                        setImageAttachment(holder, attachment);
                        break;

                    case "pdf":
                        setFileAttachment(holder, attachment, R.drawable.ic_pdf);
                        break;

                    case "doc":
                        setFileAttachment(holder, attachment, R.drawable.ic_doc);
                        break;

                    case "xls":
                        setFileAttachment(holder, attachment, R.drawable.ic_xlsx);
                        break;

                    default:
                        holder.attachmentImageView.setVisibility(View.GONE);
                        holder.fileAttachmentRelativeLayout.setVisibility(View.GONE);
                }
            } else {
                holder.attachmentImageView.setVisibility(View.GONE);
                holder.fileAttachmentRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setImageAttachment(AnswersViewHolder holder, String attachment) {
        holder.fileAttachmentRelativeLayout.setVisibility(View.GONE);
        holder.attachmentImageView.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder);
        Glide.with(context).load(attachment).apply(requestOptions).into(holder.attachmentImageView);

        holder.attachmentImageView.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(attachment), "image/*");
            context.startActivity(intent);
        });
    }

    /**
     * Shows the file row with a type icon and a name taken from the URL. For example,
     * ".../docs/Tax%20Notes.pdf" shows "Tax Notes.pdf". With no slash, lastIndexOf returns -1 and
     * the whole string is used.
     */
    private void setFileAttachment(AnswersViewHolder holder, String attachment, int resource) {
        holder.attachmentImageView.setVisibility(View.GONE);
        holder.fileAttachmentRelativeLayout.setVisibility(View.VISIBLE);
        holder.fileNameTextView.setText(attachment.substring(attachment.lastIndexOf("/") + 1).replaceAll("%20", " "));
        Glide.with(context).load(resource).into(holder.fileTypeImageView);

        // The download icon and the whole file row both open the URL with ACTION_VIEW and no MIME
        // type, leaving the system to pick a handler.
        holder.downloadImageView.setOnClickListener(v -> {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment)));
        });

        holder.fileAttachmentRelativeLayout.setOnClickListener(view -> {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment)));
        });
    }

    /**
     * Maps the stored vote string to arrow highlight. "1" selects up, "0" or null selects neither,
     * and any other value, such as "-1", selects down.
     */
    private void setMyVote(AnswersViewHolder holder, String myVote) {
        if (myVote != null) {
            if (myVote.equals("0")) {
                setVoteImageView(holder, false, false);
            } else if (myVote.equals("1")) {
                setVoteImageView(holder, true, false);
            } else {
                setVoteImageView(holder, false, true);
            }
        } else {
            setVoteImageView(holder, false, false);
        }
    }

    /**
     * Sets both arrows on every call, so a recycled row never keeps a highlight from its previous
     * item.
     */
    private void setVoteImageView(AnswersViewHolder holder, boolean up, boolean down) {
        holder.upImageView.setSelected(up);
        holder.downImageView.setSelected(down);
    }

    /**
     * Builds a fresh popup anchored to the row's menu button each time it is tapped. Both actions
     * append the same promotional footer to the answer text.
     */
    private void showMenuOptionsForPost(AnswersViewHolder holder, String answerString) {
        PopupMenu menu = new PopupMenu(context, holder.menuButton);
        menu.inflate(R.menu.answers_menu);

        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.post_menu_copy:
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip has an empty label, so only the text matters to apps that paste it.
                    ClipData clip = ClipData.newPlainText("", answerString
                            + "\n\nRecently I am using CAMighty platform to discuss case studies.Checkout https://play.google.com/store/apps/details?id=com.elvanor.camighty.android");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Text copied", Toast.LENGTH_SHORT).show();
                    break;

                case R.id.post_menu_share:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // This type is replaced by "text/html" before the chooser starts, so only the
                    // later value reaches the share targets.
                    sendIntent.setType("*/*");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, answerString
                            + "\n\nRecently I am using CAMighty platform to discuss case studies.Checkout https://play.google.com/store/apps/details?id=com.elvanor.camighty.android");
                    sendIntent.setType("text/html");
                    context.startActivity(Intent.createChooser(sendIntent, "Share Using"));
                    break;
            }
            // Returns true for every item, so the click is consumed whether or not it matched a
            // case.
            return true;
        });
        menu.show();
    }

    @Override
    public int getItemCount() {
        return answerPostResponses.size();
    }

    /**
     * Implemented by the host to send vote requests. The position lets the host call back into
     * updateUpVoteCount or updateDownVoteCount for the same row.
     */
    public interface AnswersCallback {
        void getUpVoteCommentApi(long commentId, int position);

        void getDownVoteCommentApi(long commentId, int position);
    }

    /**
     * Looks up each child view once per inflated row, so binding only assigns values.
     */
    public class AnswersViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView postTitleTextView;
        CircleImageView userImageView;

        TextView nameTextView;
        TextView subTitleTextView;
        TextView timeTextView;

        TextView answerTextView;

        ImageView attachmentImageView;
        Button menuButton;
        TextView voteTextView;
        ImageView fileTypeImageView;
        TextView fileNameTextView;
        RelativeLayout fileAttachmentRelativeLayout;
        ImageView downloadImageView;

        ImageView upImageView;
        ImageView downImageView;

        AnswersViewHolder(View itemView) {
            super(itemView);
            // The same layout is looked up again in onBindViewHolder for the profile click; both
            // refer to one view.
            relativeLayout = itemView.findViewById(R.id.row_answer_recycler_item_layout);
            postTitleTextView = itemView.findViewById(R.id.row_answer_recycler_item_question_text_view);
            userImageView = itemView.findViewById(R.id.row_answer_recycler_item_image);
            nameTextView = itemView.findViewById(R.id.row_answer_recycler_item_name_text_view);
            subTitleTextView = itemView.findViewById(R.id.row_answer_recycler_item_subtitle_text_view);
            timeTextView = itemView.findViewById(R.id.row_answer_recycler_item_time_text_view);
            answerTextView = itemView.findViewById(R.id.row_answer_recycler_item_answer_text_view);
            attachmentImageView = itemView.findViewById(R.id.row_answer_recycler_item_attachment_imageview);
            menuButton = itemView.findViewById(R.id.row_answer_recycler_item_menu_button);
            voteTextView = itemView.findViewById(R.id.row_answers_recycler_item_vote_text_view);
            // fileTypeImageView and attachmentImageView use different ids: the first is the small
            // icon in the file row, and the second is the full image preview.
            fileTypeImageView = itemView.findViewById(R.id.row_answer_recycler_item_attachment_image_view);
            fileNameTextView = itemView.findViewById(R.id.row_answer_recycler_item_attachment_name_text_view);
            fileAttachmentRelativeLayout = itemView.findViewById(R.id.row_answer_recycler_item_attachment_layout);
            downloadImageView = itemView.findViewById(R.id.row_answer_recycler_item_attachment_download_button);
            upImageView = itemView.findViewById(R.id.row_answer_recycler_item_upvote_imageview);
            downImageView = itemView.findViewById(R.id.row_answer_recycler_item_downvote_imageview);
        }
    }
}
