/*
 * Picks a sticker and returns it to the calling activity. Five categories, each naming an asset
 * folder, fill a horizontal menu. Choosing a category decodes every file in its folder into
 * stickerBitmaps and shows them through a new StickerAdapter in a three-column grid. Tapping a
 * sticker wraps its bitmap in the static selectedSticker, sets RESULT_OK and finishes, so the
 * caller reads the sticker from that field rather than from an intent.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.MenuAdapter;
import unnamed.StickerAdapter;
import unnamed.StickerCategory;

public class TREE_AddStickerActivity extends Activity implements StickerAdapter.StickerSelectListener, MenuAdapter.MenuSelectListener {

    public RecyclerView stickerList;
    public RecyclerView menuList;
    public StickerAdapter stickerAdapter;
    public MenuAdapter menuAdapter;
    /**
     * Static so the caller can still read the last sticker picked after this activity finishes.
     */
    public static Drawable selectedSticker;
    public ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();

    public ArrayList<Bitmap> loadStickers(Activity activity, String folder) {
        ArrayList<Bitmap> arrayList = new ArrayList<>();
        try {
            String[] list = activity.getAssets().list(folder);
            // The catch sits outside the loop, so one failure ends it: the stickers decoded so far
            // are returned and the rest are skipped. A missing folder gives an empty list.
            for (int i = 0; i < list.length; i++) {
                try (InputStream open = activity.getAssets().open(folder + File.separator + list[i])) {
                    arrayList.add(BitmapFactory.decodeStream(open));
                }
            }
        } catch (Exception unused) {
        }
        return arrayList;
    }

    @Override
    public void onStickerSelected(int i) {
        finishWithSticker(i);
    }

    public final void finishWithSticker(int i) {
        // i is a position in the current stickerBitmaps, so the adapter must show that list in the
        // same order.
        Bitmap bitmap = this.stickerBitmaps.get(i);
        selectedSticker = new BitmapDrawable(getResources(), bitmap);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onMenuItemSelected(int i) {
        loadCategory(i);
    }

    public final void loadCategory(int i) {
        String folder = getCategories().get(i).getFolderName();
        // Clearing empties the list the old adapter still holds, before the new list and adapter
        // replace it.
        stickerBitmaps.clear();
        stickerBitmaps = loadStickers(this, folder);
        stickerAdapter = new StickerAdapter(this, stickerBitmaps);
        stickerList.setAdapter(stickerAdapter);
        menuAdapter.setSelectedPosition(i);
    }

    /**
     * A new list is built on each call. Its order fixes the menu positions 0 to 4 that
     * onMenuItemSelected receives.
     */
    public ArrayList<StickerCategory> getCategories() {
        ArrayList<StickerCategory> arrayList = new ArrayList<>();
        arrayList.add(new StickerCategory("TREE_smile", R.drawable.tree_s_1));
        arrayList.add(new StickerCategory("TREE_animal", R.drawable.tree_s_2));
        arrayList.add(new StickerCategory("TREE_boom", R.drawable.tree_s_3));
        arrayList.add(new StickerCategory("TREE_heart", R.drawable.tree_s_4));
        arrayList.add(new StickerCategory("TREE_glass", R.drawable.tree_s_5));
        return arrayList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tree_activity_add_sticker);

        menuList = (RecyclerView) findViewById(R.id.recyclerViewStickerMenu);
        menuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.menuAdapter = new MenuAdapter(this, getCategories());
        menuList.setAdapter(this.menuAdapter);
        this.stickerList = (RecyclerView) findViewById(R.id.recyclerViewSticker);
        this.stickerList.setLayoutManager(new GridLayoutManager(this, 3));
        this.stickerBitmaps.clear();
        // Category 0 is shown when the screen opens.
        this.stickerBitmaps = loadStickers(this, getCategories().get(0).getFolderName());
        this.stickerAdapter = new StickerAdapter(this, this.stickerBitmaps);
        this.stickerList.setAdapter(this.stickerAdapter);

        // click
        findViewById(R.id.backPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
