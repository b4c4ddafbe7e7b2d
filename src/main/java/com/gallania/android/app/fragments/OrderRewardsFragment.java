/*
 * Lists the flat rewards that have not been redeemed and lets the user activate one. newInstance
 * strips every reward container holding a redeemed offer from the response before storing it in
 * the arguments, and onCreate reads it back. onCreateView binds the views and either fills the
 * list through OrderRewardsAdapter or shows the empty view. Taps on an offer go to
 * OfferUtil.activateOffer with the host's RewardManager callback, and title changes from the
 * adapter are shown in the header.
 */
package com.gallania.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.RewardManager;
import com.gallania.android.app.adapters.OrderRewardsAdapter;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.WawaGetFlatRewardsResponse;
import com.gallania.android.app.utils.OfferUtil;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.Iterator;

public class OrderRewardsFragment extends Fragment {

    private static final String TAG = OrderRewardsFragment.class.getCanonicalName();
    public static final String REWARDS_PAGES = "rewards_pages";
    /**
     * Already filtered by newInstance; null if a null response was passed in.
     */
    private WawaGetFlatRewardsResponse rewardsResponse;

    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    @Bind(R.id.empty_view_container) ViewGroup emptyViewContainer;
    @Bind(R.id.recycler_view_container) ViewGroup recyclerViewContainer;
    @Bind(R.id.txt_order_rewards_header) TextView txt_order_rewards_header;

    private RewardManager.CallbackInterface rewardCallback;

    public OrderRewardsFragment() {}

    public static OrderRewardsFragment newInstance(WawaGetFlatRewardsResponse rewardsResponse) {
        OrderRewardsFragment orderRewardsFragment = new OrderRewardsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(REWARDS_PAGES, filterRedeemedRewards(rewardsResponse));
        orderRewardsFragment.setArguments(bundle);
        return orderRewardsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Left null if the host does not implement the interface, and that null is then passed on
        // to activateOffer.
        if (context instanceof RewardManager.CallbackInterface) {
            rewardCallback = (RewardManager.CallbackInterface) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardsResponse = (WawaGetFlatRewardsResponse) getArguments().getSerializable(REWARDS_PAGES);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_order_rewards, container, false);
        ButterKnife.bind(this, rootView);

        WawaUiUtil.overrideFonts(getContext(), rootView);

        updateViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so updateViews and setMainHeadingText must only run
        // between onCreateView and this point.
        ButterKnife.unbind(this);
    }

    // #####################################################################################
    // PRIVATE METHODS
    // #####################################################################################

    // remove any reward containers that hold a redeemed offer
    private static WawaGetFlatRewardsResponse filterRedeemedRewards(final WawaGetFlatRewardsResponse rewardsResponse) {

        // Changes the given response in place through the iterators and returns the same object; a
        // null response or null reward list comes back unchanged.
        if ((rewardsResponse != null) && (rewardsResponse.getRewards() != null)) {
            for (Iterator<OfferModel.Container> containerIterator = rewardsResponse.getRewards().iterator(); containerIterator.hasNext();) {
                OfferModel.Container container = containerIterator.next();
                // Null containers and those with null or empty offer lists are kept, since they
                // hold no redeemed offer.
                if ((container != null) && (container.offers != null) && !container.offers.isEmpty()) {

                    boolean isRedeemed = false;
                    // The loop stops at the first offer whose status is exactly REDEEMED; example:
                    // offers with statuses ACTIVE then REDEEMED mark the container, and it is
                    // removed.
                    for (Iterator<OfferModel> offerIterator = container.offers.iterator(); (!isRedeemed) && offerIterator.hasNext();) {
                        OfferModel offer = offerIterator.next();
                        if ((offer != null) && "REDEEMED".equals(offer.offerStatus)) {
                            isRedeemed = true;
                        }
                    }
                    if (isRedeemed) {
                        // Removal goes through the iterator so the outer loop can go on over the
                        // same list.
                        containerIterator.remove();
                    }
                }
            }
        }

        return rewardsResponse;
    }

    protected void updateViews() {
        // A missing or empty reward list hides the list and shows the empty view instead of
        // setting an adapter.
        if ((rewardsResponse != null) && (rewardsResponse.getRewards() != null) && (rewardsResponse.getRewards().size() > 0)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            OrderRewardsAdapter adapter = new OrderRewardsAdapter(getActivity(), rewardsResponse, new OrderRewardsAdapter.CallbackInterface() {

                @Override
                public void onRedeemOfferTapped(final OfferModel offerModel) {

                    // Activation uses the app-wide state and its spice manager, passing the
                    // offer's ids, thumbnail URL and article number plus the host's reward
                    // callback.
                    OfferUtil.activateOffer(offerModel.rewardID, offerModel.rewardOfferID, AppInstanceStates.getAppInstanceStates(),
                            AppInstanceStates.getAppInstanceStates().wawaSpiceManager, getActivity(), offerModel.thumbnailUrl, offerModel.offerArticleNumber, rewardCallback);
                }

                @Override
                public void onTitleUpdated(final String title) {
                    setMainHeadingText(title);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        else {
            recyclerViewContainer.setVisibility(View.GONE);
            emptyViewContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Needs the bound header view, so it works only while the fragment's view exists.
     */
    public void setMainHeadingText(String str) {
        txt_order_rewards_header.setText(str);
    }
}
