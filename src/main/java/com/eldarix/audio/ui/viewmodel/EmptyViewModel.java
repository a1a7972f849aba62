/*
 * Minimal view model that adds no state or behavior to BaseViewModel.
 */
package com.eldarix.audio.ui.viewmodel;

import android.app.Application;

import com.eldarix.audio.base.BaseViewModel;

public class EmptyViewModel extends BaseViewModel {
    public EmptyViewModel(Application application) {
        super(application);
    }
}
