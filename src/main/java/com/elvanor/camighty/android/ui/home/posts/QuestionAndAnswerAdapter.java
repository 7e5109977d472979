/*
 * Shows a feed of question posts in a RecyclerView, using two row layouts: posts whose author
 * member type is "admin" get the promoted layout, and all others get the normal question layout.
 * All rows read from one list, and the public mutators edit that list in place and then tell the
 * RecyclerView which rows to redraw. Normal rows show the author header only when isFromQA is set,
 * plus the title, a description with blank lines removed, an attachment, vote state and counts.
 * Their vote and answer taps go to the callback along with the row position, and the update
 * methods take that same position back. Promoted rows show only title, description and attachment,
 * and a tap reports the click and then opens a screen chosen by the post's action type.
 */
package com.elvanor.camighty.android.ui.home.posts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.answers.AnswersActivity;
import com.elvanor.camighty.android.ui.editprofile.EditProfileActivity;
import com.elvanor.camighty.android.ui.memberverification.MemberVerificationActivity;
import com.elvanor.camighty.android.ui.profile.ProfileActivity;
import com.elvanor.camighty.android.ui.promotedpostdetails.PromotedPostDetailsActivity;
import com.elvanor.camighty.android.ui.requestjobpost.RequestJobPostActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.AspectRatioImageView;
import com.elvanor.camighty.android.utils.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.ocpsoft.prettytime.PrettyTime;

public class QuestionAndAnswerAdapter extends RecyclerView.Adapter {

    /**
     * Receives vote taps, promoted-post clicks and answers-screen launches; the bind lambdas call
     * it without a null check, so the constructor must be given a non-null callback.
     */
    private QuestionAndAnswerCallback callback;
    /**
     * Labels shown in place of a number when the vote count is zero or the comment count is not
     * positive.
     */
    private static final String VOTE = "Vote";
    private static final String COMMENT = "Comment";
    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int NORMAL_POST = 1;
    private static final int PROMOTED_POST = 2;
    /**
     * The only backing store; every position passed to the update and delete methods is an index
     * into this list.
     */
    private ArrayList<QuestionPostResponse> questionPostResponses = new ArrayList<>();
    /**
     * Built once in init and handed to AppUtil.getPlaceHolderDrawable for each author avatar in
     * the normal rows.
     */
    private TextDrawable.IBuilder textDrawableBuilder;
    private Context context;
    /**
     * Read only inside the author-header tap handler.
     */
    private boolean isFromMenu;
    /**
     * Read at bind time, so a change affects only rows bound afterwards.
     */
    private boolean isFromQA;

    public QuestionAndAnswerAdapter(Context context, QuestionAndAnswerCallback callback) {
        this.context = context;
        this.callback = callback;
        init();
    }

    private void init() {
        textDrawableBuilder = AppUtil.getTextDrawableBuilder(context, R.dimen.row_question_and_answer_recycler_item_image_dimen);
    }

