/*
 * Fills each swatch cell with the ColorPalette colour at the same position and passes that colour
 * to the listener on a tap. The palette gives both the list's length and every colour, so the two
 * always match.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;

/**
 * Swatches of the text colours; a tap reports the swatch's colour.
 */
public class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told which colour was tapped. */
    public interface ColorSelectionListener {
        void onColorSelected(int color);
    }

    private final ColorSelectionListener listener;
    private final ColorPalette palette;

    public ColorListAdapter(ColorSelectionListener listener, ColorPalette palette) {
        this.listener = listener;
        this.palette = palette;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_item_image, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is used; the holder needs no
        // fields.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, not when the holder is made, so a recycled
                // cell reports the colour it shows now.
                listener.onColorSelected(palette.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The swatch is just the cell's background; no image is set.
        holder.itemView.setBackgroundColor(palette.get(position));
    }

    @Override
    public int getItemCount() {
        return palette.size();
    }
}
