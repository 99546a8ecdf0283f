/*
 * A generic grid adapter that keeps a list of items and at most one footer row, which sits at
 * position items.size(). Subclasses create and bind the item rows. This class owns the footer: it
 * inflates the error row, makes it span the whole grid row and sends its reload button to the
 * reload listener. Item taps go to the item listener. Both listeners are called without a null
 * check, so they must be set before the rows can be tapped.
 */
package com.mirolix.ganeshwallpapers.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.ganeshwallpapers.R;

import java.util.ArrayList;
import java.util.List;

/** The items, then an optional footer row. */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum FooterType { ERROR }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnReloadClickListener {
        void onReloadClick();
    }

    private static final int TYPE_FOOTER = 1;
    private final List<T> items = new ArrayList<>();
    private FooterType footer;
    private OnItemClickListener onItemClickListener;
    private OnReloadClickListener onReloadClickListener;

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, T item);

    public void addAll(List<T> newItems) {
        items.addAll(newItems);
        // The range starts at the old size. With 15 items and 15 more added, the size becomes 30,
        // so the inserted range is positions 15 to 29.
        notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
    }

    /**
     * Returns the live list rather than a copy, so changes made through it skip the notify calls.
     */
    public List<T> getAllItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnReloadClickListener(OnReloadClickListener listener) {
        onReloadClickListener = listener;
    }

    /**
     * A row is inserted only when no footer was shown. A repeated call just swaps the type and
     * notifies nothing, so the count stays at items plus one.
     */
    public void updateFooter(FooterType type) {
        if (footer == null) {
            notifyItemInserted(items.size());
        }
        footer = type;
    }

    /**
     * The removal is notified at items.size(), where the footer sat. With no footer, the method
     * does nothing.
     */
    public void removeFooter() {
        if (footer != null) {
            footer = null;
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position equal to the item count is the footer's slot, and every other position is
        // item type 0. RecyclerView only asks for positions below getItemCount, so with no footer
        // that slot is never queried.
        return position == items.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView's layout manager must be a GridLayoutManager, or this cast throws
        // ClassCastException.
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        // The footer takes a whole row of the grid.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 3, the footer gets all 3 spans and each item gets 1.
                return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateItemHolder(parent);
        }
        // Only the footer type reaches this line. Its reload click is wired once here, so binding
        // the footer needs nothing more.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_error, parent, false);
        view.findViewById(R.id.footer_reload).setOnClickListener(v -> onReloadClickListener.onReloadClick());
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer rows are skipped, because their view and click were already set up when the
        // holder was created.
        if (position < items.size()) {
            onBindItem(holder, items.get(position));
            // The position is read at click time, so a holder that moved since binding reports its
            // current place.
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder.getAdapterPosition(), v));
        }
    }
}
