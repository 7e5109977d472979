/*
 * Holds the More screen's view and adds nothing to BasePresenter.
 */
package com.elvanor.camighty.android.ui.home.more;

import com.elvanor.camighty.android.ui.base.BasePresenter;

class MorePresenter extends BasePresenter {
    private MoreView view;

    MorePresenter(MoreView view) {
        this.view = view;
    }
}
