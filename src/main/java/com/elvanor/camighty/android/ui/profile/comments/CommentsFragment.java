/*
 * Lists a user's answers on the profile Comments tab and handles voting on them. onCreateView
 * reads the answer list from the arguments, and CommentsPresenter picks the list or an empty
 * layout based on the list's size. Vote taps from AnswersAdapter reach getUpVoteCommentApi or
 * getDownVoteCommentApi and go to the presenter with the auth token. The new vote count returns
 * through onSuccessUpVoteComment or onSuccessDownVoteComment, which update the row at the same
 * position. Errors are shown as alerts, or an unauthorized response sends the user to login.
 */
package com.elvanor.camighty.android.ui.profile.comments;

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
import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.ui.answers.AnswersAdapter;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.ui.profile.ProfileViewPagerAdapter;
import com.elvanor.camighty.android.utils.AppUtil;

import java.util.ArrayList;

public class CommentsFragment extends Fragment implements CommentsView, AnswersAdapter.AnswersCallback {

    private View view;
    private CommentsPresenter presenter;
    private RecyclerView commentsRecyclerView;
    /**
     * This empty list is replaced in onCreateView by the list from the arguments.
     */
    private ArrayList<AnswerPostResponse> answerPostResponses = new ArrayList<>();
    private AnswersAdapter commentsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comments, container, false);
        presenter = new CommentsPresenter(this);
        commentsRecyclerView = view.findViewById(R.id.fragment_comments_recycler);
        // The arguments must carry the list under COMMENT_KEY, as
        // ProfileViewPagerAdapter.addFragmentForComment stores it, because its size is read on the
        // next line.
        answerPostResponses = getArguments().getParcelableArrayList(ProfileViewPagerAdapter.COMMENT_KEY);
        presenter.setView(answerPostResponses.size());
        return view;
    }

    @Override
    public void setCommentsRecycler() {
        // The adapter is created only when the list is non-empty. The vote callbacks below use
        // commentsAdapter, which holds because votes can only come from rows this adapter shows.
        commentsAdapter = new AnswersAdapter(getActivity(), this);
        commentsAdapter.setAnswerPostResponses(answerPostResponses);
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        commentsRecyclerView.setAdapter(commentsAdapter);
        commentsAdapter.setIsFromAnswers(false);
    }

    @Override
    public void onSuccessUpVoteComment(Long noOfVotes, int position) {
        // The position is the row index sent with the vote request, so the count returned by the
        // server lands on the row that was tapped.
        commentsAdapter.updateUpVoteCount(noOfVotes, position);
    }

    @Override
    public void onSuccessDownVoteComment(Long noOfVotes, int position) {
        commentsAdapter.updateDownVoteCount(noOfVotes, position);
    }

    @Override
    public void setNoCommentsView() {
        commentsRecyclerView.setVisibility(View.GONE);
        view.findViewById(R.id.fragment_comments_no_list_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void getUpVoteCommentApi(long id, int position) {
        presenter.getUpVoteCommentApi(AppUtil.getAuthToken(), id, position);
    }

    @Override
    public void getDownVoteCommentApi(long id, int position) {
        presenter.getDownVoteCommentApi(AppUtil.getAuthToken(), id, position);
    }

    @Override
    public void onError(String message) {
        AppUtil.showAlert(getActivity(), getString(R.string.error), message, (dialogInterface, i) -> dialogInterface.dismiss());
    }

    @Override
    public void onNetworkError() {
        AppUtil.showAlert(getActivity(), getString(R.string.error), getString(R.string.error_network_error), (dialogInterface, i) -> dialogInterface.dismiss());
    }

    @Override
    public void openLoginActivityOnError() {
        // Stored preference data is cleared first, so the login screen starts without the old
        // session. NEW_TASK with CLEAR_TASK removes the existing activities, so Back cannot return
        // to this profile.
        AppUtil.clearSharedPrefData();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("unauthorized_access", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
