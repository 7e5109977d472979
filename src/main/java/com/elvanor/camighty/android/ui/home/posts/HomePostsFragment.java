/*
 * Shows a paged, category-filtered list of question posts in a RecyclerView, acting as the
 * HomePostsView for a HomePostsPresenter and as the adapter's callback for votes, promoted-post
 * clicks and activities opened for a result. On creation it builds the presenter, asks for welcome
 * data and requests the first page for selectedCategory. The view methods below then switch
 * between the list, an empty-state layout and an error layout. Scroll positions go to the
 * presenter for paging, while swipe-refresh and category changes reset its page counter before
 * fetching. After each load outcome the host activity is told the current category.
 */
package com.elvanor.camighty.android.ui.home.posts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.ui.memberverification.MemberVerificationActivity;
import com.elvanor.camighty.android.ui.question.QuestionActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class HomePostsFragment extends Fragment implements HomePostsView, QuestionAndAnswerAdapter.QuestionAndAnswerCallback {

    /**
     * Sent with the QuestionActivity launch and returned through onActivityResult, which hands
     * every request code to the presenter.
     */
    public static final int POST_QUESTION_REQUEST_CODE = 1;

    /**
     * Root view inflated in onCreateView; every later findViewById goes through it, so the
     * view-facing methods assume onCreateView has already run.
     */
    private View view;

    /**
     * Kept from onAttach and used to read the application version code sent with every list
     * request.
     */
    private Context context;

    private QuestionAndAnswerAdapter questionAndAnswerAdapter;

    private HomePostsPresenter presenter;

    /**
     * The host activity, cast in onAttach; it is told selectedCategory after a list load, a
     * refresh, an empty result or a category error.
     */
    private setCategoryForPostsListner listner;

    private LinearLayoutManager layoutManager;

    private RecyclerView homePostsRecyclerView;

    /**
     * Dialog returned by AppUtil.showLoading; hideLoading passes it back, and onDestroyView
     * dismisses and clears it so it does not stay on screen without a view.
     */
    private Dialog progressDialog;

    private SwipeRefreshLayout swipeRefreshLayout;

    private CoordinatorLayout coordinatorLayout;

    private RelativeLayout errorRelativeLayout;

    /**
     * Starts as an empty Categories, so the first request sends that default; only
     * getPostsListOfSelectedCategory(Categories) replaces it.
     */
    private Categories selectedCategory = new Categories();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            listner = (HomeActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home_posts, container, false);
        // The presenter is created first because the welcome request, the click listeners and the
        // first fetch below all use it.
        presenter = new HomePostsPresenter(this);
        coordinatorLayout = view.findViewById(R.id.fragment_home_posts_coordinator_layout);
        errorRelativeLayout = view.findViewById(R.id.error_layout);
        // onSuccessWelcome handles the reply by saving the user and running the verification
        // check.
        presenter.getWelcomeApi(AppUtil.getAuthToken());
        homePostsRecyclerView = view.findViewById(R.id.fragment_home_posts_recycler);
        // Hides the FAB while the list is dragged or settling and shows it again once scrolling is
        // idle.
        homePostsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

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
        // Passes the stored "user" preference string, or null when none is stored, to the
        // verification check done before posting.
        view.findViewById(R.id.fragment_home_posts_fab).setOnClickListener(view ->
                presenter.checkVerificationStatusForPost(SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null)));
        // Must run after homePostsRecyclerView is found, since the adapter and the paging listener
        // are attached to it.
        setQuestionAndAnswersAdapter();

        swipeRefreshLayout = view.findViewById(R.id.fragment_home_posts_swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        // Sets the presenter's refresh flag and resets its page counter, then requests the list
        // through the Api variant of the fetch.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setEnabled(true);
            presenter.setFromRefresh(true);
            presenter.resetPageCounter();
            presenter.getPostsListOfSelectedCategoryApi(AppUtil.getAuthToken(),
                    selectedCategory, AppUtil.getApplicationVersionCode(context), "android");
        });
        // The first load uses the same fetch as paging and retry, with the default
        // selectedCategory.
        presenter.getPostsListOfSelectedCategory(AppUtil.getAuthToken(), selectedCategory, AppUtil.getApplicationVersionCode(context), "android");
        // setError disabled the swipe layout, so retry re-enables it after hiding the error
        // layout, then requests the same category again.
        view.findViewById(R.id.error_layout_retry_button).setOnClickListener(view -> {
            errorRelativeLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            presenter.getPostsListOfSelectedCategory(AppUtil.getAuthToken(), selectedCategory, AppUtil.getApplicationVersionCode(context), "android");
        });
        return view;
    }

    /**
     * Builds the adapter with this fragment as its callback and sets its QA and menu flags.
     */
    private void setQuestionAndAnswersAdapter() {
        questionAndAnswerAdapter = new QuestionAndAnswerAdapter(getActivity(), HomePostsFragment.this);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        homePostsRecyclerView.setLayoutManager(layoutManager);
        homePostsRecyclerView.setAdapter(questionAndAnswerAdapter);
        questionAndAnswerAdapter.setIsFromQA(true);
        questionAndAnswerAdapter.setIsFromMenu(false);
        // A second scroll listener, added alongside the FAB one; both run on every scroll event.
        homePostsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // With 5 visible children, the first visible at position 15 and 20 items in all, 5
                // + 15 >= 20 gives true; scrolledToBottom is true once the list cannot scroll
                // further down, and the presenter decides with dy whether to load more.
                boolean endHasBeenReached = visibleItemCount + firstVisibleItem >= totalItemCount;
                boolean scrolledToBottom = !recyclerView.canScrollVertically(1);
                presenter.loadMoreQuestions(dy, scrolledToBottom, endHasBeenReached);
            }
        });
    }

    /**
     * Hides both the separate image view and the FAB itself; showFabButton reverses both.
     */
    private void hideFabButton() {
        view.findViewById(R.id.fragment_home_posts_fab_image_view).setVisibility(View.GONE);
        ((FloatingActionButton) view.findViewById(R.id.fragment_home_posts_fab)).hide();
    }

    private void showFabButton() {
        view.findViewById(R.id.fragment_home_posts_fab_image_view).setVisibility(View.VISIBLE);
        ((FloatingActionButton) view.findViewById(R.id.fragment_home_posts_fab)).show();
    }

    @Override
    public void onError(String message) {
        AppUtil.showAlert(getActivity(), getString(R.string.error), message,
                (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void setEmptyError() {

    }

    @Override
    public void onNetworkError() {
        AppUtil.showAlert(getActivity(), getString(R.string.error), getString(R.string.error_network_error),
                (dialog, which) -> dialog.dismiss());
    }

    /**
     * Clears saved preference data, then opens login flagged as an unauthorized access; NEW_TASK
     * with CLEAR_TASK removes the existing activities, so back does not return here.
     */
    @Override
    public void openLoginActivityOnError() {
        AppUtil.clearSharedPrefData();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("unauthorized_access", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onSuccessWelcome(User user) {
        AppUtil.saveUser(user);
        AppUtil.clearFilterSharedPref();
        presenter.checkVerificationStatus(SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null));
    }

    @Override
    public void checkVerificationStatus() {
        AppUtil.clearFilterSharedPref();
        presenter.checkVerificationStatus(SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null));
    }

    @Override
    public void resetFAB() {
        View frameLayout = view.findViewById(R.id.fragment_home_posts_fab_frame_layout);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        p.setMargins(0, 0, 0, 0);
        view.findViewById(R.id.fragment_home_posts_fab_frame_layout).setLayoutParams(p);
    }

    @Override
    public void openMemberVerificationActivityAndShowToast() {
        Toast.makeText(getActivity(), getString(R.string.pending_snackbar_text), Toast.LENGTH_SHORT).show();
        openMemberVerificationActivity();
    }

    @Override
    public void showAlert() {
        AppUtil.showAlert(getActivity(), getString(R.string.wait), getString(R.string.verification_pending),
                (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void openQuestionActivity() {
        Intent intent = new Intent(getActivity(), QuestionActivity.class);
        startActivityForResult(intent, POST_QUESTION_REQUEST_CODE);
    }

    @Override
    public void showLoading() {
        progressDialog = AppUtil.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(progressDialog);
    }

    @Override
    public void loadMoreQuestions() {
        // Fetches the next page for the current category; unlike refresh and category change, it
        // does not reset the page counter.
        presenter.getPostsListOfSelectedCategory(AppUtil.getAuthToken(), selectedCategory, AppUtil.getApplicationVersionCode(context), "android");
    }

    /**
     * Vote and comment results are applied to the adapter item at the given list position.
     */
    @Override
    public void onSuccessUpVotePost(Long votes, int position) {
        questionAndAnswerAdapter.updateUpVoteCount(votes, position);
    }

    @Override
    public void onSuccessDownVotePost(Long votes, int position) {
        questionAndAnswerAdapter.updateDownVoteCount(votes, position);
    }

    @Override
    public void setPostedQuestion(QuestionPostResponse questionPostResponse) {
        questionAndAnswerAdapter.addQuestionPostResponse(questionPostResponse);
    }

    @Override
    public void updateCommentsCount(int position, long count) {
        questionAndAnswerAdapter.updateCommentsCount(position, count);
    }

    @Override
    public void setFilteredQuestionList(ArrayList<QuestionPostResponse> questionPostResponses) {
        errorRelativeLayout.setVisibility(View.GONE);
        view.findViewById(R.id.fragment_home_posts_no_list_layout).setVisibility(View.GONE);
        homePostsRecyclerView.setVisibility(View.VISIBLE);
        listner.setCategoryForPosts(selectedCategory);
        questionAndAnswerAdapter.setQuestionPostResponses(questionPostResponses);
    }

    @Override
    public void setFilteredQuestionListForRefresh(ArrayList<QuestionPostResponse> questionPostResponses) {
        view.findViewById(R.id.fragment_home_posts_no_list_layout).setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.GONE);
        homePostsRecyclerView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        questionAndAnswerAdapter.clear();
        listner.setCategoryForPosts(selectedCategory);
        questionAndAnswerAdapter.setQuestionPostResponses(questionPostResponses);
    }

    @Override
    public void setRefreshing() {
        // Only stops the swipe spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setError() {
        view.findViewById(R.id.fragment_home_posts_no_list_layout).setVisibility(View.GONE);
        homePostsRecyclerView.setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void setCategoryOnError() {
        listner.setCategoryForPosts(selectedCategory);
    }

    @Override
    public void updateVoteCount(int position, long votesCount, String myVote) {
        questionAndAnswerAdapter.updateVoteCount(position, votesCount, myVote);
    }

    @Override
    public void setNoPostsView() {
        errorRelativeLayout.setVisibility(View.GONE);
        homePostsRecyclerView.setVisibility(View.GONE);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        listner.setCategoryForPosts(selectedCategory);
        view.findViewById(R.id.fragment_home_posts_no_list_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingBelow() {
        view.findViewById(R.id.fragment_home_posts_progress_bar_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingBelow() {
        view.findViewById(R.id.fragment_home_posts_progress_bar_layout).setVisibility(View.GONE);
    }

    @Override
    public void setSnackbarForPending() {
        Snackbar.make(coordinatorLayout, getString(R.string.pending_snackbar_text), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.snackbar_action_button_text), view -> openMemberVerificationActivity())
                .show();
    }

    private void openMemberVerificationActivity() {
        // NEW_TASK with CLEAR_TASK makes verification the only activity in a new task, removing
        // the home screen behind it.
        Intent intent = new Intent(getActivity(), MemberVerificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void setSnackbarForUploaded() {
        // Indefinite like the other status snackbars, but with no action.
        Snackbar.make(coordinatorLayout, getString(R.string.uploaded_snackbar_text), Snackbar.LENGTH_INDEFINITE)
                .show();
    }

    @Override
    public void setSnackbarForRejected() {
        Snackbar.make(coordinatorLayout, getString(R.string.rejected_snackbar_text), Snackbar.LENGTH_INDEFINITE)
                .setAction("Verify", view -> openMemberVerificationActivity())
                .show();
    }

    @Override
    public void getUpVotePostApi(long postId, int position) {
        presenter.getUpVotePostApi(AppUtil.getAuthToken(), postId, position);
    }

    @Override
    public void getDownVotePostApi(long postId, int position) {
        presenter.getDownVotePostApi(AppUtil.getAuthToken(), postId, position);
    }

    @Override
    public void startAnswersActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void getClickPromotedPostApi(long postId) {
        presenter.getClickPromotedPostApi(AppUtil.getAuthToken(), postId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.getData(requestCode, resultCode, data);
    }

    /**
     * Category change: hides the empty and error layouts, stores the category, clears the adapter
     * and resets paging before fetching the first page; it needs the view and adapter built in
     * onCreateView.
     */
    public void getPostsListOfSelectedCategory(Categories category) {
        view.findViewById(R.id.fragment_home_posts_no_list_layout).setVisibility(View.GONE);
        errorRelativeLayout.setVisibility(View.GONE);
        selectedCategory = category;
        questionAndAnswerAdapter.clear();
        presenter.resetPageCounter();
        presenter.getPostsListOfSelectedCategory(AppUtil.getAuthToken(), selectedCategory, AppUtil.getApplicationVersionCode(context), "android");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Implemented by the host; onAttach assigns the HomeActivity cast to this type.
     */
    public interface setCategoryForPostsListner {
        void setCategoryForPosts(Categories category);
    }

}
