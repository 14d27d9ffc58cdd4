/*
 * Shows one text row per FontItem, set in the font loaded from that item's asset file, and reports
 * the tapped row's position to the listener. The caller maps the position back to its own fonts
 * list, which this adapter shares by reference.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Weltafen.Games.TreePhotoCollage.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The fonts of the text tool, each name shown in its own font; a tap reports the font's position.
 */
public class FontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told which font was tapped. */
    public interface FontSelectionListener {
        void onFontSelected(int position);
    }

    private final FontSelectionListener listener;
    private final ArrayList<FontItem> fonts;

    public FontListAdapter(FontSelectionListener listener, ArrayList<FontItem> fonts) {
        this.listener = listener;
        this.fonts = fonts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_item_font, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, so a recycled row reports the font it shows
                // now.
                listener.onFontSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The layout's root must itself be a TextView, because the whole item view is cast.
        TextView view = (TextView) holder.itemView;
        FontItem font = fonts.get(position);
        view.setText(font.getName());
        // A new Typeface is created from assets on each bind; for example a file name a.ttf loads
        // TREE_font/a.ttf.
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "TREE_font" + File.separator + font.getFileName()));
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
}
