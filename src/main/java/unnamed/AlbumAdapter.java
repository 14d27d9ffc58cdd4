/*
 * Binds one row per bucket id held by TREE_MyApplication, and reads that bucket's photos through
 * getImagesForBucket to fill in the name, count and thumbnail. The application object is the
 * shared state: its bucketIds list sets the length of the list, and its current bucket id decides
 * which row gets the accent background. A tap first stores the bucket as current, then rebinds
 * every row so the highlight moves, and only then tells the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_MyApplication;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * List of the gallery's albums (name, photo count, first photo); a tap makes that album the
 * current bucket of TREE_MyApplication.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {

    private final Context context;
    /**
     * Taken once from the singleton; every bind reads bucket data from it rather than from a copy,
     * so changes made there show on the next rebind.
     */
    private final TREE_MyApplication application;
    private OnItemClickListener<Object> clickListener;

    public AlbumAdapter(Context context) {
        this.context = context;
        this.application = TREE_MyApplication.getInstance();
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count follows bucketIds directly, so one row per id, in that list's order.
        return application.bucketIds.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.tree_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String bucketId = application.bucketIds.get(position);
        ArrayList<ImageItem> images = application.getImagesForBucket(bucketId);
        // The album name is read from the bucket's first photo, so each listed bucket is expected
        // to hold at least one photo.
        holder.name.setText(images.get(0).bucketName);
        holder.count.setText(String.valueOf(images.size()));
        Glide.with(context).load(images.get(0).path).centerCrop().into(holder.thumb);
        // The bucket is compared with the stored id on every bind, so a rebind after setBucketId
        // is what moves the highlight.
        boolean current = bucketId.equals(application.getBucketId());
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, current ? R.color.colorAccent : R.color.white));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.setBucketId(bucketId);
                // The whole list is rebound because both the old current row and the new one
                // change colour.
                notifyDataSetChanged();
                clickListener.onItemClick(view, bucketId);
            }
        });
    }

    /** One album row. */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final TextView count;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivAlbumThumb);
            name = view.findViewById(R.id.tvAlbumName);
            count = view.findViewById(R.id.tvAlbumCount);
        }
    }
}
