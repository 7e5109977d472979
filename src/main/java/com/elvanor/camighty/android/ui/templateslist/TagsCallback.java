/*
 * Lets the tag list hand the chosen tag back to its host.
 */
package com.elvanor.camighty.android.ui.templateslist;

import com.elvanor.camighty.android.model.all.Tags;

public interface TagsCallback {
    void setTag(Tags tag);
}
