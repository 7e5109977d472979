package com.elvanor.camighty.android.ui.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.profile.ProfileResponse;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.editprofile.EditProfileActivity;
import com.elvanor.camighty.android.ui.profile.about.AboutFragment;
import com.elvanor.camighty.android.ui.profile.comments.CommentsFragment;
import com.elvanor.camighty.android.ui.profile.posts.PostsFragment;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

/**
 * A user's profile: the header and the About, Posts and Comments tabs. One's own profile can be
 * edited from here.
 */
public class ProfileActivity extends BaseActivity implements ProfileView {

    private static final int EDIT_PROFILE_REQUEST_CODE = 21;
    private ProfilePresenter presenter;
    private Dialog dialog;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup layoutView) {
        inflater.inflate(R.layout.activity_profile, layoutView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ProfilePresenter(this);
        Toolbar toolbar = findViewById(R.id.activity_profile_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_profile);
        findViewById(R.id.activity_profile_edit_button).setOnClickListener(v ->
                startActivityForResult(new Intent(this, EditProfileActivity.class), EDIT_PROFILE_REQUEST_CODE));
        loadProfile();
    }

    private void loadProfile() {
        presenter.getIntentData(getIntent(), AppUtil.getAuthToken(),
                SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tabs are built once per screen, so the edited profile opens afresh.
        if (requestCode == EDIT_PROFILE_REQUEST_CODE && resultCode == RESULT_OK) {
            startActivity(getIntent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        dialog = AppUtil.showLoading(this);
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);
    }

    @Override
    public void setProfile(ProfileResponse profileResponse, boolean isOwnProfile) {
        User user = profileResponse.getUser();
        ((TextView) findViewById(R.id.activity_profile_name_text)).setText(user.getName());
        ((TextView) findViewById(R.id.activity_profile_subtitle_text)).setText(user.getSubtitle());
        findViewById(R.id.activity_profile_edit_button).setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        Drawable drawable = AppUtil.getPlaceHolderDrawable(
                AppUtil.getTextDrawableBuilder(this, R.dimen.activity_answers_questionier_image_dimen), this, user);
        Glide.with(this).load(user.getProfilePic()).apply(new RequestOptions().placeholder(drawable).error(drawable))
                .into((ImageView) findViewById(R.id.activity_profile_image));
        ProfileViewPagerAdapter adapter = new ProfileViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragmentForAbout(new AboutFragment(), getString(R.string.tab_about), user);
        adapter.addFragmentForPost(new PostsFragment(), getString(R.string.tab_posts), profileResponse.getQuestionPostResponses());
        adapter.addFragmentForComment(new CommentsFragment(), getString(R.string.tab_comments), profileResponse.getAnswerPostResponses());
        ViewPager viewPager = findViewById(R.id.activity_profile_viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.activity_profile_tabs)).setupWithViewPager(viewPager);
    }
}
