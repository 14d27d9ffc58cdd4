/*
 * A generic callback the adapters call after handling a tap, with the view and the tapped item.
 */
package unnamed;

import android.view.View;

/**
 * Click on an adapter's item, with the item it shows.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item);
}
