/*
 * Validates a new question and posts it as a multipart request, and keeps the question form in
 * step with category picks, saved drafts and the chosen attachment. The attachment state (uri,
 * fileName, mimeType) is set through setUri, setFileName or checkFileType before validateInput
 * runs. It is read again only when the request is built, by AppUtil.getAttachmentType and
 * getAttachmentRequestBody. validateInput sends the request only when a title and at least one
 * category are present. Results come back on the main thread, and a failure hides the loading
 * indicator before CallbackWrapper handles it.
 */
package com.elvanor.camighty.android.ui.question;

import android.net.Uri;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class QuestionPresenter extends BasePresenter {

    /**
     * These are the multipart field names. CATEGORY is reused for every selected category ID, so
     * the request carries one "categories[]" part per ID.
     */
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String ATTACHMENT_TYPE = "attachment_type";
    private static final String ATTACHMENT = "attachment";
    private static final String CATEGORY = "categories[]";

    private QuestionView view;
    /**
     * checkSelectedCategories replaces this only when the selection is non-empty. validateInput
     * works from the list passed to it, not from this field.
     */
    private ArrayList<Categories> selectedCategoriesList = new ArrayList<>();

    /**
     * A null value means no attachment part is built, whatever fileName and mimeType hold.
     */
    private Uri uri;

    /**
     * Describes the current attachment. getAttachmentRequestBody relies on fileName being set
     * whenever uri is non-null.
     */
    private String fileName;
    private String mimeType;

    QuestionPresenter(QuestionView view) {
        this.view = view;
    }

    void setImageUriNull() {
        // With uri null, the next request carries no attachment, because getAttachmentRequestBody
        // returns null.
        this.uri = null;
    }

    void checkSelectedCategories(ArrayList<Categories> selectedCategoriesList) {
        // For a non-empty pick, the selection is stored and its names are shown comma-joined, e.g.
        // "Tax, Audit", before dismissDialog. For an empty pick, only dismissCategoryDialog runs
        // and the earlier selection is kept.
        if (selectedCategoriesList.size() > 0) {
            this.selectedCategoriesList = selectedCategoriesList;

            ArrayList<String> categoryNames = new ArrayList<>();
            for (Categories name : selectedCategoriesList) {
                categoryNames.add(name.getName());
            }
            view.setSelectedCategories(TextUtils.join(", ", categoryNames));
            view.dismissDialog();
        } else {
            view.dismissCategoryDialog();
        }
    }

    /**
     * The two checks run independently, so an empty title with no categories reports both failures
     * in one call.
     */
    void validateInput(String token, String title, String description, ArrayList<Categories> selectedCategoriesList) {
        if (TextUtils.isEmpty(title)) {
            view.questionValidationFail();
        }
        if (selectedCategoriesList.size() == 0) {
            view.categoriesValidationFail();
        }
        if (!TextUtils.isEmpty(title) && selectedCategoriesList.size() > 0) {
            // IDs are sent as strings, e.g. categories with IDs 3 and 7 become "3" and "7".
            ArrayList<String> category = new ArrayList<>(selectedCategoriesList.size());
            for (Categories categories : selectedCategoriesList) {
                category.add(String.valueOf(categories.getId()));
            }
            getPostQuestionApi(token, title, description, category);
        }
    }

    private void getPostQuestionApi(String token, String inputTitle, String inputDescription, ArrayList<String> inputCategory) {
        // Only the error path below hides this; on success, control passes to postOnSuccess.
        view.showLoading();

        // A null type makes getAttachmentTypeRequestBody return null for that part.
        String fileType = AppUtil.getAttachmentType(this.uri, fileName, mimeType);

        // Any of the part builders may return null. The call runs on the io scheduler and its
        // result is observed on the main thread, so the callbacks can touch the view.
        RetrofitFactory.getCaAPI()
                .postQuestion(token, getTitleRequestBody(inputTitle), getDescriptionRequestBody(inputDescription), getAttachmentTypeRequestBody(fileType), getAttachmentRequestBody(), getCategoriesRequestBody(inputCategory))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<QuestionPostResponse>(view) {
                    @Override
                    public void onError(Throwable e) {
                        // The loading indicator is hidden before CallbackWrapper's own error
                        // handling runs.
                        QuestionPresenter.this.view.hideLoading();
                        super.onError(e);
                    }

                    @Override
                    protected void onSuccess(QuestionPostResponse postResponse) {
                        QuestionPresenter.this.view.postOnSuccess(postResponse);
                    }
                });
    }

    private MultipartBody.Part getAttachmentTypeRequestBody(String fileType) {
        // A null type gives a null part instead of an empty field.
        if (fileType != null) {
            return MultipartBody.Part.createFormData(ATTACHMENT_TYPE, fileType);
        }
        return null;
    }

    private MultipartBody.Part[] getCategoriesRequestBody(ArrayList<String> inputCategory) {
        // Null or empty input gives null, not an empty array. The list ["3","7"] gives two parts,
        // both named "categories[]".
        if (inputCategory != null && inputCategory.size() > 0) {
            MultipartBody.Part[] categories = new MultipartBody.Part[inputCategory.size()];
            for (int i = 0; i < inputCategory.size(); i++) {
                categories[i] = MultipartBody.Part.createFormData(CATEGORY, inputCategory.get(i));
            }
            return categories;
        } else {
            return null;
        }
    }

    private MultipartBody.Part getAttachmentRequestBody() {
        if (uri != null) {
            if (fileName.toLowerCase().contains("jpg") || fileName.toLowerCase().contains("png")) {
                File file = view.getFileFromUri(uri);
                if (file != null && file.exists()) {
                    return MultipartBody.Part.createFormData(ATTACHMENT, file.getName(),
                            RequestBody.create(MediaType.parse("image/*"), file));
                }
            } else {
                // Any other name is resolved to a path and sent with the stored mimeType. A file
                // that does not exist yields no attachment.
                String path = this.view.getFilePathFromUri(uri);
                File file = new File(path);
                if (file.exists()) {
                    return MultipartBody.Part.createFormData(ATTACHMENT, file.getName(),
                            RequestBody.create(MediaType.parse(this.mimeType), file));
                }
            }
        }
        return null;
    }

    private MultipartBody.Part getDescriptionRequestBody(String inputDescription) {
        // A null description gives a null part. An empty string still produces a part.
        if (inputDescription != null) {
            return MultipartBody.Part.createFormData(DESCRIPTION, inputDescription);
        }
        return null;
    }

    private MultipartBody.Part getTitleRequestBody(String inputTitle) {
        if (inputTitle != null) {
            return MultipartBody.Part.createFormData(TITLE, inputTitle);
        }
        return null;
    }

    public void checkIfFilled(boolean isImageSet, String title, String description) {
        // The alert is shown if any one of image, title or description is filled in. It is hidden
        // only when all three are empty.
        if (isImageSet || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(description)) {
            this.view.showAlert(title, description);
        } else {
            this.view.hideAlert();
        }
    }

    public void checkIfPostSaved(String postJson) {
        // An empty or null JSON string leaves the form untouched.
        if (!TextUtils.isEmpty(postJson)) {
            QuestionPostResponse response = AppUtil.getPost(postJson);
            // Saved categories restore both the selection list and the comma-joined label.
            if (response.getCategoriesArrayList() != null && response.getCategoriesArrayList().size() > 0) {
                this.view.setSelectedCategoriesFromSavedDraft(response.getCategoriesArrayList());

                ArrayList<String> categories = new ArrayList<>();
                for (Categories categoryList : response.getCategoriesArrayList()) {
                    categories.add(categoryList.getName());
                }
                this.view.setSelectedCategories(TextUtils.join(", ", categories));
            }
            // Blank saved title or description values leave the fields as they are.
            if (!TextUtils.isEmpty(response.getTitle())) {
                this.view.setTitle(response.getTitle());
            }
            if (!TextUtils.isEmpty(response.getDescription())) {
                this.view.setDescription(response.getDescription());
            }
        }
    }

    public void checkFileType(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType;

        // Matching uses case-insensitive substrings for PDF, Word (.doc and .docx) and Excel (.xls
        // and .xlsx). Any other type updates the stored values but calls no view method.
        if (mimeType.toLowerCase().contains("application/pdf")) {
            this.view.setFileTypeToPDF();
        } else if (mimeType.toLowerCase().contains("application/msword") || mimeType.toLowerCase().contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            this.view.setFileTypeToDOC();
        } else if (mimeType.toLowerCase().contains("application/vnd.ms-excel") || mimeType.toLowerCase().contains("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            this.view.setFileTypeToXLS();
        }
    }

    public void setFileName(String fileName, String mimeType) {
        // Does the same storing as checkFileType, without updating the view's file type.
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
