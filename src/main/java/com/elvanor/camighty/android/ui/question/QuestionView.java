/*
 * Sets out the callbacks that QuestionPresenter drives on its screen. They cover validation
 * errors, the alert shown for a filled form, loading, closing the category dialogs, a posted
 * question, restoring a draft and showing the attachment type. Two methods also resolve a content
 * Uri to a File or a path for upload.
 */
package com.elvanor.camighty.android.ui.question;

import android.net.Uri;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.io.File;
import java.util.ArrayList;

public interface QuestionView extends BaseView {

    void questionValidationFail();

    void categoriesValidationFail();

    void showAlert(String title, String description);

    void hideAlert();

    void showLoading();

    void hideLoading();

    void dismissCategoryDialog();

    void dismissDialog();

    void postOnSuccess(QuestionPostResponse postResponse);

    /**
     * The presenter treats a null result as having no attachment.
     */
    File getFileFromUri(Uri imageUri);

    String getFilePathFromUri(Uri imageUri);

    void setSelectedCategories(String names);

    void setTitle(String title);

    void setDescription(String description);

    void setSelectedCategoriesFromSavedDraft(ArrayList<Categories> selectedCategoriesList);

    void setFileTypeToPDF();

    void setFileTypeToDOC();

    void setFileTypeToXLS();
}
