/*
 * Reads a promoted post from the launching intent and fills in the details screen through the
 * view, then handles the action button. getIntent stores the post, so checkActionType does nothing
 * until getIntent has run with a non-null intent. Text fields are shown only when they are
 * non-empty. The attachment type string picks an image view, a file row with a type icon, or
 * nothing.
 */
package com.elvanor.camighty.android.ui.promotedpostdetails;

import android.content.Intent;
import android.text.TextUtils;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.base.BasePresenter;

public class PromotedPostDetailsPresenter extends BasePresenter {

    private PromotedPostDetailsView view;
    /**
     * Set by getIntent and read by checkActionType; stays null when no intent was given.
     */
    private QuestionPostResponse postResponse;

    PromotedPostDetailsPresenter(PromotedPostDetailsView view) {
        this.view = view;
    }

    /*
    *   READS THE POST FROM THE INTENT
    *   gets post details from the intent and sets the details using view
    * */
    public void getIntent(final Intent intent) {
        if (intent != null) {
            postResponse = intent.getParcelableExtra("post");
            view.setProfileImage(postResponse.getUser());

            // Empty or null texts are skipped, leaving whatever the layout already shows.
            if (!TextUtils.isEmpty(postResponse.getUser().getName()))
                view.setName(postResponse.getUser().getName());

            if (!TextUtils.isEmpty(postResponse.getUser().getSubtitle()))
                view.setSubTitle(postResponse.getUser().getSubtitle());
            if (!TextUtils.isEmpty(postResponse.getTitle()))
                view.setPostTitle(postResponse.getTitle());
            if (!TextUtils.isEmpty(postResponse.getDescription()))
                view.setPostDescription(postResponse.getDescription().trim());

            setAttachment(postResponse.getAttachment(), postResponse.getAttachmentType());

            // The button is shown only for a non-empty action text other than "none" in any letter
            // case.
            if (!TextUtils.isEmpty(postResponse.getActionText()) && !postResponse.getActionText().equalsIgnoreCase("none")) {
                view.setActionButtonTitle(postResponse.getActionText());
            }
        }
    }

    private void setAttachment(String attachment, String attachmentType) {
        // The type "img" shows an image, and "pdf", "doc" and "xls" show a file row with the
        // matching icon. Any other type, a case-sensitive "none", or an empty attachment shows
        // nothing.
        if (!TextUtils.isEmpty(attachmentType) && !attachmentType.equals("none")) {
            if (!TextUtils.isEmpty(attachment)) {
                switch (attachmentType) {
                    case "img":
                        view.setQuestionAttachment(attachment);
                        break;
                    case "pdf":
                        view.setFileAttachment(attachment, R.drawable.ic_pdf);
                        break;
                    case "doc":
                        view.setFileAttachment(attachment, R.drawable.ic_doc);
                        break;
                    case "xls":
                        view.setFileAttachment(attachment, R.drawable.ic_xlsx);
                        break;
                }
            }
        } else if (TextUtils.isEmpty(attachmentType)) {
            if (!TextUtils.isEmpty(attachment)) {
                view.setQuestionAttachment(attachment);
            }
        }

    }

    public void checkActionType() {
        if (postResponse != null) {
            // Action types are compared ignoring case: "verification" opens member verification,
            // "update_app" opens the store, and "request_job_posting" opens the job request
            // screen; any other value makes the click do nothing.
            if (postResponse.getActionType().equalsIgnoreCase("verification"))
                view.openVerificationActivity();
            else if (postResponse.getActionType().equalsIgnoreCase("update_app"))
                view.openPlaystore();
            else if (postResponse.getActionType().equalsIgnoreCase("request_job_posting"))
                view.openRequestJobActivity();
        }
    }
}
