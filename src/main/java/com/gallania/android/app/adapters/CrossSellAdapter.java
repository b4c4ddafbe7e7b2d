/*
 * Shows cross-sell items in a RecyclerView, each row with a title, an optional icon and a click
 * that reports the item's id. The adapter accepts any list of CrossSellItemInterface. On each bind
 * it copies the item's text, icon name and id, plus the shared click callback, into the
 * ViewHolder. The holder installs one click listener when it is created. That listener reads the
 * holder's current id and callback at click time, so rebinding a recycled holder changes what a
 * click reports.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.ImageUtil;

import java.util.List;

public class CrossSellAdapter extends RecyclerView.Adapter<CrossSellAdapter.ViewHolder> {

    //region Constructors
    public CrossSellAdapter(
            Context context,
            String imageBaseUrl,
            List<? extends CrossSellItemInterface> crossSellItems,
            ViewHolder.OnItemClickedCallback clickCallback) {
        super();
        this.context = context;
        this.imageBaseUrl = imageBaseUrl;
        this.items = crossSellItems;
        this.itemClickedCallback = clickCallback;
    }
    //endregion


    //region Lifecycle Methods
    @Override
    public CrossSellAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate our view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cross_sell_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // ignore if we have no items
        if ((this.items != null) && (position >= 0) && (position < this.items.size())) {

            // get the menu item (leave if null)
            CrossSellItemInterface csii = this.items.get(position);
            // A null entry, like an out-of-range position above, binds nothing, so the holder
            // keeps whatever it showed before.
            if (csii != null) {

                // set the holders data
                holder.setTitleText(csii.getCrossSellItemText());

                // don't show our image if its not valid
                String iconName = null;
                // An empty or null icon name counts as no icon.
                if (!TextUtils.isEmpty(csii.getCrossSellItemIconName())) {
                    iconName = csii.getCrossSellItemIconName();
                }
                if (iconName != null) {
                    holder.setIconImage(this.context, this.imageBaseUrl, iconName);
                    holder.getIconImageView().setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so titles stay in the
                    // same place with or without an icon.
                    holder.getIconImageView().setVisibility(View.INVISIBLE);
                }

                // add in our click handler
                holder.setCrossSellItemId(csii.getCrossSellItemId());
                // The id and callback are set on every bind so a recycled holder reports the item
                // it now shows.
                holder.setClickedCallback(this.itemClickedCallback);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return this.items != null ? this.items.size() : 0;
    }
    //endregion


    //region Properties - Private
    public static final String TAG = CrossSellAdapter.class.getCanonicalName();
    private Context context;
    private String imageBaseUrl;
    private List<? extends CrossSellItemInterface> items;
    /**
     * Shared by every holder this adapter binds.
     */
    ViewHolder.OnItemClickedCallback itemClickedCallback;
    //endregion


    //region Nested Classes
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //region Public Constants
        public static long NO_VALUE = -1;
        //endregion


        //region Lifecycle Methods
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // hang onto our views
            this.iconImage = (ImageView) itemView
                    .findViewById(R.id.cross_sell_item_icon);
            // Views are looked up once here; setIconImage and setTitleText do nothing when a view
            // is missing from the layout.
            this.titleText = (TextView) itemView
                    .findViewById(R.id.cross_sell_item_text);

            // setup our onclick
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the fields when the click happens, so it uses whatever id and callback
                    // the last bind stored. Before any bind the callback is null and nothing is
                    // reported.
                    if (ViewHolder.this.clickedCallback != null) {
                        ViewHolder.this.clickedCallback
                                .onItemClicked(ViewHolder.this.crossSellItemId);
                    }
                }
            });
        }
        //endregion


        //region Methods - Public
        public ImageView getIconImageView() {
            return this.iconImage;
        }

        public TextView getTitleTextView() {
            return this.titleText;
        }

        public void setIconImage(Context context, String baseUrl, String iconName) {
            if (this.iconImage != null) {
                // A null base URL uses the overload without a base and without a fallback
                // drawable. Otherwise the base URL and R.drawable.img_missingimagethumb are passed
                // too.
                if (baseUrl == null) {

                    // load a relative image path
                    ImageUtil.loadImage(
                            context,
                            this.iconImage,
                            iconName);
                } else {
                    ImageUtil.loadImage(
                            context,
                            this.iconImage,
                            baseUrl,
                            iconName,
                            R.drawable.img_missingimagethumb);
                }
            }
        }

        public void setTitleText(String titleText) {
            if (this.titleText != null) {
                this.titleText.setText(titleText);
            }
        }

        public OnItemClickedCallback getClickedCallback() {
            return this.clickedCallback;
        }

        public void setClickedCallback(OnItemClickedCallback clickedCallback) {
            this.clickedCallback = clickedCallback;
        }

        public long getCrossSellItemId() {
            return this.crossSellItemId;
        }

        public void setCrossSellItemId(long crossSellItemId) {
            this.crossSellItemId = crossSellItemId;
        }
        //endregion


        //region Properties - Private
        ImageView iconImage;
        TextView titleText;
        OnItemClickedCallback clickedCallback;
        /**
         * Starts at NO_VALUE (-1) until onBindViewHolder sets a real id.
         */
        long crossSellItemId = NO_VALUE;
        //endregion


        //region Inner Interfaces
        public interface OnItemClickedCallback {

            /**
             * Receives the id stored on the clicked holder.
             */
            void onItemClicked(long crossSellItemId);
        }
        //endregion
    }

    /**
     * Items only need to supply these three values to be shown, and the adapter accepts a list of
     * any subtype.
     */
    public interface CrossSellItemInterface {

        /**
         * Null or empty leaves the icon hidden.
         */
        String getCrossSellItemIconName();

        String getCrossSellItemText();

        long getCrossSellItemId();
    }
    //endregion
}
