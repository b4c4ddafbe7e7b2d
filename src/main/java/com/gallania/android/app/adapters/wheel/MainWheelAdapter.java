/*
 * Feeds a RecyclerView carousel of condiment sets. It picks one of two layouts per row by whether
 * the set has an image name, gives every row the fixed width from the constructor, and binds the
 * name, the image if there is one, and a check mark. The constructor's list is kept as given and
 * read by position, so a caller that changes it must notify the adapter. Clicks report the
 * holder's current position to the listener, which can pass it to getItemAtPosition.
 */
package com.gallania.android.app.adapters.wheel;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallania.android.app.R;
import com.gallania.android.app.models.MobileCondimentSetHelper;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.List;

public class MainWheelAdapter extends RecyclerView.Adapter<WheelViewHolder> {
    private List<MobileCondimentSetHelper> items;
    private OnItemClicked itemClickListener;
    private int itemWidth;
    private String imageFolder;

    public interface OnItemClicked {
        void onMainItemClicked(int pos);
    }

    public MainWheelAdapter(OnItemClicked listener, List<MobileCondimentSetHelper> items, int itemWidth, String imageFolder) {
        this.itemClickListener = listener;
        this.items = items;
        this.itemWidth = itemWidth;
        this.imageFolder = imageFolder;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 means the set has an image name; 1 means it is null or empty.
        // onCreateViewHolder depends on this mapping to choose the layout.
        return TextUtils.isEmpty(items.get(position).getImageName()) ? 1 : 0;
    }

    @Override
    public WheelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets the layout that contains the image view; type 1 gets the layout without
        // it.
        boolean hasImage = (viewType == 0);
        View view = LayoutInflater.from(parent.getContext()).inflate((hasImage) ?
                R.layout.carousel_element : R.layout.carousel_element_imageless, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, WawaUiUtil.dpToPx(parent.getContext(), -2)));
        view.setMinimumHeight(WawaUiUtil.dpToPx(parent.getContext(), 150));
        return new WheelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WheelViewHolder holder, int position) {
        MobileCondimentSetHelper item = getItemAtPosition(position);
        holder.getName().setText(item.getDisplayName());
        holder.getParent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays right after rows move. It can be RecyclerView.NO_POSITION (-1) while the
                // holder is being removed.
                itemClickListener.onMainItemClicked(holder.getAdapterPosition());
            }
        });
        // The image is null for the imageless layout, so loading is skipped there.
        if (holder.getImage() != null) {
            ImageUtil.loadImage(holder.getImage().getContext(), holder.getImage(), imageFolder, item.getImageName(),
                    R.drawable.img_missingimagethumb);
        }
        // The check shows only when something is selected and the set's requirements are met; GONE
        // removes its space otherwise.
        holder.getCheck().setVisibility((item.isSomethingSelected() && item.areSetRequirementsMet()) ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MobileCondimentSetHelper getItemAtPosition(int pos) {
        return items.get(pos);
    }
}
