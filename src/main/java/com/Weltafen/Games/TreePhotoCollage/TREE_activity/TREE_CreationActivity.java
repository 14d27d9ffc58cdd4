/*
 * Lists the media store images whose bucket name equals the app name string in a two-column grid,
 * and lets the user open, share and delete them. onCreate finds the views, loads the paths into an
 * AlbumAdapter that holds the same ArrayList as imagePaths, and starts in grid mode. Tapping a
 * cell enters a detail mode, marked by a visible bottom bar and a date title. The back and header
 * delete buttons read these two values to choose between grid and detail behaviour. Sharing turns
 * a URI into a file path, wraps it in a FileProvider URI and sends it, optionally to one installed
 * app.
 */
package com.Weltafen.Games.TreePhotoCollage.TREE_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_view.TREE_TouchImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.BaseActivity;
import androidx.core.content.FileProvider;

public class TREE_CreationActivity extends BaseActivity {

    /**
     * Lets anonymous listeners and the inner adapter reach this activity as a context.
     */
    public Activity activity = this;
    public RecyclerView recyclerView;
    public AlbumAdapter adapter;
    /**
     * The adapter holds this same list object, so clears here and removals in deleteImage both
     * show up in the grid.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public LinearLayout noImageLayout, backButton, deleteButton;
    public RelativeLayout bottomLayout;
    public TextView titleText;
    public TREE_TouchImageView fullImageView;
    public LinearLayout bannerBottom;
    public String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    /**
     * The single placeholder is bound to the app name string, so only images in a bucket with that
     * name are listed.
     */
    public String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
    /**
     * Set by showImageDetail and read by confirmDeleteImage, so a delete from the detail view acts
     * on the image last opened.
     */
    public Uri selectedUri;
    public int selectedPosition;
    public Intent shareIntent;
    /**
     * The image to share. showImageDetail sets it, and scanSharedFile may later replace it with
     * the scanner's URI for the same file.
     */
    public Uri sharedUri;
    public AdView bannerAd;

