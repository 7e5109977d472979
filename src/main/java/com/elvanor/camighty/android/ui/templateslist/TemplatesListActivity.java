/*
 * Shows a paged list of templates with a tag filter and acts as the view for
 * TemplatesListPresenter. onCreate builds the list, asks the presenter for the first page, and
 * wires up retry, the create button and tag selection. Scroll events pass position data to the
 * presenter, which decides when to call loadMoreTemplates back for the next page. A tag chosen in
 * the filter dialog, a tag tapped in a row, or a successful return from template creation all go
 * through clearAdapterAndGetTemplates, which empties the list and restarts paging with the stored
 * tag slug.
 */
package com.elvanor.camighty.android.ui.templateslist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.Tags;
import com.elvanor.camighty.android.model.templates.Templates;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.createtemplate.CreateTemplateActivity;
import com.elvanor.camighty.android.ui.memberverification.MemberVerificationActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class TemplatesListActivity extends BaseActivity implements TemplatesListView, TagsCallback, TemplatesListAdapter.OnTagClickCallback {
    private RecyclerView templatesListRecyclerView;
    private TemplatesListAdapter templatesListAdapter;
    private TextView selectedTagTextView;
    private LinearLayoutManager layoutManager;
    private TemplatesListPresenter presenter;
    private RelativeLayout errorRelativeLayout;
    private Dialog dialog;
    /**
     * Slug of the selected tag, sent with every page request. It stays null until a tag is chosen,
     * and choosing "All" sets it back to null.
     */
    private String tagSlug = null;
    /**
     * Set by showFilterDialog each time the dialog opens, and dismissed by setTag.
     */
    private Dialog filterDialog;
    /**
     * Marks the create-template launch, so onActivityResult reloads only for that result.
     */
    private static final int CREATE_TEMPLATE_REQUEST_CODE = 16;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup frameLayout) {
        inflater.inflate(R.layout.activity_templates_list, frameLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new TemplatesListPresenter(this);

        templatesListRecyclerView = findViewById(R.id.activity_templates_list_recycler);
        errorRelativeLayout = findViewById(R.id.error_layout);
        selectedTagTextView = findViewById(R.id.activity_templates_list_select_tag_text_view);

        setCustomActionBar();
        setTemplatesListAdapter();

        // First load: the presenter's page counter starts at 1, so this shows the full-screen
        // loading dialog.
        presenter.getTemplates(AppUtil.getAuthToken(), tagSlug);

        // Retry hides the error layout and sends the request again with the current tag slug.
        findViewById(R.id.error_layout_retry_button).setOnClickListener(v -> {
            errorRelativeLayout.setVisibility(View.GONE);
            presenter.getTemplates(AppUtil.getAuthToken(), tagSlug);
        });

        // The create button passes the stored "user" JSON to the presenter. With no stored user it
        // passes null, and the presenter does nothing.
        findViewById(R.id.activity_templates_list_fab).setOnClickListener(v -> presenter.checkVerificationStatusForPost(SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null)));

        // Hide the FAB while the list is moving, show it again once scrolling stops
        templatesListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        showFabButton();
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        hideFabButton();
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        hideFabButton();
                        break;
                }
            }
        });

        findViewById(R.id.activity_templates_list_select_tag_layout).setOnClickListener(v -> showFilterDialog());
        findViewById(R.id.activity_templates_list_select_tag_expand_button).setOnClickListener(v -> showFilterDialog());
    }

    private void hideFabButton() {
        ((FloatingActionButton) findViewById(R.id.activity_templates_list_fab)).hide();
    }

    private void showFabButton() {
        ((FloatingActionButton) findViewById(R.id.activity_templates_list_fab)).show();
    }

    private void setCustomActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_templates_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
    }

    private void setTemplatesListAdapter() {
        templatesListAdapter = new TemplatesListAdapter(this, this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        templatesListRecyclerView.setLayoutManager(layoutManager);
        templatesListRecyclerView.setAdapter(templatesListAdapter);
        templatesListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // isLastlyVisible is true when the last adapter item is on screen. For example,
                // with 5 children shown, first visible position 15 and 20 items, 5 + 15 >= 20.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                boolean isLastlyVisible = (visibleItemCount + layoutManager.findFirstVisibleItemPosition()) >= totalItemCount;
                // canScrollVertically(1) is false when the list cannot scroll any further down.
                boolean isAtBottom = !recyclerView.canScrollVertically(1);
                // Every scroll event goes to the presenter, which checks movement, position,
                // whether pages remain and whether a request is already running.
                presenter.loadMoreTemplates(dy, isAtBottom, isLastlyVisible);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFilterDialog() {
        filterDialog = new Dialog(this);
        // The shared category dialog layout is reused for tags: its title is replaced and its done
        // button hidden, because tapping a tag applies it at once.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_category_dialog, null);
        ((TextView) view.findViewById(R.id.layout_category_dialog_title)).setText(getResources().getString(R.string.layout_category_tag_dialog_title));
        view.findViewById(R.id.layout_category_dialog_done_button).setVisibility(View.GONE);
        filterDialog.setContentView(view);

        RecyclerView recyclerView = view.findViewById(R.id.layout_category_dialog_recycler_view);
        // A new TagsAdapter is built each time the dialog opens, so the tag list is read from the
        // local table again.
        TagsAdapter tagsAdapter = new TagsAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(tagsAdapter);

        filterDialog.show();
    }

    @Override
    public void loadMoreTemplates() {
        presenter.getTemplates(AppUtil.getAuthToken(), tagSlug);
    }

    @Override
    public void showLoadingBelow() {
        findViewById(R.id.activity_templates_list_progress_bar_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // Only the latest dialog is kept, and hideLoading dismisses that one.
        dialog = AppUtil.showLoading(this);
    }

    @Override
    public void hideLoadingBelow() {
        findViewById(R.id.activity_templates_list_progress_bar_layout).setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);
    }

    @Override
    public void setTemplates(ArrayList<Templates> templatesArrayList) {
        templatesListRecyclerView.setVisibility(View.VISIBLE);
        // The adapter appends, so each new page is added below the pages already shown.
        templatesListAdapter.setTemplatesArrayList(templatesArrayList);
    }

    @Override
    public void setNoTemplates() {
        // Shown only for an empty first page. clearAdapterAndGetTemplates hides this layout again
        // before the next load.
        templatesListRecyclerView.setVisibility(View.GONE);
        findViewById(R.id.activity_templates_no_data_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void setErrorForFirstPage() {
        templatesListRecyclerView.setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void openMemberVerificationActivityAndShowToast() {
        Toast.makeText(this, getString(R.string.pending_snackbar_text), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(TemplatesListActivity.this, MemberVerificationActivity.class);
        intent.putExtra("is_from_templates", true);
        startActivity(intent);
    }

    @Override
    public void showAlert() {
        AppUtil.showAlert(this, getString(R.string.wait), getString(R.string.verification_pending), (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void openCreateTemplateActivity() {
        Intent intent = new Intent(this, CreateTemplateActivity.class);
        startActivityForResult(intent, CREATE_TEMPLATE_REQUEST_CODE);
    }

    /**
     * A created template shows at the top of the list, which is loaded again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREATE_TEMPLATE_REQUEST_CODE && resultCode == RESULT_OK) {
            clearAdapterAndGetTemplates(tagSlug);
        }
    }

    @Override
    public void setTag(Tags tags) {
        // Reached only from the TagsAdapter built in showFilterDialog, so filterDialog has already
        // been set.
        filterDialog.dismiss();
        selectedTagTextView.setText(tags.getName());
        clearAdapterAndGetTemplates(tags.getSlug());
    }

    @Override
    public void getTemplatesOnTagClick(Tags tags) {
        selectedTagTextView.setText(tags.getName());
        clearAdapterAndGetTemplates(tags.getSlug());
    }

    /**
     * Order matters here. The slug is stored first, so later retry and load-more requests use it.
     * The adapter is cleared and the counter reset before the request, so the presenter shows the
     * full loading dialog and fetches page one into an empty list. The no-data and error layouts
     * are hidden here, and setTemplates makes the list visible again when results arrive.
     */
    private void clearAdapterAndGetTemplates(String tagSlug) {
        this.tagSlug = tagSlug;
        findViewById(R.id.activity_templates_no_data_layout).setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.GONE);
        templatesListAdapter.clear();
        presenter.resetPageCounter();
        presenter.getTemplates(AppUtil.getAuthToken(), this.tagSlug);
    }
}
