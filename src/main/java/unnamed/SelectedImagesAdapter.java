/*
 * Binds the application's selected-photo list in order, showing each remove button only while the
 * public expanded flag is set. A remove tap deletes the entry at the holder's current position
 * from TREE_MyApplication, rebinds the whole list, then passes the removed item to the listener.
 * Nothing here rebinds when expanded changes, so the screen must refresh the list after setting
 * it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;
import com.Weltafen.Games.TreePhotoCollage.TREE_MyApplication;
import com.bumptech.glide.Glide;

/**
 * The selected photos in selection order; while expanded each shows a remove button that takes
 * that entry out of the selection.
 */
public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.Holder> {

    /** Set by the screen when its panel opens or closes; read on bind. */
    public boolean expanded;
    private final Context context;
    private final TREE_MyApplication application;
    private OnItemClickListener<Object> clickListener;

    public SelectedImagesAdapter(Context context) {
        this.context = context;
        this.application = TREE_MyApplication.getInstance();
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Count and items both come from the application each time, so they stay in step with
        // changes made elsewhere.
        return application.getSelectedImages().size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.tree_item_selected_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ImageItem item = application.getSelectedImages().get(position);
        Glide.with(context).load(item.path).centerCrop().into(holder.image);
        // Set on every bind, so a recycled row matches the current value of expanded.
        holder.remove.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the holder's current position, not the item, so it names the tapped entry
                // even when the same photo appears twice.
                application.removeSelectedImage(holder.getAdapterPosition());
                // All rows are rebound because every later entry moves up by one position.
                notifyDataSetChanged();
                // The item captured at bind time is passed on, since it is no longer in the list.
                clickListener.onItemClick(view, item);
            }
        });
    }

    /** One selected photo and its remove button. */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View remove;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivSelectedImage);
            remove = view.findViewById(R.id.btnRemove);
        }
    }
}
