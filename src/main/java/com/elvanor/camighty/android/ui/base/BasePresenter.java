package com.elvanor.camighty.android.ui.base;

/**
 * Common parent of the presenters; each presenter keeps its own view.
 */
public abstract class BasePresenter {
}
