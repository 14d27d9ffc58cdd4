/*
 * Shows each overlay drawable resource from the list in an image cell and reports the tapped
 * cell's position to the listener. The list is kept by reference, so the caller's changes show
 * after the adapter is notified.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;

import java.util.ArrayList;

/**
 * The overlays of the final editor; a tap reports the overlay's position.
 */
public class OverlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told which overlay was tapped. */
    public interface OverlaySelectionListener {
        void onOverlaySelected(int position);
    }

    private final OverlaySelectionListener listener;
    private final ArrayList<Integer> overlays;

    public OverlayListAdapter(OverlaySelectionListener listener, ArrayList<Integer> overlays) {
        this.listener = listener;
        this.overlays = overlays;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_item_image, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is used in place of a holder
        // class.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when tapped, so a recycled cell reports the overlay it
                // shows now.
                listener.onOverlaySelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(overlays.get(position));
    }

    @Override
    public int getItemCount() {
        // The length follows the shared list, so it must match the resources the caller indexes by
        // position.
        return overlays.size();
    }
}
