/*
 * Binds a list of menu categories to rows that each show a category's name and an image built from
 * menuImageBaseUrl and the category's image name. The display name is also passed along as the
 * text for when the image is missing. Rows are recycled through a CategoryViewHolder kept in the
 * row's tag, and item ids come from the category ids.
 */
package com.gallania.android.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.ImageUtil;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CategoryHelper;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    //region Constructors
    public CategoryAdapter(@NonNull Activity context, List<CategoryHelper> cats, @NonNull String menuImageBaseUrl) {
        super();
        this.cats = cats;
        this.context = context;
        this.menuImageBaseUrl = menuImageBaseUrl;
    }
    //endregion

    //region Methods - Public
    @Override
    public int getCount() {
        int c = 0;
        if (this.cats != null) {
            c = this.cats.size();
        }
        return c;
    }

    @Override
    public CategoryHelper getItem(int i) {
        // getCount returns 0 for a null list, so positions are requested only when cats is set.
        return this.cats.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Falls back to -1 when the category or its id is null; a category with id 7 gives 7.
        long id = -1;
        CategoryHelper cat = getItem(i);
        if (cat != null) {
            if (cat.getCategoryId() != null) {
                id = cat.getCategoryId();
            }
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CategoryViewHolder cvh;

        // Only a new row gets a holder. A recycled convertView already carries one in its tag,
        // which is read back below in both cases.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(R.layout.menu_category_item, parent, false);

            cvh = new CategoryViewHolder();
            cvh.iconImage = (ImageView) row.findViewById(R.id.category_image);
            cvh.nameText = (TextView) row.findViewById(R.id.category_name);
            // Records the position the row was first created for; it is not updated when the row
            // is reused for another position.
            cvh.position = position;
            row.setTag(cvh);
        }

        cvh = (CategoryViewHolder) row.getTag();
        TextView nameText = cvh.nameText;
        ImageView iconImage = cvh.iconImage;
        String imageName = this.cats.get(position).getImageName();
        String missingImageText = this.cats.get(position).getDisplayName();

        // The regular font is set on the name before overrideFonts runs over the whole row.
        nameText.setTypeface(AppInstanceStates.FONT_REGULAR);
        nameText.setText(this.cats.get(position).getDisplayName());
        ImageUtil.loadImage(this.context, iconImage, this.menuImageBaseUrl, imageName, missingImageText, null, null, R.drawable.wawalogo_for360x120, true);
        WawaUiUtil.overrideFonts(context, row);

        return row;
    }
    //endregion

    //region Properties - Private
    protected List<CategoryHelper> cats;
    @NonNull
    protected Activity context;
    @NonNull
    protected String menuImageBaseUrl;
    //endregion

    //region Nested Classes
    final class CategoryViewHolder {
        TextView nameText;
        ImageView iconImage;
        /**
         * Stays at the creation position set in getView.
         */
        int position;
    }
    //endregion
}
