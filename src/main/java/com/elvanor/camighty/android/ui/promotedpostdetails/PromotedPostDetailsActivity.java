/*
 * Shows the details of one promoted post and runs its action button. onCreate sets up the toolbar,
 * the presenter and the text drawable builder. It then lets the presenter read the post from the
 * launching intent and fill in the author, text, attachment and button through the view methods. A
 * button click asks the presenter which screen to open, based on the post's action type. An
 * attachment is shown either as an image that opens in an image viewer, or as a named file row
 * whose row and download button both open the link.
 */
package com.elvanor.camighty.android.ui.promotedpostdetails;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.memberverification.MemberVerificationActivity;
import com.elvanor.camighty.android.ui.requestjobpost.RequestJobPostActivity;
import com.elvanor.camighty.android.utils.AppUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class PromotedPostDetailsActivity extends BaseActivity implements PromotedPostDetailsView {

    private PromotedPostDetailsPresenter presenter;
    private Button actionButton;
    /**
     * Built in init and used by setProfileImage to draw a placeholder, so init must run before the
     * presenter reads the intent.
     */
    private TextDrawable.IBuilder textDrawableBuilder;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup childView) {
        // Inflates this screen's layout into the container given by the base activity.
        inflater.inflate(R.layout.activity_promoted_post_details, childView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar();
        actionButton = findViewById(R.id.activity_promoted_post_details_action_button);
        presenter = new PromotedPostDetailsPresenter(this);
        // Must come before presenter.getIntent, which calls setProfileImage and needs
        // textDrawableBuilder.
        init();
        presenter.getIntent(getIntent());
        // A click is routed to the presenter, which checks the stored post's action type.
        actionButton.setOnClickListener(view -> presenter.checkActionType());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        textDrawableBuilder = AppUtil.getTextDrawableBuilder(this, R.dimen.activity_answers_questionier_image_dimen);
    }

    /*
    *   SETS TOOLBAR AS CUSTOM ACTION BAR
    *   sets toolbar as custom action bar and adds title
    * */
    private void setCustomActionBar() {
        setSupportActionBar(findViewById(R.id.activity_promoted_post_details_toolbar));
        getSupportActionBar().setTitle(getString(R.string.activity_promoted_post_details_toolbar_title));
    }

    @Override
    public void setProfileImage(User user) {
        // One placeholder drawable serves both while loading and on a failed load, so a missing
        // picture still shows the drawn placeholder.
        Drawable placeHolderDrawable = AppUtil.getPlaceHolderDrawable(textDrawableBuilder, this, user);
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolderDrawable)
                .error(placeHolderDrawable);
        Glide.with(this)
                .load(user.getProfilePic())
                .apply(options)
                .into((CircleImageView) findViewById(R.id.activity_promoted_post_details_image));
    }

    @Override
    public void setName(String name) {
        ((TextView) findViewById(R.id.activity_promoted_post_details_name_text_view)).setText(name);
    }

    @Override
    public void setSubTitle(String subTitle) {
        ((TextView) findViewById(R.id.activity_promoted_post_details_subtitle_text_view)).setText(subTitle);
    }

    @Override
    public void setPostTitle(String title) {
        ((TextView) findViewById(R.id.activity_promoted_post_details_post_title_text_view)).setText(title);
    }

    @Override
    public void setPostDescription(String description) {
        ((TextView) findViewById(R.id.activity_promoted_post_details_post_desc_text_view)).setText(description);
    }

    @Override
    public void setActionButtonTitle(String actionText) {
        // Sets the text and makes the button visible in the same step.
        actionButton.setText(actionText);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void openVerificationActivity() {
        Intent intent = new Intent(this, MemberVerificationActivity.class);
        // Boolean extra marking that the verification screen was opened from this post.
        intent.putExtra("is_from_verification_post", true);
        startActivity(intent);
    }

    @Override
    public void openPlaystore() {
        // Opens this app's store page through the market scheme; if no app handles that scheme,
        // the catch falls back to the store's web page for the same package name.
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public void openRequestJobActivity() {
        Intent intent = new Intent(this, RequestJobPostActivity.class);
        startActivity(intent);
    }

    @Override
    public void setQuestionAttachment(final String attachment) {
        // Image and file attachments share one area: this hides the file row and shows the image
        // view, the reverse of what setFileAttachment does.
        findViewById(R.id.activity_promoted_post_details_attachment_layout).setVisibility(View.GONE);
        findViewById(R.id.activity_promoted_post_details_attachment_image).setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder);
        Glide.with(this).load(attachment)
                .apply(requestOptions)
                .into((ImageView) findViewById(R.id.activity_promoted_post_details_attachment_image));
        // Tapping the image asks the system to open the attachment address with an image MIME
        // type.
        findViewById(R.id.activity_promoted_post_details_attachment_image).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(attachment), "image/*");
            startActivity(intent);
        });

    }

    @Override
    public void setFileAttachment(final String attachment, int imageResId) {
        findViewById(R.id.activity_promoted_post_details_attachment_image).setVisibility(View.GONE);
        findViewById(R.id.activity_promoted_post_details_attachment_layout).setVisibility(View.VISIBLE);
        // The display name is the text after the last slash with encoded spaces restored; for
        // example, ".../files/My%20Notes.pdf" becomes "My Notes.pdf".
        String name = attachment.substring(attachment.lastIndexOf("/") + 1);
        name = name.replaceAll("%20", " ");
        ((TextView) findViewById(R.id.activity_promoted_post_details_attachment_name_text_view)).setText(name);
        // The icon is a drawable resource that the presenter chose from the file type.
        Glide.with(this).load(imageResId).into((ImageView) findViewById(R.id.activity_promoted_post_details_attachment_image_view));
        // The row and the download button both open the attachment address with ACTION_VIEW.
        findViewById(R.id.activity_promoted_post_details_attachment_layout).setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment))));
        findViewById(R.id.activity_promoted_post_details_attachment_download_button).setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment))));
    }
}
