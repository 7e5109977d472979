/*
 * View contract for the More screen, adding nothing to BaseView.
 */
package com.elvanor.camighty.android.ui.home.more;

import com.elvanor.camighty.android.ui.base.BaseView;

public interface MoreView extends BaseView {
}
