/*
 * Screen operations the promoted post presenter calls: filling in the author and post text,
 * showing an image or file attachment, showing the action button, and opening the screen chosen by
 * the post's action type.
 */
package com.elvanor.camighty.android.ui.promotedpostdetails;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.ui.base.BaseView;

public interface PromotedPostDetailsView extends BaseView {

    void setProfileImage(User user);

    void setName(String name);

    void setSubTitle(String subtitle);

    void setPostTitle(String title);

    void setPostDescription(String description);

    void setActionButtonTitle(String actionText);

    void openVerificationActivity();

    void openPlaystore();

    void openRequestJobActivity();

    void setQuestionAttachment(String attachment);

    /**
     * imageResId is a drawable resource used as the file-type icon.
     */
    void setFileAttachment(String attachment, int imageResId);

}
