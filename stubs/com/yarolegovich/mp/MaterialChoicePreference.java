// Stand-in for com.yarolegovich.mp.MaterialChoicePreference (not served): shows its title and the
// chosen entry; a tap lists the entries and the pick is saved through the StorageModule.
// Reads android:key, android:title, android:entries and android:entryValues.
package com.yarolegovich.mp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yarolegovich.mp.io.StorageModule;

import java.util.Arrays;

public class MaterialChoicePreference extends TextView {
    private static final String NS = "http://schemas.android.com/apk/res/android";
    private final String key;
    private final String title;
    private final String[] entries;
    private final String[] values;
    private StorageModule storageModule;
    private int selected;

    public MaterialChoicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        key = attrs.getAttributeValue(NS, "key");
        title = context.getString(attrs.getAttributeResourceValue(NS, "title", 0));
        entries = getResources().getStringArray(attrs.getAttributeResourceValue(NS, "entries", 0));
        values = getResources().getStringArray(attrs.getAttributeResourceValue(NS, "entryValues", 0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setSingleChoiceItems(entries, selected, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                storageModule.saveString(key, values[which]);
                                show(which);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    public void setStorageModule(StorageModule storageModule) {
        this.storageModule = storageModule;
        show(Arrays.asList(values).indexOf(storageModule.getString(key, values[0])));
    }

    private void show(int index) {
        selected = index;
        setText(title + ": " + entries[index]);
    }
}
