/*
 * Loads the template list for TemplatesListView one page at a time and tracks the next page
 * number. It uses a full-screen loader for the first page and a bottom loader for later pages.
 * Scroll events reach loadMoreTemplates, which asks the view to fetch again only when more pages
 * exist and none is loading. It also routes the create button by the stored user's verification
 * status.
 */
package com.elvanor.camighty.android.ui.templateslist;

import android.text.TextUtils;

import com.elvanor.camighty.android.model.templateslist.TemplatesListResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;

class TemplatesListPresenter extends BasePresenter {
    private TemplatesListView view;
    /**
     * 1 before and during the first page, the next page number after a page with more to come, and
     * -1 after the last page.
     */
    private int pageCounter = 1;
    /**
     * Set when load-more fires and reset when the page arrives or fails, so scrolling does not
     * start a second page request while one is running.
     */
    private boolean isMoreLoading = false;

    TemplatesListPresenter(TemplatesListView view) {
        this.view = view;
    }

    void checkVerificationStatusForPost(String json) {
        if (!TextUtils.isEmpty(json)) {
            String verificationStatus = AppUtil.getUser(json).getVerificationStatus();
            // Pending or rejected opens verification, uploaded shows a wait alert, and any other
            // status, or none, allows creating.
            if ("pending".equalsIgnoreCase(verificationStatus) || "rejected".equalsIgnoreCase(verificationStatus)) {
                view.openMemberVerificationActivityAndShowToast();
            } else if ("uploaded".equalsIgnoreCase(verificationStatus)) {
                view.showAlert();
            } else {
                view.openCreateTemplateActivity();
            }
        }
    }

    void getTemplates(String auth, String tagSlug) {
        // The counter is read here to pick the loader, and read again in the callbacks before it
        // changes, so the matching loader is hidden.
        if (pageCounter > 1) {
            view.showLoadingBelow();
        } else {
            view.showLoading();
        }

        // The request runs on an IO thread, and the result is delivered on the main thread, where
        // the view is updated.
        RetrofitFactory.getCaAPI().getTemplates(auth, pageCounter, tagSlug)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<TemplatesListResponse>(view) {
                    @Override
                    protected void onSuccess(TemplatesListResponse templatesListResponse) {
                        isMoreLoading = false;
                        if (pageCounter > 1) {
                            view.hideLoadingBelow();
                        } else {
                            view.hideLoading();
                        }

                        if (templatesListResponse.getTemplatesArrayList().size() > 0) {
                            view.setTemplates(templatesListResponse.getTemplatesArrayList());
                        } else if (pageCounter == 1) {
                            view.setNoTemplates();
                        }

                        // -1 marks that there are no further pages to load
                        if (!templatesListResponse.isLastPage()) {
                            pageCounter = templatesListResponse.getNextPage();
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
                            view.hideLoading();
                        }

                        // Network failures on the first page show the retry layout. On later
                        // pages, and for any other error, CallbackWrapper's own handling runs. The
                        // counter is left unchanged, so a retry asks for the same page.
                        if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            if (pageCounter > 1) {
                                super.onError(e);
                            } else {
                                view.setErrorForFirstPage();
                            }
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    void loadMoreTemplates(int dy, boolean isAtLastOfScrollStack, boolean isLastlyVisible) {
        // All conditions must hold: actual scroll movement, the end of the list reached and
        // visible, another page to fetch, and no request already running.
        if (dy != 0 && isAtLastOfScrollStack && isLastlyVisible && isMoreTemplatesAvailable() && !isMoreLoading) {
            isMoreLoading = true;
            view.loadMoreTemplates();
        }
    }

    private boolean isMoreTemplatesAvailable() {
        // False both before the first page loads (1) and after the last page (-1).
        return pageCounter > 1;
    }

    /**
     * Called after the list is cleared and before a fresh request, so page one is fetched with the
     * full loader.
     */
    void resetPageCounter() {
        pageCounter = 1;
    }
}
