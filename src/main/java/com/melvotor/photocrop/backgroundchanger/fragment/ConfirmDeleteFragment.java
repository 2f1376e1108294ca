/*
 * Asks the user to confirm deleting a crop. On the delete button it passes the stored image Uri to
 * the stored listener, so the caller must call setTarget before the dialog can be clicked. Cancel
 * only dismisses the dialog.
 */
package com.melvotor.photocrop.backgroundchanger.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvotor.photocrop.backgroundchanger.R;

/**
 * Asks before a crop is deleted; yes hands its Uri to the target.
 */
public class ConfirmDeleteFragment extends DialogFragment {

    public interface DeleteListener {
        void onDelete(@NonNull Uri imageUri);
    }

    private DeleteListener listener;
    private Uri imageUri;

    /**
     * Both values are read only when the delete button is clicked, so setting them any time before
     * that is enough.
     */
    public void setTarget(DeleteListener listener, Uri imageUri) {
        this.listener = listener;
        this.imageUri = imageUri;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.crop_confirm_delete)
                .setPositiveButton(R.string.crop_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Uri goes to onDelete as stored, so to honour the interface's
                        // @NonNull it must not be null.
                        listener.onDelete(imageUri);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
