/*
 * Dialog with a single button that opens the system content picker for images. When the picker
 * returns RESULT_OK, the picked URI goes to CropActivity.createIntent and that screen is started.
 * The dialog is dismissed after any result. The picker is started from the fragment, so its result
 * arrives in this fragment's onActivityResult.
 */
package com.melvotor.photocrop.backgroundchanger.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.melvotor.photocrop.backgroundchanger.CropActivity;
import com.melvotor.photocrop.backgroundchanger.R;

/**
 * Offers the system's image picker and opens the picked image on the crop screen. The dialog
 * stays until the picker answers, so the result reaches this fragment.
 */
public class ChooseImageFragment extends DialogFragment {
    private static final int REQUEST_PICK = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(getContext());
        button.setText(R.string.crop_choose_image);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // Started from the fragment, not the activity, so the result is routed back here.
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        return button;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful pick opens the crop screen. A cancelled pick just closes the
            // dialog.
            startActivity(CropActivity.createIntent(requireContext(), data.getData()));
        }
        // Runs for every result, so the dialog never stays open after the picker returns.
        dismiss();
    }
}
