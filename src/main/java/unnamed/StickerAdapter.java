/*
 * Shows each bitmap of the given list in a cell and reports the tapped cell's position, which
 * indexes the same list. The list is kept by reference, so the caller must notify the adapter
 * after changing it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;

import java.util.ArrayList;

/**
 * The stickers of one picker category; a tap reports the sticker's position.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told which sticker was tapped. */
    public interface StickerSelectListener {
        void onStickerSelected(int position);
    }

    private final StickerSelectListener listener;
    private final ArrayList<Bitmap> stickers;

    public StickerAdapter(StickerSelectListener listener, ArrayList<Bitmap> stickers) {
        this.listener = listener;
        this.stickers = stickers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_item_image, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass serves as the holder.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, so a recycled cell reports the sticker it
                // shows now.
                listener.onStickerSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(stickers.get(position));
    }

    @Override
    public int getItemCount() {
        // The length follows the shared bitmap list, so positions stay valid indexes into it.
        return stickers.size();
    }
}
