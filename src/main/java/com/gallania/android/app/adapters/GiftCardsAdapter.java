/*
 * Pages through gift cards, building a GiftCardView for each position and giving focus to the
 * primary page. Each card view is itself the page key that instantiateItem returns, which is why
 * isViewFromObject and setPrimaryItem compare views by identity. Card text colors depend on
 * whether a fest is active and on its type, both read from AppInstanceStates when the page is
 * built.
 */
package com.gallania.android.app.adapters;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.GiftcardModel;
import com.gallania.android.app.ui.GiftCardView;

import java.util.List;

public class GiftCardsAdapter extends PagerAdapter {

    public GiftCardsAdapter(OnGiftCardClickedListener listener, @NonNull List<GiftcardModel> cards, @GiftCardView.Mode int mode) {
        this.listener = listener;
        this.cards = cards;
        this.mode = mode;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key.
        return view == o;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // Focus is matched by identity against the primary page object, so child order does not
        // matter.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof GiftCardView) {
                ((GiftCardView)v).setFocus(v == object);
            }
        }
    }

    @Override
    public Object instantiateItem (ViewGroup container,final int position) {
        int TEXT_COLOR_ID = 0;
        int primary = android.R.color.white;
        int secondary = android.R.color.white;
        GiftCardView giftCardView = new GiftCardView(container.getContext());
        // Only in mode 0 is the last position marked as the last card.
        giftCardView.setLastCard(mode == 0 && position == (cards.size() - 1));
        giftCardView.setOnGiftCardClickedListener(listener);
        giftCardView.setGiftCard(cards.get(position), position, mode);
        giftCardView.setGiftCardSizeDp(
                container.getResources().getDimension(R.dimen.card_width_home),
                container.getResources().getDimension(R.dimen.card_height_home));

        boolean festActive = AppInstanceStates.getAppInstanceStates().isFestActive();
        String lastFestType = AppInstanceStates.getAppInstanceStates().getLastFestType();
        // Without an active fest that has a non-empty type, both colors stay white.
        if (festActive &&
                !TextUtils.isEmpty(lastFestType)) {

            // Maps the fest type to a color scheme: "HOAGIE FEST" gives 0, "FOOTBALL" gives 1 and
            // any other type gives -1.
            switch (lastFestType) {
                case "HOAGIE FEST":
                    TEXT_COLOR_ID = 0;
                    break;
                case "FOOTBALL":
                    TEXT_COLOR_ID = 1;
                    break;
                default:
                    TEXT_COLOR_ID = -1;
                    break;
            }

            // Scheme 0 uses reward_title_color for both texts, and scheme 1 uses white primary and
            // black secondary. Any other scheme sets primary to white and leaves secondary at its
            // initial white.
            switch (TEXT_COLOR_ID) {
                case 0:
                    primary = R.color.reward_title_color;
                    secondary = R.color.reward_title_color;
                    break;
                case 1:
                    primary = android.R.color.white;
                    secondary = android.R.color.black;
                    break;
                default:
                    primary = android.R.color.white;
                    break;
            }
        }

        giftCardView.setTextColor(primary, secondary);
        container.addView(giftCardView);
        return giftCardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the GiftCardView added to the container in instantiateItem.
        container.removeView((View) object);
    }

    public interface OnGiftCardClickedListener {

        void onGiftCardClicked(int cardId);

        void onGiftCardReloadClicked(int giftCardId);
    }

    List<GiftcardModel> cards;
    OnGiftCardClickedListener listener;
    @GiftCardView.Mode
    int mode;
}
