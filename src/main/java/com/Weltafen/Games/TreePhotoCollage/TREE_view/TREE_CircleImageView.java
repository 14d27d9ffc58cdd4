/*
 * Adds nothing to the library's CircleImageView but a constructor taking layout attributes, so it
 * can be inflated from XML.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round image view; the crop screen's magnifier shows the patch under the finger in it.
 */
public class TREE_CircleImageView extends CircleImageView {

    public TREE_CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
