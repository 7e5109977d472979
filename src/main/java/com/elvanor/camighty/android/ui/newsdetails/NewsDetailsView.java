/*
 * Callbacks NewsDetailsPresenter uses to render HTML content, toggle a loading indicator and
 * reveal the attachment download.
 */
package com.elvanor.camighty.android.ui.newsdetails;

import com.elvanor.camighty.android.ui.base.BaseView;

public interface NewsDetailsView extends BaseView {

  void setContent(String content);

  void showLoading();

  void hideLoading();

  void showMenu(String attachmentUri);
}
