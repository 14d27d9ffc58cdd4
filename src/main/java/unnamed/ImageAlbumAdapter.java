/*
 * Lists the photos of the bucket that TREE_MyApplication marks as current, and asks it afresh on
 * every count and bind, so a change of bucket shows once the list is refreshed. A tap adds the
 * photo to the application's selection, rebinds that one cell so its badge is read again, then
 * tells the listener. The badge shows the item's selectedCount and is hidden while that count is
 * zero.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_MyApplication;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Photo grid of TREE_MyApplication's current bucket; a tap adds the photo to the selection and
 * the cell shows how many times it is selected.
 */
public class ImageAlbumAdapter extends RecyclerView.Adapter<ImageAlbumAdapter.Holder> {

    private final Context context;
    private final TREE_MyApplication application;
    private OnItemClickListener<Object> clickListener;

    public ImageAlbumAdapter(Context context) {
        this.context = context;
        this.application = TREE_MyApplication.getInstance();
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        clickListener = listener;
    }

    /**
     * Not cached: each call looks the bucket up again, so count and bind always use the current
     * bucket.
     */
    private ArrayList<ImageItem> images() {
        return application.getImagesForBucket(application.getBucketId());
    }

    @Override
    public int getItemCount() {
        return images().size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.tree_item_image_album, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ImageItem item = images().get(position);
        Glide.with(context).load(item.path).centerCrop().into(holder.image);
        holder.count.setText(String.valueOf(item.selectedCount));
        // GONE and not INVISIBLE, and set on every bind, so a recycled cell never keeps an old
        // badge.
        holder.count.setVisibility(item.selectedCount > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection lives in the application; this cell is rebound right after, so its
                // badge reads selectedCount again.
                application.addSelectedImage(item);
                // The holder's current position is used, not the one it was bound at, in case
                // items have moved since then.
                notifyItemChanged(holder.getAdapterPosition());
                clickListener.onItemClick(view, item);
            }
        });
    }

    /** One photo cell with its selection count. */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView count;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivImage);
            count = view.findViewById(R.id.tvSelectedCount);
        }
    }
}