    /**
     * Appends rather than replaces: loading two pages of 10 gives 20 rows, so callers wanting a
     * fresh list must call clear first.
     */
    public void setQuestionPostResponses(ArrayList<QuestionPostResponse> questionPostResponses) {
        this.questionPostResponses.addAll(questionPostResponses);
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 shifts every existing row down by one, so a full refresh is used so
     * that each row rebinds with its new position.
     */
    public void addQuestionPostResponse(QuestionPostResponse questionPostResponse) {
        this.questionPostResponses.add(0, questionPostResponse);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; the full refresh rebinds
     * later rows so their click handlers capture the shifted positions.
     */
    public void deleteSavedPost(int position) {
        questionPostResponses.remove(position);
        notifyDataSetChanged();
    }

    public void setIsFromQA(boolean isFromQA) {

        this.isFromQA = isFromQA;
    }

    public void setIsFromMenu(boolean isFromMenu) {
        this.isFromMenu = isFromMenu;
    }

    public void clear() {
        questionPostResponses.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the new total, then lets the model derive the user's vote state for an up vote, and
     * redraws only that row.
     */
    public void updateUpVoteCount(long votesCount, int position) {
        questionPostResponses.get(position).setVotesCount(votesCount);
        questionPostResponses.get(position).setMyVote(questionPostResponses.get(position).validateMyVoteForUpVote());

        notifyItemChanged(position);
    }

    /**
     * Mirror of updateUpVoteCount, using the model's down-vote rule for the new vote state.
     */
    public void updateDownVoteCount(long votesCount, int position) {
        questionPostResponses.get(position).setVotesCount(votesCount);
        questionPostResponses.get(position).setMyVote(questionPostResponses.get(position).validateMyVoteForDownVote());

        notifyItemChanged(position);
    }

    /**
     * Takes position first, unlike the vote methods, and redraws every row rather than just the
     * changed one.
     */
    public void updateCommentsCount(int position, long commentsCount) {
        questionPostResponses.get(position).setCommentsCount(commentsCount);
        notifyDataSetChanged();
    }

    /**
     * Sets the vote state directly; for example "1" makes setMyVote select the up arrow on the
     * redraw.
     */
    public void updateVoteCount(int position, long votesCount, String myVoteType) {
        questionPostResponses.get(position).setVotesCount(votesCount);
        questionPostResponses.get(position).setMyVote(myVoteType);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Case-insensitive, so "Admin" also selects the promoted layout; the post's user and
        // member type must be non-null or this throws.
        if (questionPostResponses.get(position).getUser().getMemberType().equalsIgnoreCase("admin")) {
            return PROMOTED_POST;
        } else {
            return NORMAL_POST;
        }
    }

    @Override
    public int getItemCount() {
        return questionPostResponses.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the layout matching the type code from getItemViewType; each holder looks up
        // its own child views.
        if (viewType == NORMAL_POST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_and_answers_recycler_item, parent, false);
            return new QuestionAndAnswerViewHolder(view);
        } else if (viewType == PROMOTED_POST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_promoted_post_item, parent, false);
            return new PromotedPostViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuestionPostResponse questionPostResponse = questionPostResponses.get(position);

        // Dispatches on the holder's own view type, which always matches the type computed for
        // this position when the holder was created.
        switch (holder.getItemViewType()) {

            case NORMAL_POST:
                QuestionAndAnswerViewHolder questionAndAnswerViewHolder = (QuestionAndAnswerViewHolder) holder;
                questionAndAnswerViewHolder.bind(questionAndAnswerViewHolder, questionPostResponse, position);
                break;

            case PROMOTED_POST:
                PromotedPostViewHolder promotedPostViewHolder = (PromotedPostViewHolder) holder;
                promotedPostViewHolder.bind(promotedPostViewHolder, questionPostResponse, position);
                break;

            default:
                break;
        }
    }

    /**
     * The field initializers run after the superclass constructor has set itemView, so each lookup
     * happens once per holder rather than on every bind.
     */
    public class QuestionAndAnswerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout = itemView.findViewById(R.id.row_question_and_answer_recycler_item_layout);
        RelativeLayout attachmentRelativeLayout = itemView.findViewById(R.id.row_question_and_answer_recycler_item_attachment_layout);
        CircleImageView userImageView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_image);
        TextView nameTextView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_name_text_view);
        TextView subTitleTextView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_subtitle_text_view);
        TextView timeTextView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_time_text_view);
        TextView questionTextView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_question_text_view);
        TextView descriptionTextView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_desc_text_view);
        ImageView attachmentImageView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_attachment_image);
        TextView voteTextView = itemView.findViewById(R.id.row_question_and_answers_recycler_item_vote_text_view);
        TextView commentTextView = itemView.findViewById(R.id.row_question_and_answers_recycler_item_comment_text_view);
        ImageView fileTypeImageView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_attachment_image_view);
        TextView fileNameTextView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_attachment_name_text_view);
        TextView dotTextView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_divider_text_view);
        ImageView upImageView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_upvote_imageview);
        ImageView downImageView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_downvote_imageview);
        ImageView downloadImageView = itemView.findViewById(R.id.row_question_and_answer_recycler_item_attachment_download_button);

        QuestionAndAnswerViewHolder(View view) {
            super(view);
        }

        /**
         * Rewrites every view's text, visibility and listeners, because a recycled holder still
         * carries the values from the post it last showed.
         */
        void bind(QuestionAndAnswerViewHolder holder, QuestionPostResponse questionPostResponse, int position) {

            // Built before the isFromQA check; it serves as both placeholder and error image while
            // Glide loads the profile picture.
            Drawable drawable = AppUtil.getPlaceHolderDrawable(textDrawableBuilder, context, questionPostResponse.getUser());
            if (isFromQA) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(drawable)
                        .error(drawable);
                Glide.with(context)
                        .load(questionPostResponse.getUser().getProfilePic())
                        .apply(requestOptions)
                        .into(userImageView);

                nameTextView.setText(questionPostResponse.getUser().getName());
                subTitleTextView.setText(questionPostResponse.getUser().getSubtitle());

                // The UTC creation time is converted to local time and rendered as relative text
                // by PrettyTime; with no timestamp both the time and its dot separator are hidden.
                if (questionPostResponse.getCreatedAt() != null) {
                    dotTextView.setVisibility(View.VISIBLE);
                    timeTextView.setVisibility(View.VISIBLE);
                    timeTextView.setText(new PrettyTime().format(DateUtil.getLocalTimeFromUtc(questionPostResponse.getCreatedAt())));
                } else {
                    dotTextView.setVisibility(View.GONE);
                    timeTextView.setVisibility(View.GONE);
                }
            } else {
                // Without isFromQA the whole author header stays hidden, so name, avatar and time
                // are never set.
                relativeLayout.setVisibility(View.GONE);
            }

            questionTextView.setText(questionPostResponse.getTitle());

            // Blank lines are removed: "a\n\nb" splits into ["a", "", "b"], giving "a\n", then
            // skipping "", then "b" with no trailing newline, so the result is "a\nb". A line of
            // spaces is not empty, so it is kept.
            if (!TextUtils.isEmpty(questionPostResponse.getDescription())) {
                String descText = questionPostResponse.getDescription();
                // Matches both LF and CRLF line ends; trailing empty pieces are dropped by
                // String.split, so "a\n\n" yields just ["a"].
                String[] lines = descText.split("\\r?\\n");
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < lines.length; i++) {
                    if (!lines[i].isEmpty()) {
                        stringBuilder.append(lines[i]);
                        if (i != lines.length - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                }
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(stringBuilder.toString());
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }

            setAttachment(attachmentImageView, attachmentRelativeLayout, fileTypeImageView, fileNameTextView, downloadImageView, questionPostResponse.getAttachment(), questionPostResponse.getAttachmentType());

            // Reset on every bind so a recycled row never keeps another post's arrow selection.
            setMyVote(holder, questionPostResponse.getMyVote());

            // One listener serves both arrows and tells them apart by view id; the post id and
            // position are captured at bind time.
            View.OnClickListener onClickListener = v -> {
                if (v.getId() == R.id.row_question_and_answer_recycler_item_upvote_imageview) {
                    callback.getUpVotePostApi(questionPostResponse.getId(), position);
                } else if (v.getId() == R.id.row_question_and_answer_recycler_item_downvote_imageview) {
                    callback.getDownVotePostApi(questionPostResponse.getId(), position);
                }
            };

            upImageView.setOnClickListener(onClickListener);
            downImageView.setOnClickListener(onClickListener);


            // Any non-zero count is shown as a number, so a net count of -2 prints "-2"; only
            // exactly zero shows the label.
            if (questionPostResponse.getVotesCount() != 0) {
                voteTextView.setText(String.valueOf(questionPostResponse.getVotesCount()));
            } else {
                voteTextView.setText(VOTE);
            }

            // Comment counts of zero or below show the label instead of a number.
            if (questionPostResponse.getCommentsCount() > 0) {
                commentTextView.setText(String.valueOf(questionPostResponse.getCommentsCount()));
            } else {
                commentTextView.setText(COMMENT);
            }

            // The profile tap is attached only when the header is shown, and it passes the post's
            // user to ProfileActivity as the "user" extra.
            if (isFromQA) {
                itemView.findViewById(R.id.row_question_and_answer_recycler_item_layout).setOnClickListener(view -> {
                    if (isFromMenu) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("user", questionPostResponse.getUser());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("user", questionPostResponse.getUser());
                        context.startActivity(intent);
                    }
                });
            }

            // Tapping the row body or the comment area opens the same answers screen for this
            // post.
            itemView.setOnClickListener(v -> openAnswersActivity(questionPostResponse.getId(), position));

            itemView.findViewById(R.id.row_question_and_answer_recycler_item_comment_layout).setOnClickListener(v -> openAnswersActivity(questionPostResponse.getId(), position));

            // The share area passes the raw title and description; sharePost decides whether the
            // description is included.
            itemView.findViewById(R.id.row_question_and_answer_recycler_item_share_layout).setOnClickListener(v -> sharePost(questionPostResponse.getTitle(), questionPostResponse.getDescription()));
        }
    }

    /**
     * The body is the title, a blank line, then the description and another blank line if the
     * description is non-empty, then a fixed promotional sentence with the store link;
     * AppUtil.sharePost delivers the result.
     */
    private void sharePost(String title, String description) {
        String body;
        if (!TextUtils.isEmpty(description)) {
            body = title + "\n\n" + description + "\n\nRecently I am using CAMighty platform to discuss case studies.Checkout https://play.google.com/store/apps/details?id=com.elvanor.camighty.android";
        } else {
            body = title + "\n\nRecently I am using CAMighty platform to discuss case studies.Checkout https://play.google.com/store/apps/details?id=com.elvanor.camighty.android";
        }
        AppUtil.sharePost(body, context);
    }

    /**
     * Carries the post id and row position as extras, and the callback starts the activity with
     * request code 9 instead of the adapter starting it.
     */
    private void openAnswersActivity(long postId, int position) {
        Intent intent = new Intent(context, AnswersActivity.class);
        intent.putExtra("post_id", postId);
        intent.putExtra("position", position);
        callback.startAnswersActivityForResult(intent, 9);
    }

    /**
     * Maps the stored vote string to arrow selection: null or "0" clears both arrows, "1" selects
     * only up, and any other string selects only down.
     */
    private void setMyVote(QuestionAndAnswerViewHolder holder, String myVote) {
        if (myVote != null) {
            if (myVote.equals("0")) {
                holder.upImageView.setSelected(false);
                holder.downImageView.setSelected(false);
            } else if (myVote.equals("1")) {
                holder.upImageView.setSelected(true);
                holder.downImageView.setSelected(false);
            } else {
                holder.downImageView.setSelected(true);
                holder.upImageView.setSelected(false);
            }
        } else {
            holder.upImageView.setSelected(false);
            holder.downImageView.setSelected(false);
        }
    }

    /**
     * The image view and the file row are exclusive: each branch leaves exactly one of them
     * visible, or neither.
     */
    private void setAttachment(ImageView imageView, RelativeLayout layout, ImageView fileTypeImageView, TextView textView, ImageView downloadImageView, String attachment, String attachmentType) {
        // The rules are: type "none" hides both attachment views, and an empty type with a
        // non-empty attachment is shown as an image. "img" is shown as an image, while "pdf",
        // "doc" and "xls" are shown as a file row with a matching icon. Any other type hides
        // both views.
        if (!TextUtils.isEmpty(attachmentType) && !attachmentType.equals("none")) {

            // A real type with an empty attachment URL hides both views.
            if (!TextUtils.isEmpty(attachment)) {
                // Matching is case-sensitive, so a type such as "PDF" falls through to the default
                // and hides both views.
                switch (attachmentType) {
                    case "img":
                        setImageAttachment(layout, imageView, attachment);
                        break;

                    case "pdf":
                        setFileAttachment(imageView, layout, fileTypeImageView, textView, downloadImageView, attachment, R.drawable.ic_pdf);
                        break;

                    case "doc":
                        setFileAttachment(imageView, layout, fileTypeImageView, textView, downloadImageView, attachment, R.drawable.ic_doc);
                        break;

                    case "xls":
                        setFileAttachment(imageView, layout, fileTypeImageView, textView, downloadImageView, attachment, R.drawable.ic_xlsx);
                        break;

                    default:
                        imageView.setVisibility(View.GONE);
                        layout.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            }

        } else {
            if (TextUtils.isEmpty(attachmentType) && !TextUtils.isEmpty(attachment)) {
                setImageAttachment(layout, imageView, attachment);
            } else {
                imageView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Hides the file row first so only the image is visible; the same placeholder is used while
     * loading and on failure.
     */
    private void setImageAttachment(RelativeLayout layout, ImageView imageView, String attachment) {
        layout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder);
        Glide.with(context)
                .load(attachment)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Hides the inline image and shows the file row with its type icon, name and a view action.
     */
    private void setFileAttachment(ImageView postImageView, RelativeLayout layout, ImageView fileTypeImageView, TextView textView, ImageView downloadImageView, String attachment, int drawableRes) {
        postImageView.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);

        // The name is the last path segment with only %20 decoded: ".../files/Tax%20Notes.pdf"
        // becomes "Tax Notes.pdf". With no "/" at all, lastIndexOf gives -1, so the whole string
        // is used.
        textView.setText(attachment.substring(attachment.lastIndexOf("/") + 1).replaceAll("%20", " "));
        Glide.with(context).load(drawableRes).into(fileTypeImageView);
        // The listener is replaced on each bind, so the button always opens the attachment of the
        // post currently shown.
        downloadImageView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment));
            context.startActivity(intent);
        });

    }

    /**
     * Tries the store app's market scheme first, and only if no activity handles it opens the web
     * page for the same package.
     */
    private void openPlayStore() {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Promoted rows have no author header, votes or comment count, only title, description,
     * attachment and a tap action.
     */
    public class PromotedPostViewHolder extends RecyclerView.ViewHolder {

        TextView postTitleTextView = itemView.findViewById(R.id.row_promoted_post_item_question_text_view);
        TextView descriptionTextView = itemView.findViewById(R.id.row_promoted_post_item_desc_text_view);
        AspectRatioImageView attachmentImageView = itemView.findViewById(R.id.row_promoted_post_item_attachment_image);
        RelativeLayout attachmentRelativeLayout = itemView.findViewById(R.id.row_promoted_post_item_attachment_layout);
        ImageView fileTypeImageView = itemView.findViewById(R.id.row_promoted_post_item_attachment_image_view);
        TextView fileNameTextView = itemView.findViewById(R.id.row_promoted_post_item_attachment_name_text_view);
        ImageView downloadImageView = itemView.findViewById(R.id.row_promoted_post_item_attachment_download_button);

        PromotedPostViewHolder(View view) {
            super(view);
        }

        void bind(PromotedPostViewHolder holder, QuestionPostResponse questionPostResponse, int position) {

            // An empty title hides the title view entirely instead of showing blank space.
            if (!TextUtils.isEmpty(questionPostResponse.getTitle())) {
                postTitleTextView.setText(questionPostResponse.getTitle());
                postTitleTextView.setVisibility(View.VISIBLE);
            } else {
                postTitleTextView.setVisibility(View.GONE);
            }

            // Same blank-line removal as the normal row: lines are split on LF or CRLF and empty
            // lines are dropped.
            if (!TextUtils.isEmpty(questionPostResponse.getDescription())) {
                String descText = questionPostResponse.getDescription();
                String[] lines = descText.split("\\r?\\n");
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < lines.length; i++) {
                    if (!lines[i].isEmpty()) {
                        stringBuilder.append(lines[i]);
                        if (i != lines.length - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                }
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(stringBuilder.toString());
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }

            setAttachmentForPromotedPost(attachmentImageView, attachmentRelativeLayout, fileTypeImageView, fileNameTextView, downloadImageView, questionPostResponse.getAttachment(), questionPostResponse.getAttachmentType());

            // The click is reported through the callback before any navigation, so it is sent
            // whatever screen the action type selects.
            itemView.setOnClickListener(v -> {
                // Briefly disable the item to avoid double taps
                holder.itemView.setEnabled(false);
                // Handler() binds to the looper of the click thread, and the item is re-enabled
                // 1000 ms later.
                new Handler().postDelayed(() -> holder.itemView.setEnabled(true), 1000);

                callback.getClickPromotedPostApi(questionPostResponse.getId());
                // Action types are compared case-insensitively; empty or "none" opens the details
                // screen, and an unrecognised type only reports the click.
                if (TextUtils.isEmpty(questionPostResponse.getActionType()) || questionPostResponse.getActionType().equalsIgnoreCase("none")) {
                    openPromotedPostDetailsActivity(questionPostResponse);
                } else if (questionPostResponse.getActionType().equalsIgnoreCase("verification")) {
                    openMemberVerificationActivity();
                } else if (questionPostResponse.getActionType().equalsIgnoreCase("update_app")) {
                    openPlayStore();
                } else if (questionPostResponse.getActionType().equalsIgnoreCase("request_job_posting")) {
                    context.startActivity(new Intent(context, RequestJobPostActivity.class));
                } else if (questionPostResponse.getActionType().equalsIgnoreCase("edit_profile")) {
                    context.startActivity(new Intent(context, EditProfileActivity.class));
                }
            });

        }
    }

    /**
     * Passes the whole post as the "post" extra, so the details screen gets all its fields without
     * another lookup.
     */
    private void openPromotedPostDetailsActivity(QuestionPostResponse questionPostResponse) {
        Intent intent = new Intent(context, PromotedPostDetailsActivity.class);
        intent.putExtra("post", questionPostResponse);
        context.startActivity(intent);
    }

    /**
     * The boolean extra marks that verification was opened from a promoted post.
     */
    private void openMemberVerificationActivity() {
        Intent intent = new Intent(context, MemberVerificationActivity.class);
        intent.putExtra("is_from_verification_post", true);
        context.startActivity(intent);
    }


    /**
     * Follows the same type rules as setAttachment, but targets the promoted layout's
     * AspectRatioImageView.
     */
    private void setAttachmentForPromotedPost(AspectRatioImageView imageView, RelativeLayout layout, ImageView fileTypeImageView, TextView textView, ImageView downloadImageView, String attachment, String attachmentType) {
        if (!TextUtils.isEmpty(attachmentType) && !attachmentType.equals("none")) {

            // A real type with an empty attachment URL hides both views here as well.
            if (!TextUtils.isEmpty(attachment)) {
                switch (attachmentType) {
                    case "img":
                        setImageAttachmentForPromotedPost(layout, imageView, attachment);
                        break;

                    case "pdf":
                        setFileAttachmentForPromotedPost(imageView, layout, fileTypeImageView, textView, downloadImageView, attachment, R.drawable.ic_pdf);
                        break;

                    case "doc":
                        setFileAttachmentForPromotedPost(imageView, layout, fileTypeImageView, textView, downloadImageView, attachment, R.drawable.ic_doc);
                        break;

                    case "xls":
                        setFileAttachmentForPromotedPost(imageView, layout, fileTypeImageView, textView, downloadImageView, attachment, R.drawable.ic_xlsx);
                        break;

                    default:
                        imageView.setVisibility(View.GONE);
                        layout.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            }

        } else {
            if (TextUtils.isEmpty(attachmentType) && !TextUtils.isEmpty(attachment)) {
                setImageAttachmentForPromotedPost(layout, imageView, attachment);
            } else {
                imageView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the file row, shows the aspect-ratio image and loads it with the shared placeholder
     * and error image.
     */
    private void setImageAttachmentForPromotedPost(RelativeLayout layout, AspectRatioImageView imageView, String attachment) {
        layout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder);
        Glide.with(context)
                .load(attachment)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Same file-row logic as setFileAttachment: the name comes from the last URL segment with %20
     * decoded, and the button opens the URL with ACTION_VIEW.
     */
    private void setFileAttachmentForPromotedPost(AspectRatioImageView postImageView, RelativeLayout layout, ImageView fileTypeImageView, TextView textView, ImageView downloadImageView, String attachment, int drawableRes) {
        postImageView.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);

        textView.setText(attachment.substring(attachment.lastIndexOf("/") + 1).replaceAll("%20", " "));
        Glide.with(context).load(drawableRes).into(fileTypeImageView);
        downloadImageView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment));
            context.startActivity(intent);
        });

    }

    /**
     * Implemented by the host screen; the adapter passes the post's id for the vote methods
     * together with the row position, which the host can later hand back to the update methods.
     */
    public interface QuestionAndAnswerCallback {

        /**
         * Gives the host the launch of the answers screen, with request code 9 from
         * openAnswersActivity.
         */
        void startAnswersActivityForResult(Intent intent, int requestCode);

        void getUpVotePostApi(long answerId, int position);

        void getDownVotePostApi(long answerId, int position);

        /**
         * Called on every promoted-row tap, before the action-type routing.
         */
        void getClickPromotedPostApi(long postId);

    }
}