    /**
     * Resolves sharedUri to a path and has the media scanner index that file. The callback arrives
     * asynchronously and then overwrites sharedUri, so a share started before it returns still
     * uses the earlier URI.
     */
    public void scanSharedFile()
    {
        if(sharedUri != null) {
            File file = new File(queryFilePath(sharedUri));
            MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    sharedUri = uri;
                }
            });
        }
    }
    /**
     * Sends the sharedUri image with ACTION_SEND, plus a line naming the app and a store link
     * built from the package name. The file goes out as a FileProvider URI with a package-derived
     * authority, and the read-grant flag lets the receiver open it. An empty placedPack leaves the
     * intent unbound to any package.
     */
    public final void shareImage(String placedPack) {
        File file = new File(queryFilePath(sharedUri));
        String SHARE_URL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", file);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        if(!placedPack.equals(""))
            sendIntent.setPackage(placedPack);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Created by :- " + getResources().getString(R.string.app_name) + "\n" + SHARE_URL);
        startActivity(sendIntent);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed. That skips
     * the share and returns false, which callers turn into an install-prompt toast.
     */
    public boolean shareToApp(String packageName) {
        try {
            getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            shareImage(packageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. On first
     * creation sharedUri is still null, so the rescan here does nothing.
     */
    public final void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        noImageLayout = findViewById(R.id.noImage);
        bottomLayout = findViewById(R.id.layBottom);
        backButton = findViewById(R.id.layBack);
        deleteButton = findViewById(R.id.layDelete);
        titleText = findViewById(R.id.txtTitle);
        fullImageView = findViewById(R.id.imgFull);

        scanSharedFile();
    }


    /**
     * INVISIBLE, unlike GONE, keeps the button's space, so the header layout does not shift when
     * the count reaches zero.
     */
    public void setDeleteVisibility(int count){
        if(count == 0)
        {
            deleteButton.setVisibility(View.INVISIBLE);
        }
        else
            deleteButton.setVisibility(View.VISIBLE);
    }
    public final void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });
    }

    /**
     * Yes deletes every file in the app folder, and No only closes the dialog.
     */
    public final void confirmDeleteAll() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteAllFiles();
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure to delete all images?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }
    /**
     * The bottom bar is visible only in detail mode. Its visibility chooses between deleting the
     * open image and deleting the whole album.
     */
    public final void onDeleteClick() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            confirmDeleteImage();
        }
        else
            confirmDeleteAll();

    }

    /**
     * Deletes each entry of the app-named folder on external storage, calling refreshAfterDelete
     * for each one. That call also empties the grid, so the list is blank after the first entry. A
     * path that is not a directory deletes nothing.
     */
    public void deleteAllFiles(){
        File dir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name));
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                File thisFile = new File(dir, children[i]);
                thisFile.delete();
                refreshAfterDelete(thisFile);
            }
        }
    }
    /**
     * On Yes, returns to grid mode at once. The deletion itself runs about 100 ms later inside
     * deleteImage, using selectedUri and selectedPosition.
     */
    public final void confirmDeleteImage() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        adapter.deleteImage(String.valueOf(selectedUri), selectedPosition);
                        resetToAlbum();
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure to delete?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }
    /**
     * Refills imagePaths with the DATA column, the file path, of each row in the app-named bucket.
     * No sort order is passed, so rows keep the provider's default order, and a null cursor leaves
     * the list empty.
     */
    public final void loadImages() {
        imagePaths.clear();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, new String[]{getResources().getString(R.string.app_name)}, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // moveToFirst followed by one moveToNext per pass visits each row once. With zero rows
            // the body never runs.
            for (int i = 0; i < cursor.getCount(); i++) {
                int dataColumn = cursor.getColumnIndex(
                        MediaStore.Images.Media.DATA);
                String filePath = cursor.getString(dataColumn);
                imagePaths.add(filePath);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Falls back to the URI's own path when the resolver returns no cursor. Otherwise it reads the
     * DATA column of the first row.
     */
    public final String queryFilePath(Uri uri){
        String filePath;
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            filePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            filePath = cursor.getString(idx);
            cursor.close();
        }

        return filePath;
    }

    /**
     * The title doubles as the mode flag. It equals the Album string only in grid mode, where back
     * works as usual; in detail mode it holds a date, so back returns to the grid instead.
     */
    @Override
    public void onBackPressed() {
        if(titleText.getText().equals(getString(R.string.Album)))
            super.onBackPressed();
        else resetToAlbum();
    }

    /**
     * Restores the two values that onDeleteClick and onBackPressed test: the hidden bottom bar and
     * the Album title.
     */
    public void resetToAlbum(){
        bottomLayout.setVisibility(View.GONE);
        titleText.setText(getString(R.string.Album));
    }



    /**
     * Needs initViews first, since it uses recyclerView, noImageLayout, titleText and the delete
     * button. The adapter receives imagePaths itself rather than a copy.
     */
    public final void setupRecycler() {
        loadImages();
        adapter = new AlbumAdapter(activity, imagePaths);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
        if (imagePaths.size() == 0) {
            noImageLayout.setVisibility(View.VISIBLE);
        } else {
            noImageLayout.setVisibility(View.GONE);
        }
        resetToAlbum();
        setDeleteVisibility(imagePaths.size());
        titleText.setText(getString(R.string.Album));
    }


    /**
     * Returns true only for an active network that is connected or connecting. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Adds a BANNER_HEIGHT_50 AdView with the placement ID from resources to the banner container,
     * and loads it with a listener that only logs errors.
     */
    public final void loadBannerAd(){
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
        bannerAd.loadAd();
    }

    /**
     * The banner is created and its container shown only when a network is reported. After that
     * the order is fixed: views are found, the grid is filled from them, then handlers are
     * attached to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tree_activity_creation);
        bannerBottom = findViewById(R.id.baannnerbottom);
        if(isNetworkAvailable()){
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        }
        else {
            bannerBottom.setVisibility(View.GONE);
        }
        initViews();
        setupRecycler();
        setClickListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showNoImage(){
        noImageLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Before KitKat, broadcasts media-mounted for all external storage so the store rescans. From
     * KitKat on, scans just the deleted path. It then treats the album as fully cleared, emptying
     * the shared list, showing the empty layout and hiding delete.
     */
    public void refreshAfterDelete(File file){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
        imagePaths.clear();
        adapter.notifyDataSetChanged();
        noImageLayout.setVisibility(View.VISIBLE);
        setDeleteVisibility(0);
    }

    /**
     * The date title and visible bottom bar set here are what onBackPressed and onDeleteClick
     * read. The share buttons are bound again on each call, and all of them share through
     * sharedUri, which the rescan may update.
     */
    public void showImageDetail(Uri uri, String dateText, int position, String path){
        titleText.setText(dateText);
        bottomLayout.setVisibility(View.VISIBLE);
        selectedUri = uri;
        selectedPosition = position;
        fullImageView.setImageURI(uri);

        sharedUri = uri;
        scanSharedFile();

        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        findViewById(R.id.lyWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(1);
            }
        });

        findViewById(R.id.lyInsta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(2);
            }
        });

        findViewById(R.id.lyFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(3);
            }
        });

        findViewById(R.id.lyTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(7);
            }
        });

        findViewById(R.id.lyMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTarget(6);
            }
        });
    }
    /**
     * Maps a button code to an app package and shares only if that app is installed, otherwise it
     * shows an install prompt. Code 6 shares without a target package, and unknown codes do
     * nothing.
     */
    public void shareToTarget(int target){
        switch (target){
            case 1:
                if (!shareToApp("com.whatsapp")) {
                    Toast.makeText(activity, "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (!shareToApp("com.instagram.android"))
                    Toast.makeText(activity, "Install Instagram first", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                if (!shareToApp("com.facebook.katana"))
                    Toast.makeText(activity, "Install Facebook first", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                if (!shareToApp("com.facebook.orca"))
                    Toast.makeText(activity, "Install Facebook Messenger first", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                if (!shareToApp("com.bsb.hike"))
                    Toast.makeText(activity, "Install Hike first", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                shareImage("");
                break;
            case 7:
                if (!shareToApp("com.twitter.android"))
                    Toast.makeText(activity, "Install Twitter first", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * A grid adapter over image file paths. Each cell's tap, share and delete controls act on that
     * cell's path and position.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ImageViewHolder> {
        public ArrayList<String> paths;
        public Activity activity;

        public AlbumAdapter(Activity activity, ArrayList<String> paths) {
            this.activity = activity;
            this.paths = paths;
        }

        /**
         * Does the same send as the activity's shareImage, but for the tapped cell's URI and with
         * no target package.
         */
        public final void shareImage(final Uri imageUri) {
            File file = new File(queryFilePath(imageUri));
            String SHARE_URL = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            Uri photoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".my.package.name.provider", file);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Created by :- " + activity.getResources().getString(R.string.app_name) + "\n" + SHARE_URL);
            activity.startActivity(sendIntent);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_adapter_album, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            // A bare path parses into a scheme-less URI whose string form is the same path, which
            // is what deleteImage matches on.
            final Uri uri = Uri.parse(paths.get(position));
            holder.imageView.setImageURI(uri);
            String path = paths.get(position);
            // file names have the form yyyyMMdd_HHmmss.ext
            String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            // Takes the file name between the last slash and the last dot, and uses its second
            // underscore part as the time. For example, "142530" parses as 14:25:30 and prints as
            // 02:25 PM under an English default locale.
            String timeSplit = name.split("_")[1];
            SimpleDateFormat fmt = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
            Date date = null;
            try {
                date = fmt.parse(timeSplit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat fmtOut = new SimpleDateFormat("hh:mm a");
            String timeText = fmtOut.format(date);

            // The first underscore part is rewritten from yyyyMMdd to dd/MM/yyyy and joined with
            // the time to form the detail-mode title.
            String dateSplit = name.split("_")[0];
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            Date day = null;
            try {
                day = dateFormat.parse(dateSplit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
            final String dateText = dayFormat.format(day) + " " + timeText;

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDetail(uri,dateText,position, path);
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(uri);
                }
            });
            // The position captured at bind time is what deleteImage later removes from the list.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, uri, position));
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        /**
         * Runs after 100 ms on a Handler tied to the calling thread's looper. It finds the media
         * store _ID whose DATA equals path and deletes that row by its content URI. It then
         * removes index position from the shared list and refreshes the grid, delete button and
         * empty view. If no row matches, neither the store nor the list changes.
         */
        public void deleteImage(final String path, final int position){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
                    String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
                    String[] selectionArgs = new String[] { path };
                    final Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver contentResolver =  activity.getContentResolver();
                    final Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
                    if (c.moveToFirst()) {
                        long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                        Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        contentResolver.delete(deleteUri, null, null);
                        paths.remove(position);
                        notifyDataSetChanged();
                        ((TREE_CreationActivity)activity).setDeleteVisibility(paths.size());
                        if (paths.size() == 0) {
                            ((TREE_CreationActivity)activity).showNoImage();
                        }
                    }
                    c.close();
                }
            }, 100);
        }

        /**
         * Holds one cell's image, delete and share views, looked up once when the cell is
         * inflated.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public LinearLayout deleteButton;
            public LinearLayout shareButton;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                deleteButton = itemView.findViewById(R.id.imgDelete);
                shareButton = itemView.findViewById(R.id.imgShare);
            }
        }

    }

    /**
     * Destroys the banner, if one was created, before the activity itself is torn down.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}
