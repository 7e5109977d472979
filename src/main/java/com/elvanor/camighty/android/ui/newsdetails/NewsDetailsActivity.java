/*
 * Shows one news item in a web view and acts as the view for NewsDetailsPresenter. The presenter
 * is created in onCreate but only asked to load in onCreateOptionsMenu, after the download menu
 * item has been found, because showMenu reveals that item. The attachment URI passed to showMenu
 * is kept so the download action can open it with an ACTION_VIEW intent.
 */
package com.elvanor.camighty.android.ui.newsdetails;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.utils.AppUtil;

public class NewsDetailsActivity extends BaseActivity implements NewsDetailsView {

  /**
   * Null until onCreateOptionsMenu runs; showMenu calls setVisible on it.
   */
  private MenuItem itemDownload;
  private Dialog dialog;
  /**
   * Set only by showMenu; downloadAttachment parses it into the viewing intent.
   */
  private String attachmentUri;
  private NewsDetailsPresenter presenter;

  @Override
  protected void addView(LayoutInflater layoutInflater, ViewGroup parent) {
    View view = layoutInflater.inflate(R.layout.activity_news_details, null);
    parent.addView(view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new NewsDetailsPresenter(this);
    setCustomActionBar();
  }

  private void setCustomActionBar() {
    Toolbar toolbar = findViewById(R.id.activity_news_details_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(getString(R.string.activity_news_details_toolbar_text));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.news_details_menu, menu);
    itemDownload = menu.findItem(R.id.news_details_menu_download);
    // Loading starts here rather than in onCreate so that itemDownload is already assigned when
    // the presenter calls showMenu, either at once for a parcelled item or later after a network
    // fetch.
    presenter.getNewsFromIntent(getIntent(), AppUtil.getAuthToken());
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.news_details_menu_download:
        downloadAttachment();
    }
    return super.onOptionsItemSelected(item);
  }

  private void downloadAttachment() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachmentUri)));
  }

  @Override
  public void setContent(String content) {
    WebView webView = findViewById(R.id.activity_news_details_web_view);
    // The HTML string is loaded with no base URL and no history URL, decoded as UTF-8.
    webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
  }

  @Override
  public void showLoading() {
    // The returned dialog is stored so hideLoading dismisses this same instance.
    dialog = AppUtil.showLoading(this);
  }

  @Override
  public void hideLoading() {
    AppUtil.hideLoading(dialog);
  }

  @Override
  public void showMenu(String attachmentUri) {
    this.attachmentUri = attachmentUri;
    itemDownload.setVisible(true);
  }
}
