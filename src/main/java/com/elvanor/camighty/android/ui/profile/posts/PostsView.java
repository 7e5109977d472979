/*
 * Callbacks the posts presenter uses to drive the posts screen: choosing the list or the empty
 * layout, and updating one row's votes or comment count.
 */
package com.elvanor.camighty.android.ui.profile.posts;

import com.elvanor.camighty.android.ui.base.BaseView;

public interface PostsView extends BaseView {

    void setPostsRecycler();

    void onSuccessUpVotePost(Long votes, int itemPosition);

    void onSuccessDownVotePost(Long votes, int itemPosition);

    void updateCommentsCount(int itemPosition, long commentCount);

    void setNoPostsView();

    void updateVoteCount(int itemPosition, long voteCount, String myVote);

}
