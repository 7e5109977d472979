/*
 * Shows a list of question posts passed in through the fragment arguments under "post_list", and
 * keeps each row's votes and comment count up to date. onCreateView builds a PostsPresenter and
 * gives it the list size, and the presenter calls back either setPostsRecycler or setNoPostsView.
 * Vote taps come from the adapter through the callback interface and go to the presenter along
 * with the stored auth token. The replies come back as onSuccess calls that update the tapped row.
 * Results from screens opened with startAnswersActivityForResult are also handed to the presenter,
 * which calls back with comment or vote updates for one row.
 */
package com.elvanor.camighty.android.ui.profile.posts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.home.posts.QuestionAndAnswerAdapter;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.utils.AppUtil;

import java.util.ArrayList;

public class PostsFragment extends Fragment implements PostsView, QuestionAndAnswerAdapter.QuestionAndAnswerCallback {

    /**
     * Root layout kept so that setNoPostsView can find the empty-state layout after inflation.
     */
    private View view;
    private PostsPresenter presenter;
    private RecyclerView postsRecyclerView;
    /**
     * Replaced in onCreateView by the argument list, which is then passed to the adapter.
     */
    private ArrayList<QuestionPostResponse> questionPostResponses = new ArrayList<>();
    /**
     * Created only in setPostsRecycler, yet the update methods below call it directly, so they
     * assume a non-empty list was shown.
     */
    private QuestionAndAnswerAdapter postsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_posts, container, false);
        presenter = new PostsPresenter(this);
        // Must be looked up before presenter.setView, because whichever callback that triggers
        // touches this view.
        postsRecyclerView = view.findViewById(R.id.fragment_posts_recycler);
        questionPostResponses = getArguments().getParcelableArrayList("post_list");
        // The size picks the layout: for example, 3 posts shows the recycler and 0 shows the
        // empty-state layout.
        presenter.setView(questionPostResponses.size());
        return view;
    }

    @Override
    public void setPostsRecycler() {
        // The fragment itself is the adapter's callback, so vote clicks and answer-screen launches
        // on a row come back to the methods below.
        postsAdapter = new QuestionAndAnswerAdapter(getActivity(), this);
        postsAdapter.setQuestionPostResponses(questionPostResponses);
        postsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        postsRecyclerView.setAdapter(postsAdapter);
        postsAdapter.setIsFromQA(false);
    }

    @Override
    public void onSuccessUpVotePost(Long votes, int itemPosition) {
        // votes is the new total that the presenter parsed from the server reply, and itemPosition
        // is the row that was tapped.
        postsAdapter.updateUpVoteCount(votes, itemPosition);
    }

    @Override
    public void onSuccessDownVotePost(Long votes, int itemPosition) {
        postsAdapter.updateDownVoteCount(votes, itemPosition);
    }

    @Override
    public void updateCommentsCount(int itemPosition, long commentCount) {
        postsAdapter.updateCommentsCount(itemPosition, commentCount);
    }

    @Override
    public void setNoPostsView() {
        postsRecyclerView.setVisibility(View.GONE);
        view.findViewById(R.id.fragment_posts_no_list_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateVoteCount(int itemPosition, long voteCount, String myVote) {
        postsAdapter.updateVoteCount(itemPosition, voteCount, myVote);
    }

    @Override
    public void getUpVotePostApi(long postID, int itemPosition) {
        // Reads the auth token at tap time and sends the vote request; the row position travels
        // with the request so that the reply updates the same row.
        presenter.getUpVotePostApi(AppUtil.getAuthToken(), postID, itemPosition);
    }

    @Override
    public void getDownVotePostApi(long postID, int itemPosition) {
        presenter.getDownVotePostApi(AppUtil.getAuthToken(), postID, itemPosition);
    }

    @Override
    public void getClickPromotedPostApi(long promotedPostID) {

    }

    @Override
    public void startAnswersActivityForResult(Intent intent, int requestCode) {
        // Started from the fragment rather than its activity, so the result comes back to
        // onActivityResult here.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onError(String message) {
        // Error dialog whose button only dismisses it.
        AppUtil.showAlert(getActivity(), getString(R.string.error), message,
                (dialogInterface, i) -> dialogInterface.dismiss());
    }

    @Override
    public void onNetworkError() {
        AppUtil.showAlert(getActivity(), getString(R.string.error), getString(R.string.error_network_error),
                (dialogInterface, i) -> dialogInterface.dismiss());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter decides from the request and result codes whether any row needs updating.
        presenter.getData(requestCode, resultCode, data);
    }

    @Override
    public void openLoginActivityOnError() {
        // Clears the saved preferences before opening login; the new-task and clear-task flags
        // then drop the current task, so Back cannot return here.
        AppUtil.clearSharedPrefData();
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        loginIntent.putExtra("unauthorized_access", true);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }
}
