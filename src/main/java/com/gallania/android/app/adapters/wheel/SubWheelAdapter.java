/*
 * Feeds a RecyclerView of sub-items using one layout. Every row has the fixed width from the
 * constructor and a minimum height of 100 dp, and shows the item's name plus a check mark when it
 * is selected. The list starts empty and is replaced through updateItems. Clicks pass the whole
 * holder to the listener, which can read its adapter position and call getItemAtPosition.
 */
package com.gallania.android.app.adapters.wheel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallania.android.app.R;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.List;

public class SubWheelAdapter extends RecyclerView.Adapter<WheelViewHolder> {
    private List<GeneralMenuItem> items = new ArrayList<>();
    private OnSubItemClicked itemClickListener;
    private int itemWidth;

    public interface OnSubItemClicked {
        void onSubItemClicked(WheelViewHolder holder);
    }

    public SubWheelAdapter(OnSubItemClicked listener, int itemWidth) {
        this.itemClickListener = listener;
        this.itemWidth = itemWidth;
    }

    @Override
    public WheelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carousel_element_sub, parent, false);
        v.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, WawaUiUtil.dpToPx(parent.getContext(), -2)));
        v.setMinimumHeight(WawaUiUtil.dpToPx(parent.getContext(), 100));
        return new WheelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final WheelViewHolder holder, int position) {
        GeneralMenuItem item = getItemAtPosition(position);
        holder.getName().setText(item.getDisplayName());
        // INVISIBLE keeps the check's space, so the row layout does not shift when selection
        // changes.
        holder.getCheck().setVisibility(item.getIsSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.getParent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is passed rather than an index, so the listener reads the position at
                // click time.
                itemClickListener.onSubItemClicked(holder);
            }
        });
    }

    public void updateItems(List<GeneralMenuItem> items) {
        // Only the reference is swapped and no notify call is made, so the caller must call
        // notifyDataSetChanged for the RecyclerView to redraw.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public GeneralMenuItem getItemAtPosition(int pos) {
        return items.get(pos);
    }
}
