/*
 * RecyclerView adapter that shows one category chip per string in items and highlights the chip
 * equal to selectedItem. Callers write items, selectedItem and listener directly, and the adapter
 * never notifies itself, so changes appear only after the caller notifies it. Tapping a chip
 * passes its text to the listener.
 */
package ixdatra.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import androidx.core.content.ContextCompat;
import com.quguo.qumiao.R;

import java.util.ArrayList;

public final class IxdaTraCategoryAdapter extends RecyclerView.Adapter<IxdaTraCategoryAdapter.ChipViewHolder> {
    public final ArrayList<String> items = new ArrayList<>();
    public String selectedItem = "";
    public OnCategoryClickListener listener;

    public interface OnCategoryClickListener {
        void onCategoryClick(String category);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(IxdaTraCategoryAdapter.ChipViewHolder chipViewHolder, int i) {
        IxdaTraCategoryAdapter.ChipViewHolder holder = chipViewHolder;
        String item = items.get(i);
        // Selection is matched by string equality, so duplicate entries in items are highlighted
        // together.
        boolean isSelected = item.equals(selectedItem);
        holder.chipText.setText(item);
        holder.chipText.setTextColor(ContextCompat.getColor(holder.chipText.getContext(), isSelected ? R.color.ixdatra_category_selected_text : R.color.ixdatra_category_unselected_text));
        holder.chipText.setBackgroundResource(isSelected ? R.drawable.ixdatra_category_chip_selected_bg : R.drawable.ixdatra_category_chip_unselected_bg);
        // The lambda captures the string bound at this time, so a click reports the category that
        // was shown. When listener is null the click does nothing.
        holder.chipText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCategoryClick(item);
            }
        });
    }

    @Override
    public final ChipViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new ChipViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ixdatra_category_chip, viewGroup, false));
    }

    public static final class ChipViewHolder extends RecyclerView.ViewHolder {
        public final TextView chipText;

        /**
         * The layout must contain ixdatraCategoryChipText as a TextView, or the cast throws.
         */
        public ChipViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.ixdatraCategoryChipText);
            this.chipText = (TextView) findViewById;
        }
    }
}
