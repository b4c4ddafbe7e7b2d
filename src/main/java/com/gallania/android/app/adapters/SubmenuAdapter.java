/*
 * Lists either menu items or categories for a submenu screen and forwards row taps to a listener.
 * The constructor fixes the mode once: rows are menu items whenever that list is non-empty,
 * otherwise categories. getView binds the name and image through ImageUtil and greys out locked
 * menu items. It then installs a click listener that looks the item up again by the index stored
 * in the row's ViewHolder and calls the listener's category or menu item method. The listener also
 * supplies the Activity used for inflation and image loading.
 */
package com.gallania.android.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.MenuItemHelper;

import java.util.List;

public class SubmenuAdapter extends BaseAdapter {
    /**
     * Tag for the Log.wtf call on an unknown row type.
     */
    private final String logTag = SubmenuAdapter.class.getCanonicalName();
    /**
     * The three image settings are handed to ImageUtil.loadImage for every row.
     */
    private String imageHost;
    private String imageFolder;
    private String imageSuffix;
    /**
     * Set only in the constructor; it picks which list getCount and getItem read.
     */
    private boolean showingMenuItems;

    /**
     * Exposed through isLocked and setLocked; the grey locked styling in getView comes from each
     * menu item's own flag, not from this field.
     */
    private boolean locked = false;

    List<CategoryHelper> categories; // TODO: Should probably use Interface here
    List<MenuItemHelper> menuItems; // TODO: Should probably use Interface here
    SubmenuAdapterInterface listener;

    /**
     * Stored as the tag of each row view. rowType is set once when the view is inflated, and
     * dataIndex is refreshed on every bind.
     */
    public static class ViewHolder {
        public static final int ROW_TYPE_CATEGORY = 0;
        public static final int ROW_TYPE_ITEM = 1;

        protected TextView itemNameView;
        protected ImageView itemImageView;

        protected int rowType = ROW_TYPE_CATEGORY;
        protected int dataIndex = 0;

        public ViewHolder() {}

        public ViewHolder(TextView nameView,
                          ImageView imageView,
                          int rowType,
                          int dataIndex) {
            this.itemNameView = nameView;
            this.itemImageView = imageView;
            this.rowType = rowType;
            this.dataIndex = dataIndex;
        }

        public TextView getItemNameView() {
            return itemNameView;
        }

        public void setItemNameView(TextView itemNameView) {
            this.itemNameView = itemNameView;
        }

        public ImageView getItemImageView() {
            return itemImageView;
        }

        public void setItemImageView(ImageView itemImageView) {
            this.itemImageView = itemImageView;
        }

        public int getRowType() {
            return rowType;
        }

        public void setRowType(int rowType) {
            this.rowType = rowType;
        }

        public int getDataIndex() {
            return dataIndex;
        }

        public void setDataIndex(int dataIndex) {
            this.dataIndex = dataIndex;
        }
    }

    /**
     * Callbacks for row taps. fromFooter is true only for taps on locked menu items.
     */
    public interface SubmenuAdapterInterface {

        public void onCategoryClicked(SubmenuAdapter adapter,
                                      CategoryHelper category,
                                      boolean fromFooter);

        public void onMenuItemClicked(SubmenuAdapter adapter,
                                      MenuItemHelper menuItem,
                                      boolean fromFooter);

        /**
         * Used for the inflater and for image loading, so it must return a live Activity while the
         * list is shown.
         */
        public @NonNull Activity getAdapterContext();
    }

