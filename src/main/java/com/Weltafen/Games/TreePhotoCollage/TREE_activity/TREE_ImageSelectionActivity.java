/*
 * Runs the photo picker: a list of albums, a three-column grid of one album's images, and a
 * sliding panel with a four-column grid of the chosen images. The selection itself lives in
 * TREE_MyApplication; the three adapters read it, and click listeners keep the count label and the
 * other grid in step after each change. Done accepts only 3 to 8 selected images and then opens
 * the crop screen. Back first collapses the panel, then either returns to a preview caller or
 * resets the application's selection state.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_MyApplication;
import com.Weltafen.Games.TreePhotoCollage.TREE_view.TREE_EmptyRecyclerView;
import com.Weltafen.Games.TreePhotoCollage.TREE_view.TREE_ExpandIconView;
import com.Weltafen.Games.TreePhotoCollage.TREE_view.TREE_VerticalSlidingPanel;

import unnamed.ImageAlbumAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.SelectedImagesAdapter;
import unnamed.OnItemClickListener;
import unnamed.BaseActivity;
import unnamed.AlbumAdapter;

@SuppressLint("WrongConstant")
public class TREE_ImageSelectionActivity  extends BaseActivity  implements TREE_VerticalSlidingPanel.PanelSlideListener {

    public AlbumAdapter albumAdapter;
    public boolean fromPreview=false;
    public ImageAlbumAdapter imageAlbumAdapter;
    public SelectedImagesAdapter selectedAdapter;
    public TREE_MyApplication application;
    public RecyclerView imageAlbumRecycler;
    public TREE_EmptyRecyclerView selectedRecycler;
    public Button clearButton;
    public TextView countText;
    public View defaultHomePanel;
    public Toolbar toolbar;

    public TREE_ExpandIconView expandIcon;

    public RecyclerView albumRecycler;
    public TREE_VerticalSlidingPanel slidingPanel;
    /**
     * Set in onPause so that onResume refreshes only when returning to the screen, not on the
     * first start.
     */
    public boolean pausedFlag;
    /**
     * Must run before setupViews and setupListeners, which use these fields; the panel header
     * becomes the drag handle and this activity receives the slide callbacks.
     */
    public final void bindViews() {
        this.countText = (TextView)this.findViewById(R.id.tvImageCount);
        this.expandIcon = this.findViewById(R.id.settings_drag_arrow);
        this.albumRecycler = this.findViewById(R.id.rvAlbum);
        this.imageAlbumRecycler = this.findViewById(R.id.rvImageAlbum);
        this.selectedRecycler = this.findViewById(R.id.rvSelectedImagesList);
        this.slidingPanel = this.findViewById(R.id.overview_panel);
        this.slidingPanel.setEnableDragViewTouchEvents(true);
        this.slidingPanel.setDragView(this.findViewById(R.id.settings_pane_header));
        this.slidingPanel.setPanelSlideListener(this);
        this.defaultHomePanel = this.findViewById(R.id.default_home_screen_panel);
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.clearButton = (Button)this.findViewById(R.id.btnClear);
    }

    /**
     * Removes from the last index down so earlier indices do not shift during the loop; e.g. with
     * 3 images it removes 2, then 1, then 0.
     */
    public final void clearSelection() {
        int i = this.application.getSelectedImages().size() - 1;
        while (i >= 0) {
            this.application.removeSelectedImage(i);
            --i;
        }
        this.countText.setText("0");
        this.selectedAdapter.notifyDataSetChanged();
        this.imageAlbumAdapter.notifyDataSetChanged();
    }

    /**
     * Requires the adapters built in setupViews; each listener refreshes the views the others do
     * not update themselves.
     */
    public final void setupListeners() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View view) {
                clearSelection();
            }
        });
        this.albumAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {
            public void onItemClick(final View view, final Object o) {
                imageAlbumAdapter.notifyDataSetChanged();
            }
        });
        this.imageAlbumAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {

            public void onItemClick(final View view, final Object o) {
                // A tap in the image grid changes the selection, so the count and the
                // selected-images panel are refreshed.
                countText.setText(String.valueOf(application.getSelectedImages().size()));
                selectedAdapter.notifyDataSetChanged();
            }
        });
        this.selectedAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {

            public void onItemClick(final View view, final Object o) {
                countText.setText(String.valueOf(application.getSelectedImages().size()));
                imageAlbumAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The toolbar must already be bound, since getSupportActionBar depends on setSupportActionBar;
     * the count label is filled from the application's current selection.
     */
    public final void setupViews() {
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.albumAdapter = new AlbumAdapter(this);
        this.imageAlbumAdapter = new ImageAlbumAdapter(this);
        this.selectedAdapter = new SelectedImagesAdapter(this);
        this.albumRecycler.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        this.albumRecycler.setItemAnimator(new DefaultItemAnimator());
        this.albumRecycler.setAdapter(this.albumAdapter);
        this.imageAlbumRecycler.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 3));
        this.imageAlbumRecycler.setItemAnimator(new DefaultItemAnimator());
        this.imageAlbumRecycler.setAdapter(this.imageAlbumAdapter);
        this.selectedRecycler.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 4));
        this.selectedRecycler.setItemAnimator(new DefaultItemAnimator());
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        this.selectedRecycler.setEmptyView(this.findViewById(R.id.list_empty));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.countText.setText(String.valueOf(this.application.getSelectedImages().size()));
    }

    public final void openCropScreen()
    {
        // The "KEY" extra names this screen as the caller, and this activity finishes right after
        // starting the crop screen.
        Intent intent = new Intent(getApplicationContext(), TREE_Well_CropActivity.class);
        intent.putExtra("KEY", "FromImageSelection");
        startActivity(intent);
        finish();
    }

    @Override
    public void onPanelSlide(final View view, final float slideOffset) {
        if (this.expandIcon != null) {
            this.expandIcon.setFraction(slideOffset, false);
        }
        // The home panel is visible for any offset of 0.005 or more and hidden below it, so it
        // disappears only when the panel is practically back at its start.
        if (slideOffset >= 0.005F) {
            if (this.defaultHomePanel != null && this.defaultHomePanel.getVisibility() != View.VISIBLE) {
                this.defaultHomePanel.setVisibility(View.VISIBLE);
            }
        }
        else if (this.defaultHomePanel != null && this.defaultHomePanel.getVisibility() == View.VISIBLE) {
            this.defaultHomePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.slidingPanel.isPanelExpanded()) {
            this.slidingPanel.collapsePanel();
        } else if (this.fromPreview) {
            this.setResult(RESULT_OK);
            this.finish();
        } else {
            // Leaving normally drops the application's cached names and selection state before the
            // activity closes.
            application.cachedNames.clear();
            application.reset();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.tree_image_select_activity);
        // The application must be set before setupViews, which reads its selection size for the
        // count label.
        this.application = TREE_MyApplication.getInstance();
        this.fromPreview = this.getIntent().hasExtra("extra_from_preview");
        this.bindViews();
        this.setupViews();
        this.setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.tree_menu_selection, menu);
        // When opened from preview the clear item is removed, so the existing selection cannot be
        // wiped from the menu.
        if (this.fromPreview) {
            menu.removeItem(R.id.menu_clear);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_done:
                // Only 3 to 8 images pass; e.g. 2 or 9 show a toast and fall through to the
                // default handling, while 5 opens the crop screen and returns false.
                if (application.getSelectedImages().size() < 3) {
                    Toast.makeText(this, "Select Minimum 3 image ", Toast.LENGTH_LONG).show();
                    break;
                }
                else if (application.getSelectedImages().size() > 8) {
                    Toast.makeText(this, "Select Miximum 8 image ", Toast.LENGTH_LONG).show();
                    break;
                }
                else {
                    openCropScreen();
                    this.setResult(RESULT_OK);
                    this.finish();
                    return false;
                }
            case R.id.menu_clear:
                this.clearSelection();
                break;
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPanelCollapsed(final View view) {
        if (this.defaultHomePanel != null) {
            this.defaultHomePanel.setVisibility(View.VISIBLE);
        }
        // The adapter's expanded flag follows the panel state, and a full rebind applies it to
        // every cell.
        this.selectedAdapter.expanded = false;
        this.selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelAnchored(final View view) {
    }

    @Override
    public void onPanelExpanded(final View view) {
        if (this.defaultHomePanel != null) {
            this.defaultHomePanel.setVisibility(View.GONE);
        }
        this.selectedAdapter.expanded = true;
        this.selectedAdapter.notifyDataSetChanged();
    }

    public void onPanelShown(final View view) {
    }

    @Override
    public void onPause() {
        super.onPause();
        this.pausedFlag = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause the count and both grids are redrawn from the application's current
        // selection.
        if (this.pausedFlag) {
            this.pausedFlag = false;
            this.countText.setText(String.valueOf(this.application.getSelectedImages().size()));
            this.imageAlbumAdapter.notifyDataSetChanged();
            this.selectedAdapter.notifyDataSetChanged();
        }
    }

}
