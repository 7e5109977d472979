/*
 * Calls the presenter makes on the template list screen, covering paging, loaders and the outcomes
 * of the create-template check.
 */
package com.elvanor.camighty.android.ui.templateslist;

import com.elvanor.camighty.android.model.templates.Templates;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

public interface TemplatesListView extends BaseView {
    void loadMoreTemplates();

    void setTemplates(ArrayList<Templates> templatesArrayList);

    void setNoTemplates();

    void setErrorForFirstPage();

    /**
     * Bottom loader, used for pages after the first.
     */
    void showLoadingBelow();

    void hideLoadingBelow();

    void showLoading();

    void hideLoading();

    void openMemberVerificationActivityAndShowToast();

    void showAlert();

    void openCreateTemplateActivity();
}