    /**
     * Constructor
     * @param listener
     * @param imageHost
     * @param imageFolder
     * @param categories
     * @param menuItems
     */
    public SubmenuAdapter(@NonNull SubmenuAdapterInterface listener,
                          @NonNull String imageHost,
                          String imageFolder,
                          String imageSuffix,
                          List<CategoryHelper> categories,
                          List<MenuItemHelper> menuItems) {
        this.listener = listener;
        this.imageHost = imageHost;
        this.imageFolder = imageFolder;
        this.imageSuffix = imageSuffix;

        this.categories = categories;
        this.menuItems = menuItems;

        // START PRETTY REDUNDANT CODE
        // TODO: De-dup that garbage
        if (categories != null && categories.size() > 0) {
            this.showingMenuItems = false;
        }

        if (categories == null ||
                categories.size() == 0 ||
                menuItems == null ||
                menuItems.size() == 0) {
            this.showingMenuItems = false;
        }

        if (menuItems != null && menuItems.size() > 0) {
            this.showingMenuItems = true;
        }
        // END PRETTY REUNDANT CODE
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public int getCount() {
        // Reads the size of the list the mode selects.
        return (this.showingMenuItems) ?  this.menuItems.size() : this.categories.size();
    }

    @Override
    public Object getItem(int i) {
        return (this.showingMenuItems) ? menuItems.get(i) : categories.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Object item = getItem(i);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.listener.getAdapterContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ordering_submenu_item, viewGroup, false);

            // The row type comes from the item bound when the view is first inflated.
            convertView.setTag(new ViewHolder((TextView) convertView.findViewById(R.id.subitemName),
                    (ImageView) convertView.findViewById(R.id.subitemImage),
                    (item instanceof CategoryHelper) ? ViewHolder.ROW_TYPE_CATEGORY
                            : ViewHolder.ROW_TYPE_ITEM,
                    i));
        }

        ViewHolder viewTag = (ViewHolder) convertView.getTag();
        // A recycled view may have shown another position, and the click listener finds its item
        // by this index.
        viewTag.setDataIndex(i);

        TextView itemNameView = viewTag.getItemNameView();
        ImageView itemImageView = viewTag.getItemImageView();

        itemNameView.setTypeface(AppInstanceStates.FONT_BOLD);

        // These defaults stand for an item of any other type: an empty name, no image and an
        // unlocked row.
        String displayName = "";
        String imageName = null;
        boolean rowLocked = false;

        if (item instanceof MenuItemHelper) {
            MenuItemHelper menuItem = (MenuItemHelper) item;
            displayName = menuItem.getDisplayName();
            imageName = menuItem.getImageName();
            // A null locked flag counts as unlocked; categories are never locked.
            rowLocked = (menuItem.getLocked() != null && menuItem.getLocked());
        }
        else if (item instanceof CategoryHelper) {
            CategoryHelper category = (CategoryHelper) item;
            displayName = category.getDisplayName();
            imageName = category.getImageName();
        }
        // Any other item type is shown with an empty name and no image.

        itemNameView.setText(displayName);
        // Passes the row's image name and display name with the adapter's host, folder and suffix,
        // and img_missingimagethumb as the drawable argument.
        ImageUtil.loadImage(this.listener.getAdapterContext(), itemImageView, this.imageHost, imageName, displayName, this.imageSuffix, this.imageFolder, R.drawable.img_missingimagethumb, true);

        // A locked row is greyed out and its tap still reaches onMenuItemClicked, with fromFooter
        // true.
        if (rowLocked) {
            itemNameView.setTextColor(Color.GRAY);
            // A new listener is set on every bind so a recycled view does not keep the previous
            // row's behavior.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewHolder viewTag = (ViewHolder) view.getTag();
                    Object item = SubmenuAdapter.this.getItem(viewTag.getDataIndex());
                    SubmenuAdapter.this.listener.onMenuItemClicked(SubmenuAdapter.this,
                            (MenuItemHelper) item,
                            true);
                }
            });
        }
        else {
            itemNameView.setTextColor(Color.WHITE);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewHolder viewTag = (ViewHolder) view.getTag();
                    Object item = SubmenuAdapter.this.getItem(viewTag.getDataIndex());

                    // Dispatches on the row type stored in the holder and casts the item to match.
                    if (viewTag.getRowType() == ViewHolder.ROW_TYPE_CATEGORY) {
                        SubmenuAdapter.this.listener.onCategoryClicked(SubmenuAdapter.this,
                                (CategoryHelper) item,
                                false);
                    }
                    else if (ViewHolder.ROW_TYPE_ITEM == viewTag.getRowType()) {
                        SubmenuAdapter.this.listener.onMenuItemClicked(SubmenuAdapter.this,
                                (MenuItemHelper) item,
                                false);
                    }
                    else {
                        // Reached only if rowType holds a value other than the two constants.
                        Log.wtf(SubmenuAdapter.this.logTag,
                                "Not sure what to do with row type = "
                                        + viewTag.getRowType());
                    }
                }
            });
        }



        return convertView;
    }
}
