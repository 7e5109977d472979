/*
 * Loads one news item for NewsDetailsView, either from the launching intent or from the server.
 * When the "is_from_notification" extra is true it fetches by "news_id" through Retrofit on an IO
 * thread, handles the result on the main thread, and shows a loading dialog around the call.
 * Otherwise it reads the parcelled "news" extra directly. Both paths end in setNewsDetailsView.
 */
package com.elvanor.camighty.android.ui.newsdetails;

import android.content.Intent;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.news.NewsResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NewsDetailsPresenter extends BasePresenter {

  private NewsResponse newsResponse;
  private NewsDetailsView view;

  NewsDetailsPresenter(NewsDetailsView view) {
    this.view = view;
  }

  public void getNewsFromIntent(Intent intent, String authToken) {
    if (intent != null)
      if (intent.getBooleanExtra("is_from_notification", false)) {
        // A missing "news_id" extra falls back to 0, which is sent to the server as is.
        getNewsById(authToken, intent.getLongExtra("news_id", 0));
      } else {
        newsResponse = intent.getParcelableExtra("news");
        setNewsDetailsView(newsResponse);
      }
  }

  private void setNewsDetailsView(NewsResponse newsResponse) {
    // The download menu appears only when the attachment type is not "none" and the attachment
    // string is non-empty.
    if (!newsResponse.getAttachmentType().equals("none") && !TextUtils.isEmpty(newsResponse.getAttachment()))
      if (!TextUtils.isEmpty(newsResponse.getAttachment()))
        view.showMenu(newsResponse.getAttachment());
    if (TextUtils.isEmpty(newsResponse.getNewsTitle()))
      view.setContent(newsResponse.getNewsContent());
    else {
      // For example, title "Exams" and content "<p>x</p>" give "<div
      // style=text-align:center><b>Exams</b></div><p>x</p>".
      String content = "<div style=text-align:center><b>" + newsResponse.getNewsTitle() + "</b></div>" + newsResponse.getNewsContent();
      view.setContent(content);
    }
  }

  private void getNewsById(String authToken, long newsId) {
    view.showLoading();
    RetrofitFactory.getCaAPI().getNewsById(authToken, newsId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CallbackWrapper<NewsResponse>(view) {
          @Override
          protected void onSuccess(NewsResponse newsResponse) {
            // Loading is hidden before the content is set, on the main thread chosen by observeOn.
            NewsDetailsPresenter.this.view.hideLoading();
            setNewsDetailsView(newsResponse);
          }

          @Override
          public void onError(Throwable error) {
            // Hides the dialog first, then passes the error to CallbackWrapper's own handling.
            NewsDetailsPresenter.this.view.hideLoading();
            super.onError(error);
          }
        });
  }
}
