/*
 * Common view model base whose Application constructor lets the base screens' providers build any
 * subclass.
 */
package com.eldarix.audio.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

}
