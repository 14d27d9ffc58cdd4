/*
 * Supplies a fixed list of icon resources to a list view, reusing recycled rows. It applies
 * ViewEffects with each row's position, so every icon previews the effect of that index. The
 * selected position changes only the row's background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.Weltafen.Games.TreePhotoCollage.R;

import java.util.ArrayList;

/**
 * The effect list's items: each icon is shown with the effect of its position, the selected one
 * on an accent-coloured ground.
 */
public class EffectAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> icons;
    /** The original (effect 0) is what a photo starts with. */
    private int selectedPosition = 0;

    public EffectAdapter(Context context, ArrayList<Integer> icons) {
        this.context = context;
        this.icons = icons;
    }

    /**
     * Does not refresh the list; the caller has to notify the list before the highlight moves.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids match effect numbers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when none is recycled; the icon, effect and background are all
        // set below either way.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tree_item_effect, parent, false);
        }
        ImageView icon = view.findViewById(R.id.iv_effect);
        icon.setImageResource(icons.get(position));
        // The position is used as the effect index, so the order of the icons must match the order
        // of the effects.
        ViewEffects.apply(icon, position);
        view.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        return view;
    }
}
