/*
 * Backs a RecyclerView of VersionItem rows. setItems replaces the list and redraws,
 * onBindViewHolder copies each item's translation and selected flag onto a row, and
 * ViewHolder.onClick passes the row's adapter position to the listener. The listener can turn that
 * position back into an item with getItem and mark it with selectItem. The selected state lives in
 * the VersionItem objects, and the views only mirror it.
 */
package net.jalrenex.appwidget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.jalrenex.appwidget.R;

/**
 * Lists the versions, each row with its abbreviation and name, the selected one marked. A tap on a
 * row hands its position to the listener.
 */
public class VersionAdapter extends RecyclerView.Adapter<VersionAdapter.ViewHolder> {

    public interface VersionSelectListener {
        void onItemSelected(int position);
    }

    /**
     * Starts empty, so getItemCount is 0 before setItems. setItems keeps the list it is given by
     * reference, so later changes to that list appear only after a notify.
     */
    private List<VersionItem> items = new ArrayList<>();
    private VersionSelectListener listener;

    public void setOnVersionSelectListener(VersionSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<VersionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * @return the item at that position, or null where there is none.
     */
    public VersionItem getItem(int position) {
        // A click on a row whose position is no longer known reports -1, and this check turns that
        // into null instead of an exception.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Marks the given item as the only selected one.
     */
    public void selectItem(VersionItem selected) {
        for (VersionItem item : items) {
            // Items are compared by identity, so the argument must come from this list; null or an
            // outside item clears every mark.
            item.setSelected(item == selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VersionItem item = items.get(position);
        holder.abbreviation.setText(item.getTranslation().getAbbreviation());
        holder.name.setText(item.getTranslation().getText());
        // Row views are reused, so the flag is set on every bind, whether true or false, or an old
        // mark would remain.
        holder.itemView.setSelected(item.isSelected());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView abbreviation;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            abbreviation = itemView.findViewById(R.id.version_abbreviation);
            name = itemView.findViewById(R.id.version_text);
            // The holder is its own click listener, so one listener is made per row view rather
            // than one per bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time because a reused holder may now show a
                // different item.
                listener.onItemSelected(getAdapterPosition());
            }
        }
    }
}
