/*
 * Handles the single-image delete dialog. Yes makes the DeleteClickListener's adapter delete that
 * listener's image at its stored position, and No only closes the dialog.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.content.DialogInterface;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener deleteClickListener;

    public ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // String.valueOf gives back the path string that deleteImage matches against the
                // media store.
                this.deleteClickListener.adapter.deleteImage(String.valueOf(this.deleteClickListener.uri), this.deleteClickListener.position);
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }
}
