// Stand-in for com.yarolegovich.mp.MaterialPreferenceScreen (not served): a column of preferences
// that all read and save through the StorageModule set on it.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yarolegovich.mp.io.StorageModule;

public class MaterialPreferenceScreen extends LinearLayout {

    public MaterialPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setStorageModule(StorageModule storageModule) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MaterialChoicePreference) {
                ((MaterialChoicePreference) child).setStorageModule(storageModule);
            }
        }
    }
}
