/*
 * Drives the home feed of questions: loads a category's posts one page at a time, merges promoted
 * posts into each page and hands the result to a HomePostsView. The same view also receives vote
 * totals, verification-status prompts and the results of screens opened from the feed. Paging
 * state is shared by the scroll check, the request path and the response callbacks: pageCounter is
 * the page to request next, isMoreLoading blocks overlapping follow-up loads, and isFromRefresh
 * marks a pull-to-refresh load. Network calls run on the io scheduler and report on the main
 * thread through CallbackWrapper. Errors not handled here go to CallbackWrapper's own onError.
 */
package com.elvanor.camighty.android.ui.home.posts;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.all.Tags;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.catables.CategoriesTable;
import com.elvanor.camighty.android.model.catables.TagsTable;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.model.questionlist.QuestionListResponse;
import com.elvanor.camighty.android.model.welcome.WelcomeResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class HomePostsPresenter extends BasePresenter {
    private HomePostsView view;
    /**
     * Page to request next. 1 is the first page, values above 1 are follow-up pages, and -1 means
     * the server reported the last page.
     */
    private int pageCounter = 1;
    /**
     * Set when a follow-up page is requested and cleared when a page response arrives, so further
     * scroll events don't start a second load meanwhile.
     */
    private boolean isMoreLoading = false;
    /**
     * Set through setFromRefresh before a refresh load. It sends the results to
     * setFilteredQuestionListForRefresh instead of setFilteredQuestionList and skips hideLoading.
     * It is cleared after every response or error.
     */
    private boolean isFromRefresh = false;
    /**
     * JSON key that holds the new vote total in vote responses.
     */
    private static final String VOTES = "votes";
    /**
     * Holds the last page built by getPromotedPosts. After assignment it is the response's own
     * list object, so promoted posts are inserted into that list.
     */
    private ArrayList<QuestionPostResponse> postResponseArrayList = new ArrayList<>();

    HomePostsPresenter(HomePostsView view) {
        this.view = view;
    }

    /**
     * Fetches welcome data and writes each returned category and tag into its local table,
     * skipping either list when it is null. The user is passed to the view only after both loops
     * finish.
     */
    void getWelcomeApi(String authToken) {
        RetrofitFactory.getCaAPI().getWelcome(authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<WelcomeResponse>(view) {

                    @Override
                    protected void onSuccess(WelcomeResponse welcomeResponse) {
                        if (welcomeResponse.getCategoriesArrayList() != null) {
                            for (Categories categories : welcomeResponse.getCategoriesArrayList()) {
                                CategoriesTable.insertOrReplace(categories);
                            }
                        }
                        if (welcomeResponse.getTagsArrayList() != null) {
                            for (Tags tags : welcomeResponse.getTagsArrayList()) {
                                TagsTable.insertOrReplace(tags);
                            }
                        }
                        view.onSuccessWelcome(welcomeResponse.getUser());
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On any failure this falls back to the view's verification check instead
                        // of calling super.onError.
                        view.checkVerificationStatus();
                    }
                });
    }

    /**
     * Parses the stored user JSON and shows the prompt for its verification status, compared
     * ignoring case. Empty JSON or an empty status does nothing, and a status matching none of the
     * four values shows nothing.
     */
    void checkVerificationStatus(String userJson) {
        if (!TextUtils.isEmpty(userJson)) {
            User user = AppUtil.getUser(userJson);
            String status = user.getVerificationStatus();
            if (!TextUtils.isEmpty(status)) {
                if (status.equalsIgnoreCase("pending")) {
                    view.setSnackbarForPending();
                }
                if (status.equalsIgnoreCase("uploaded")) {
                    view.setSnackbarForUploaded();
                }
                if (status.equalsIgnoreCase("rejected")) {
                    view.setSnackbarForRejected();
                }
                if (status.equalsIgnoreCase("verified")) {
                    view.resetFAB();
                }
            }
        }
    }

    /**
     * Decides what a request to post a question leads to, based on the stored user's verification
     * status. Empty JSON does nothing.
     */
    public void checkVerificationStatusForPost(String userJson) {
        if (!TextUtils.isEmpty(userJson)) {
            User user = AppUtil.getUser(userJson);
            String status = user.getVerificationStatus();
            // Any status other than pending, rejected or uploaded, "verified" and none included,
            // opens the question screen.
            if ("pending".equalsIgnoreCase(status) || "rejected".equalsIgnoreCase(status)) {
                view.openMemberVerificationActivityAndShowToast();
            } else if ("uploaded".equalsIgnoreCase(status)) {
                view.showAlert();
            } else {
                view.openQuestionActivity();
            }
        }
    }

    /**
     * Runs on scroll events and asks the view to fetch the next page. isMoreLoading is cleared
     * only in the callbacks of getPostsListOfSelectedCategoryApi, so a load started here must end
     * there or no further page is ever requested.
     */
    void loadMoreQuestions(int dy, boolean scrolledToBottom,
                           boolean endHasBeenReached) {

        // All three must hold: a scroll, the bottom of the list reached and the last item visible.
        if (dy != 0 && scrolledToBottom && endHasBeenReached) {
            if (isMoreQuestionsAvailable()) {
                if (!isMoreLoading) {
                    isMoreLoading = true;
                    view.loadMoreQuestions();
                }
            }
        }
    }

    /**
     * True only once a page response has set pageCounter to a next page above 1. Both the starting
     * 1 and the last-page -1 give false, so scrolling never triggers the first page. Example: a
     * response with nextPage 3 gives true; a last-page response sets -1 and gives false.
     */
    private boolean isMoreQuestionsAvailable() {
        return pageCounter > 1;
    }

    /**
     * Upvotes a post. map reads the raw body as JSON and extracts the "votes" long on the io
     * thread. A bad body or missing key throws inside map and arrives in onError. position is
     * passed through unchanged so the view can update that row.
     */
    void getUpVotePostApi(String authToken, long postId, int position) {
        RetrofitFactory.getCaAPI().upVotePost(authToken, postId)
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getLong(VOTES);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {

                    @Override
                    protected void onSuccess(Long votes) {
                        view.onSuccessUpVotePost(votes, position);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
    }

    /**
     * Mirrors getUpVotePostApi but calls the downvote endpoint and reports through
     * onSuccessDownVotePost.
     */
    public void getDownVotePostApi(String authToken, long postId, int position) {
        RetrofitFactory.getCaAPI().downVotePost(authToken, postId)
                .map(responseBody -> {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    return jsonObject.getLong(VOTES);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<Long>(view) {

                    @Override
                    protected void onSuccess(Long votes) {
                        view.onSuccessDownVotePost(votes, position);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
    }

    void getData(int requestCode, int resultCode, Intent data) {
        // Other results than RESULT_OK are ignored. The question request returns a newly posted
        // question.
        if (requestCode == HomePostsFragment.POST_QUESTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the intent is expected to be non-null and to carry the new
                // question under "question".
                QuestionPostResponse questionPostResponse = data.getParcelableExtra("question");
                view.setPostedQuestion(questionPostResponse);
            }
        }

        // A result for request code 9 can carry both a comment-count update and a vote update.
        // Each is applied on its own according to its boolean flag.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isAnswered = data.getBooleanExtra("is_answered", false);
                // The extras default to position 0 and count 0 when absent.
                int position = data.getIntExtra("position", 0);
                long count = data.getLongExtra("count", 0);
                if (isAnswered) {
                    view.updateCommentsCount(position, count);
                }
                boolean isVoted = data.getBooleanExtra("is_voted", false);
                if (isVoted) {
                    // The vote update reads the question under "question_key" and reuses the same
                    // "position" extra as the comment update.
                    QuestionPostResponse questionPostResponse = data.getParcelableExtra("question_key");
                    int positionVote = data.getIntExtra("position", 0);
                    view.updateVoteCount(positionVote, questionPostResponse.getVotesCount(), questionPostResponse.getMyVote());
                }
            }
        }
    }

    /**
     * After a reset, scroll loading stays off until the first page's response sets a next page
     * above 1.
     */
    public void resetPageCounter() {
        this.pageCounter = 1;
    }

    /**
     * Shows the lower spinner for follow-up pages and the full one for the first page. The
     * callbacks repeat the same pageCounter test to choose which spinner to hide, so pageCounter
     * must not change between request and response.
     */
    public void getPostsListOfSelectedCategory(String authToken, Categories responseCategories, int versionNumber, String deviceType) {
        if (pageCounter > 1) {
            view.showLoadingBelow();
        } else {
            view.showLoading();
        }
        getPostsListOfSelectedCategoryApi(authToken, responseCategories, versionNumber, deviceType);
    }

    public void getPostsListOfSelectedCategoryApi(String authToken, Categories responseCategories, int versionNumber, String deviceType) {
        RetrofitFactory.getCaAPI().getPostsByCategory(authToken, pageCounter,
                responseCategories.getId(), versionNumber, deviceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<QuestionListResponse>(view) {

                    @Override
                    protected void onSuccess(QuestionListResponse questionListResponse) {
                        // Cleared before anything else, so the next scroll can request more even
                        // when this page turns out empty.
                        isMoreLoading = false;
                        if (pageCounter > 1) {
                            view.hideLoadingBelow();
                        } else {
                            if (!isFromRefresh) {
                                view.hideLoading();
                            }
                        }
                        // Regular posts are shown with the promoted posts merged in. If there are
                        // none, promoted posts are shown alone. An entirely empty response shows
                        // the no-posts view only on the first page; an empty follow-up page leaves
                        // the list as it is.
                        if (questionListResponse.getQuestionPostResponses().size() > 0) {
                            getPromotedPosts(questionListResponse.getQuestionPostResponses(),
                                    questionListResponse.getPromotedPosts());
                            if (isFromRefresh) {
                                view.setFilteredQuestionListForRefresh(postResponseArrayList);
                            } else {
                                view.setFilteredQuestionList(postResponseArrayList);
                            }
                        } else if (questionListResponse.getPromotedPosts().size() > 0) {
                            if (isFromRefresh) {
                                view.setFilteredQuestionListForRefresh(questionListResponse.getPromotedPosts());
                            } else {
                                view.setFilteredQuestionList(questionListResponse.getPromotedPosts());
                            }
                        } else {
                            if (pageCounter == 1) {
                                view.setNoPostsView();
                            }
                        }
                        isFromRefresh = false;
                        // pageCounter advances only after display, so the checks above still
                        // describe the page just loaded. Example: a first page with nextPage 2
                        // sets pageCounter to 2 and enables scroll loading.
                        if (!questionListResponse.isLastPage()) {
                            pageCounter = questionListResponse.getNextPage();
                        } else {
                            pageCounter = -1;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isMoreLoading = false;
                        if (pageCounter > 1) {
                            view.hideLoadingBelow();
                        } else {
                            if (!isFromRefresh) {
                                view.hideLoading();
                            }
                        }
                        // SocketTimeoutException is a subclass of IOException, so both tests cover
                        // network failures. Only a first, non-refresh load gets the category error
                        // state; follow-up and refresh failures go to the wrapper's default
                        // handling. pageCounter is left unchanged, so a retry requests the same
                        // page.
                        if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            if ((pageCounter > 1) || isFromRefresh) {
                                super.onError(e);
                            } else {
                                view.setCategoryOnError();
                                view.setError();
                            }
                        } else {
                            super.onError(e);
                        }
                        isFromRefresh = false;
                        // Called after every failed page load.
                        view.setRefreshing();
                    }
                });
    }

    /**
     * Must be set before getPostsListOfSelectedCategory is called for a refresh. The next response
     * or error consumes it.
     */
    public void setFromRefresh(boolean isFromRefresh) {
        this.isFromRefresh = isFromRefresh;
    }

    // On a page of at least 15 posts the promoted posts go in at indices 5, 10 and 15; otherwise they are appended
    private void getPromotedPosts(ArrayList<QuestionPostResponse> postResponses, ArrayList<QuestionPostResponse> promotedPosts) {
        // Inserts shift later items, so each index counts the earlier inserts. Example: 20 posts
        // and 3 promoted become 23 items with promoted posts at indices 5, 10 and 15. With exactly
        // 15 posts the list has grown to 17 before the third insert, so index 15 is still valid.
        // 10 posts and 2 promoted become 12 items with both promoted posts at the end.
        postResponseArrayList = postResponses;
        if (postResponseArrayList.size() >= 15) {
            if (promotedPosts.size() > 0) {
                if (promotedPosts.size() == 1) {
                    postResponseArrayList.add(5, promotedPosts.get(0));
                } else if (promotedPosts.size() == 2) {
                    postResponseArrayList.add(5, promotedPosts.get(0));
                    postResponseArrayList.add(10, promotedPosts.get(1));
                } else if (promotedPosts.size() == 3) {
                    postResponseArrayList.add(5, promotedPosts.get(0));
                    postResponseArrayList.add(10, promotedPosts.get(1));
                    postResponseArrayList.add(15, promotedPosts.get(2));
                }
            }
        } else {
            postResponseArrayList.addAll(promotedPosts);
        }
    }

    /**
     * Reports a click on a promoted post and ignores the success body. Network failures call
     * setEmptyError; other errors go to the wrapper's default handling.
     */
    public void getClickPromotedPostApi(String authToken, long id) {
        RetrofitFactory.getCaAPI().clickPromotedPost(authToken, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<ResponseBody>(view) {

                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            view.setEmptyError();
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }
}
