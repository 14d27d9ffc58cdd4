/*
 * Lists every entry of the "demo" folder on external storage in a two-column grid where each image
 * can be removed or sent to an editor, then saves all of them in grid order as PNG copies into
 * "demo/demo2". Saving is a chain: saveCurrentImage decodes the image at currentPosition into
 * previewBitmap, and each ImageSaveTask writes it, advances currentPosition and starts the next
 * task until the list is done, then opens TREE_MainPotraitActivity and finishes. The grid adapter
 * and the chain share the activity's imagePaths, while edit results come back through the static
 * TREE_MyApplication.selectedIndex. onCreate empties the output folder before listing the sources.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_MyApplication;
import com.Weltafen.Games.TreePhotoCollage.TREE_view.TREE_EmptyRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import unnamed.AppState;
import unnamed.OnItemClickListener;
import unnamed.BaseActivity;

@SuppressLint("WrongConstant")
public class TREE_ImageEditActivity extends  BaseActivity {
    /**
     * Set only from the presence of the "extra_from_preview" extra; when true, Back starts the
     * save chain instead of leaving.
     */
    public boolean fromPreview;
    public TREE_EmptyRecyclerView recyclerView;
    /**
     * Holds the most recent listing of the "demo" folder, refilled by loadImagePaths.
     */
    public File[] demoFiles;
    /**
     * Absolute paths in grid order; it gives the adapter its item count and thumbnails and fixes
     * the order in which the save chain writes files.
     */
    public ArrayList<String> imagePaths;
    /**
     * Paths found in "demo/demo2", refilled by loadSelectedImages between saves of the chain.
     */
    public ArrayList<String> selectedPaths;
    /**
     * Index of the next image to save; the chain stops once it equals imagePaths.size().
     */
    public int currentPosition;
    public int selectedIndex;


    public LinearLayout bannerContainer;
    public AdView adView;
    public SelectedImageAdapter adapter;
    /**
     * Decoded on the main thread before each task starts and read by that task's doInBackground on
     * a worker thread.
     */
    public Bitmap previewBitmap;
    public TREE_MyApplication application;
    /**
     * Attached to the grid by setupRecyclerView through an ItemTouchHelper.
     */
    public ItemTouchHelper.Callback dragCallback;
    public final void findRecyclerView() {
        this.recyclerView = (TREE_EmptyRecyclerView) findViewById(R.id.rvVideoAlbum);
    }

    public TREE_ImageEditActivity() {
        this.fromPreview = false;
        this.imagePaths = new ArrayList<String>();
        this.selectedPaths = new ArrayList<String>();
        this.dragCallback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                // The swap acts on the application's selected-image list through the adapter, not
                // on imagePaths, so the grid order of paths is left as it was.
                adapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // maxSelectCount only ever goes down here, to the lowest of its old value and both
                // positions; e.g. 5 with a move from 3 to 1 gives 1.
                application.maxSelectCount = Math.min(application.maxSelectCount, Math.min(fromPos, toPos));
                TREE_MyApplication.permissionGranted = true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // When the state changes to idle, every cell is rebound so positions reflect any
                // swap.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    TREE_ImageEditActivity.this.adapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tree_activity_movie_album);
        bannerContainer = findViewById(R.id.baannnerbottom);
        // The banner is only requested when an active network is connected or connecting;
        // otherwise its container is hidden.
        if (isNetworkAvailable()) {

            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }



        String dir = Environment.getExternalStorageDirectory()+ "/demo/demo2";
        Log.e("deletepath",dir);

        // The output folder is cleared before the sources are listed and before any save writes to
        // it.
        TREE_Well_CropActivity.deleteDirectory(dir);
        this.fromPreview = this.getIntent().hasExtra("extra_from_preview");
        this.application = TREE_MyApplication.getInstance();
        // Set while this screen is loaded; saveCurrentImage sets it back to false when saving
        // begins.
        this.application.loaded = true;
        loadImagePaths();
        // Starts at the last index so the check below resets it; with an empty list this is -1,
        // which still equals size() - 1 and so also becomes 0.
        this.currentPosition = imagePaths.size() - 1;
        this.findRecyclerView();
        this.setupRecyclerView();
        this.onSetupComplete();
        // saving always starts again from the first image
        if (currentPosition == imagePaths.size() - 1) {
            this.currentPosition = 0;

        } else {
            currentPosition = currentPosition + 1;
        }
    }
    /**
     * Returns false when there is no active network at all, since getActiveNetworkInfo then gives
     * null.
     */
    public boolean isNetworkAvailable() {
        final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Builds a 50-dp banner with the id from the banner_fb string and adds it to the
     * banner_container layout, which sits inside the container whose visibility onCreate sets;
     * load errors are only logged.
     */
    public final void loadBannerAd() {
        adView = new AdView(this.getApplicationContext(), this.getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(new AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {

            }

            @Override
            public void onAdClicked(Ad ad)
            {
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
            }
        }).build();
        adView.loadAd(loadAdConfig);

        adView.loadAd();
    }


    /**
     * Each call makes a new adapter, a new ItemTouchHelper and new button listeners; it runs from
     * onCreate and again after an edit replaces a path, so the grid is rebuilt from the current
     * imagePaths.
     */
    public final void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        this.adapter = new SelectedImageAdapter(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setEmptyView(findViewById(R.id.list_empty));
        this.recyclerView.setAdapter(this.adapter);
        new ItemTouchHelper(this.dragCallback).attachToRecyclerView(this.recyclerView);
        findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Done starts the save chain from currentPosition, which onCreate set to 0.
                saveCurrentImage();


            }
        });
        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TREE_ImageEditActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tree_menu_selection, menu);
        // The selection menu is shared with the picker screen, and the clear item is removed here.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Coming from preview, Back saves everything instead; the activity finishes when the chain
        // reaches the end.
        if (this.fromPreview) {
            this.saveCurrentImage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        super.onRestart();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // A pending edited image is applied once: the flag is cleared first, then the path at the
        // stored index is swapped for AppState.tempImagePath and the grid rebuilt.
        if (AppState.hasTempImage){
            AppState.hasTempImage = false;
            imagePaths.remove(TREE_MyApplication.selectedIndex);
            imagePaths.add(TREE_MyApplication.selectedIndex, AppState.tempImagePath);
            setupRecyclerView();
        }
    }

    /**
     * A missing folder or a failed listing leaves the list empty; the order is whatever
     * File.listFiles returns, which the platform does not sort.
     */
    public final void loadImagePaths() {
        // The old list object is emptied before a fresh one replaces it.
        this.imagePaths.clear();
        this.imagePaths = new ArrayList<String>();
        final File file = new File(Environment.getExternalStorageDirectory(), "demo");
        if (file.isDirectory()) {
            this.demoFiles = file.listFiles();
            for (int i = 0; demoFiles != null && i < demoFiles.length; ++i) {
                this.imagePaths.add(demoFiles[i].getAbsolutePath());
            }
        }
    }

    public final void loadSelectedImages() {
        this.selectedPaths.clear();
        this.selectedPaths = new ArrayList<String>();
        // Same listing as loadImagePaths, but for the output folder, so it reflects the files
        // written so far.
        File file = new File(Environment.getExternalStorageDirectory(), "demo/demo2");
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; ++i) {
                this.selectedPaths.add(files[i].getAbsolutePath());
                Log.e("rrrrrrrrrr", String.valueOf(this.selectedPaths.size()));
            }
        }
    }

    public final void onSetupComplete() {
    }

    /**
     * Requires currentPosition to be a valid index of imagePaths; the decode runs on the calling
     * thread before the task starts.
     */
    public final void saveCurrentImage() {


        application.loaded = false;

        Log.e("curentpos", String.valueOf(currentPosition));
        Log.e("array", String.valueOf(imagePaths.size()));
        Log.e("mynewimg", imagePaths.get(currentPosition));
        // If the file cannot be decoded, decodeFile gives null; compress then throws inside the
        // task's try, the trace is printed, and the file opened for writing is left empty.
        previewBitmap = BitmapFactory.decodeFile(imagePaths.get(currentPosition));
        new ImageSaveTask().execute();
    }

    /**
     * Request 999 is the edit started from the grid's edit button, on RESULT_OK. The
     * returned ImgPath replaces the entry at the stored index, so the result intent must carry
     * extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 999 && resultCode == RESULT_OK) {
            imagePaths.remove(TREE_MyApplication.selectedIndex);
            imagePaths.add(TREE_MyApplication.selectedIndex, intent.getExtras().getString("ImgPath"));
            this.setupRecyclerView();
        }
    }

    /**
     * Each instance writes previewBitmap once; its onPostExecute either starts a fresh instance
     * for the next path or ends the chain.
     */
    public class ImageSaveTask extends AsyncTask<File, String, File> {
        public OutputStream outputStream;
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            // A non-cancelable dialog is shown for each image and dismissed in onPostExecute, so
            // one appears and closes per save.
            this.progressDialog = new ProgressDialog(TREE_ImageEditActivity.this);
            this.progressDialog.setTitle("Please wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public File doInBackground(File... array) {
            int min = 20;
            int max = 80;
            // nextInt(61) gives 0..60, so the suffix is 20..80; e.g. 47 gives
            // "<yyyyMMdd_HHmmssSSS>47.png". The chain saves one file after another, so the
            // milliseconds keep the names apart.
            int suffix = min + new Random().nextInt((max - min) + 1);
            File path = Environment.getExternalStorageDirectory();
            File dir = new File(path.getAbsolutePath() + "/demo/demo2");
            // The folder is recreated here because onCreate deleted it; the result of mkdirs is
            // ignored.
            dir.mkdirs();
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
            File file = new File(dir, timeStamp + suffix + ".png");
            try {
                outputStream = new FileOutputStream(file);
                previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            Log.e("mypath", file.getAbsolutePath());


            // The file is returned even when writing failed, so onPostExecute still scans it and
            // advances.
            return file;
        }

        @Override
        public void onPostExecute(final File file) {
            this.progressDialog.dismiss();
            // The scan lets the media store pick up the new file; its completion callback does
            // nothing.
            MediaScannerConnection.scanFile(TREE_ImageEditActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(final String path, final Uri uri) {
                }
            });
            ++TREE_ImageEditActivity.this.currentPosition;
            Log.e("position", currentPosition + " :: " + imagePaths.size());
            // With 4 paths, saves at positions 0 to 3 bring currentPosition to 4, which equals the
            // size, so imagesReady is set, the portrait screen opens and this screen finishes with
            // RESULT_OK.
            if (currentPosition == imagePaths.size()) {
                AppState.imagesReady = true;
                startActivity(new Intent(TREE_ImageEditActivity.this, TREE_MainPotraitActivity.class));
                TREE_ImageEditActivity.this.setResult(RESULT_OK);
                TREE_ImageEditActivity.this.finish();

            } else {
                Log.e("currentImgPos", currentPosition + " :: " + imagePaths.size());
                loadSelectedImages();
                Log.e("mynewimg", imagePaths.get(currentPosition));
                previewBitmap = BitmapFactory.decodeFile(imagePaths.get(currentPosition));
                new ImageSaveTask().execute();
            }
        }
    }

    /**
     * Item count and thumbnails come from the activity's imagePaths, while swap acts on the
     * application's selected-image list and remove on both.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

        /**
         * When set, it is told about a removal with the path that now sits at the removed
         * position.
         */
        public OnItemClickListener<Object> clickListener;
        public LayoutInflater inflater;
        public RequestManager imageLoader;
        public TREE_MyApplication application;
        public Context context;

        public SelectedImageAdapter(Context context) {
            this.application = TREE_MyApplication.getInstance();
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = Glide.with(context);
            this.context = context;
        }

        /**
         * Synchronized so two swaps on the shared application list do not interleave.
         */
        public synchronized void swapItems(int fromPosition, int toPosition) {
            Collections.swap(this.application.getSelectedImages(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public void onBindViewHolder(final SelectedViewHolder holder, final int position) {
            holder.itemView.setVisibility(View.VISIBLE);

            imageLoader.load(imagePaths.get(position)).into(holder.thumbView);

            // Remove buttons are hidden once three or fewer images remain; e.g. with 4 images each
            // has one, and after one removal the rebind hides them all.
            if (this.getItemCount() <= 3) {
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }
            holder.editButton.setVisibility(View.VISIBLE);

            // The position is shown 1-based, though the holder makes this label invisible.
            holder.numberText.setText(String.valueOf(position + 1));
            // Both click handlers use the position captured at bind time; notifyDataSetChanged
            // after a removal rebinds every cell so later clicks see current positions.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Lowers maxSelectCount to at most one below the removed position, never under
                    // 0; e.g. removing position 0 gives 0, position 4 gives at most 3.
                    application.maxSelectCount = Math.min(application.maxSelectCount, Math.max(0, position - 1));
                    TREE_MyApplication.permissionGranted = true;

                    try {
                        Log.e("#pos", String.valueOf(position));
                        // The application's list is updated first and imagePaths second, so the
                        // two lists lose the same index.
                        application.removeSelectedImage(position);
                        notifyDataSetChanged();
                        Log.e("#aabef", String.valueOf(imagePaths.size()));
                        imagePaths.remove(position);
                        Log.e("#aabef", String.valueOf(imagePaths.size()));
                        if (clickListener != null) {
                            clickListener.onItemClick(view, imagePaths.get(position));
                        }
                        notifyDataSetChanged();
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }

                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, TREE_ActivityFeather.class);
                    Log.e("imgpath", imagePaths.get(position));
                    // The static index lets onActivityResult with request 999, and onResume for a
                    // temp image, put the edited path back into the same slot.
                    TREE_MyApplication.selectedIndex = position;

                    intent.putExtra("image-path", imagePaths.get(position));
                    startActivityForResult(intent, 999);
                }
            });
        }

        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, as RecyclerView attaches item views itself.
            View view = inflater.inflate(R.layout.tree_grid_selected_item, parent, false);
            SelectedViewHolder holder = new SelectedViewHolder(view);
            if (getItemViewType(viewType) == 1) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return holder;
        }

        /**
         * Holds the thumbnail, edit and remove buttons and the number label of one
         * tree_grid_selected_item cell; the label is made invisible here and binding only sets its
         * text.
         */
        public class SelectedViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public ImageView editButton;
            public TextView numberText;
            public ImageView removeButton;
            public ImageView thumbView;

            public SelectedViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.numberText = (TextView) itemView.findViewById(R.id.textNumber);
                this.numberText.setVisibility(View.INVISIBLE);
                this.thumbView = (ImageView) itemView.findViewById(R.id.ivThumb);
                this.removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
                this.editButton = (ImageView) itemView.findViewById(R.id.ivEdit);
            }
        }
    }
}
