/*
 * Holds the views of one carousel row for both MainWheelAdapter and SubWheelAdapter. The
 * constructor binds the fields through ButterKnife and applies overrideFonts to the whole row.
 * image is nullable because the imageless layouts lack it, and callers check getImage before
 * loading into it.
 */
package com.gallania.android.app.adapters.wheel;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class WheelViewHolder extends RecyclerView.ViewHolder {
    private View parentView;
    @Nullable
    @Bind(R.id.wheel_item_image)
    ImageView image;
    @Bind(R.id.wheel_item_name)
    TextView name;
    @Bind(R.id.wheel_item_check)
    View check;


    public WheelViewHolder(View v) {
        super(v);
        // The root item view is kept so the adapters can attach click listeners to the whole row.
        this.parentView = v;
        ButterKnife.bind(this, parentView);
        WawaUiUtil.overrideFonts(parentView.getContext(), parentView);
    }

    /**
     * Returns the row's root view, not the RecyclerView.
     */
    public View getParent() {
        return parentView;
    }

    @Nullable
    public ImageView getImage() {
        return image;
    }

    public TextView getName() {
        return name;
    }

    public View getCheck() {
        return check;
    }
}
