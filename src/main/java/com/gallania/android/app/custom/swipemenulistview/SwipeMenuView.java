package com.gallania.android.app.custom.swipemenulistview;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallania.android.app.R;

import java.util.List;

/**
 * The row of buttons a swipe reveals, one per SwipeMenuItem, in menu order. A click reports the
 * item's index. A multi-icon item is a quantity control instead: its minus, middle and plus parts
 * report TAG_DECREMENT, TAG_MIDDLE and TAG_INCREMENT, and each part's view is tagged with that
 * number (findIconViewByTaggedId). A single-icon item's icon is tagged with the item's index.
 */
public class SwipeMenuView extends LinearLayout {

    public static final int TAG_DECREMENT = 54321;
    public static final int TAG_INCREMENT = 12345;
    public static final int TAG_MIDDLE = 99999;

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu menu;
    private final SwipeMenuListView listView;
    private int position;
    private OnSwipeItemClickListener onSwipeItemClickListener;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.menu = menu;
        this.listView = listView;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, final int index) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView = inflater.inflate(item.isMultiIcon() ? R.layout.swipe_menu_quantity_item : R.layout.swipe_menu_item, this, false);
        itemView.setLayoutParams(new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        if (item.getBackground() != null) {
            itemView.setBackgroundDrawable(item.getBackground());
        }
        addView(itemView);

        if (item.isMultiIcon()) {
            bindQuantityControl(itemView, item);
            return;
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(index);
            }
        });
        ImageView icon = (ImageView) itemView.findViewById(R.id.swipe_item_icon);
        icon.setTag(index);
        if (item.getIcon() != null) {
            icon.setImageDrawable(item.getIcon());
        } else {
            icon.setVisibility(GONE);
        }
        TextView title = (TextView) itemView.findViewById(R.id.swipe_item_title);
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            styleText(title, item, 1f);
            title.setText(item.getTitle());
        } else {
            title.setVisibility(GONE);
        }
    }

    /**
     * Minus and plus fill the two halves, each inside a clickable hit box; the middle shows the
     * item's title.
     */
    private void bindQuantityControl(View itemView, SwipeMenuItem item) {
        bindQuantityPart(itemView.findViewById(R.id.hit_box_left), (TextView) itemView.findViewById(R.id.swipe_item_decrement),
                item, TAG_DECREMENT);
        bindQuantityPart(itemView.findViewById(R.id.hit_box_right), (TextView) itemView.findViewById(R.id.swipe_item_increment),
                item, TAG_INCREMENT);

        TextView middle = (TextView) itemView.findViewById(R.id.swipe_item_middle);
        styleText(middle, item, 1f);
        middle.setText(item.getTitle() != null ? item.getTitle() : "");
        bindQuantityPart(middle, middle, item, TAG_MIDDLE);
    }

    private void bindQuantityPart(View hitBox, TextView symbol, SwipeMenuItem item, final int tag) {
        if (symbol != hitBox) {
            styleText(symbol, item, 1.5f);
        }
        symbol.setTag(tag);
        hitBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(tag);
            }
        });
    }

    /**
     * A title size or colour of 0 means not set, and the layout's own value is kept. Disabled text
     * is drawn grey.
     */
    private void styleText(TextView view, SwipeMenuItem item, float scale) {
        if (item.getTitleSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize() * scale);
        }
        int color = item.getTitleColor() != 0 ? item.getTitleColor() : view.getCurrentTextColor();
        view.setTextColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{Color.LTGRAY, color}));
    }

    private void dispatchItemClick(int index) {
        if (onSwipeItemClickListener != null) {
            onSwipeItemClickListener.onItemClick(this, menu, index);
        }
    }

    /**
     * The view tagged with the given number, or null.
     */
    public View findIconViewByTaggedId(int id) {
        return findViewWithTag(id);
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onSwipeItemClickListener) {
        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }

    /**
     * The list position of the row this menu belongs to.
     */
    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    SwipeMenuListView getListView() {
        return listView;
    }
}
