/*
 * Shows each StickerCategory's icon as a tab and reports taps by position, but never changes the
 * selection itself. The owner calls setSelectedPosition, which stores the index and rebinds all
 * tabs so only that one has the accent background.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;

import java.util.ArrayList;

/**
 * The category tabs of the sticker picker; the selected tab has the accent background.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told which tab was tapped. */
    public interface MenuSelectListener {
        void onMenuItemSelected(int position);
    }

    private final MenuSelectListener listener;
    private final ArrayList<StickerCategory> categories;
    /** The first tab is the one the picker shows first. */
    private int selectedPosition = 0;

    public MenuAdapter(MenuSelectListener listener, ArrayList<StickerCategory> categories) {
        this.listener = listener;
        this.categories = categories;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every tab is rebound because both the old and the new selected tab change colour.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_item_image, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter only reports the tap; unless the listener calls setSelectedPosition,
                // the highlight stays where it was.
                listener.onMenuItemSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The inflated layout's root must itself be an ImageView for this cast.
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(categories.get(position).getIcon());
        // Colour 0 is fully transparent, so tabs that were selected before lose the accent when
        // rebound.
        view.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(view.getContext(), R.color.colorAccent) : 0);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
