/*
 * Handles one grid cell's delete button. It keeps the adapter, image URI and position of that
 * cell, and on a tap opens a Yes/No dialog that a ConfirmDeleteListener answers using those three
 * fields.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;

public class DeleteClickListener implements View.OnClickListener {
    public final TREE_CreationActivity.AlbumAdapter adapter;
    public final Uri uri;
    public final int position;

    public DeleteClickListener(TREE_CreationActivity.AlbumAdapter albumAdapter, Uri uri, int position) {
        this.adapter = albumAdapter;
        this.uri = uri;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ConfirmDeleteListener dialogClickListener = new ConfirmDeleteListener(this);
        // The dialog is built on the adapter's activity because a dialog needs an activity
        // context.
        new AlertDialog.Builder(this.adapter.activity).setMessage("Are you sure to delete?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }
}
