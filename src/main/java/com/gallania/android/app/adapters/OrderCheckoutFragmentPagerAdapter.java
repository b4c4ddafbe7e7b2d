/*
 * Supplies the fragments for a checkout pager laid out as order pages, then reward slots, then a
 * single payment page. getItemPageType maps a position to one of these three bands, and getItem
 * and getItemId both use it to decide which fragment to build and which id to report. The reward
 * slots come from loadRedeemedOffers, which runs again whenever the rewards response is replaced.
 * The reward and payment setters bump pageDataVersion before notifyDataSetChanged, and
 * getItemPosition makes the pager drop every fragment except order pay slips, so those pages are
 * rebuilt with fresh ids.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.gallania.android.app.fragments.OrderCheckoutPaymentFragment;
import com.gallania.android.app.fragments.OrderPaySlipFragment;
import com.gallania.android.app.fragments.OrderRedeemedRewardFragment;
import com.gallania.android.app.fragments.OrderRewardsFragment;
import com.gallania.android.app.models.OfferModel;
import com.gallania.android.app.models.WawaGetFlatRewardsResponse;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A (standard {@link FragmentPagerAdapter}) that supports:
 * <ol>
 *     <li>Order Pages (0)</li>
 *     <li>Reward Pages (1^)</li>
 *     <li>Payment Pages (2)</li>
 * </ol>
 *
 * ^ One reward page exists per recently redeemed offer; when there are none, a single rewards page is shown.
 */
public class OrderCheckoutFragmentPagerAdapter extends FragmentPagerAdapter {
	public static final String TAG = OrderCheckoutFragmentPagerAdapter.class.getCanonicalName();

	Context context;
	List<OrderPaySlipFragment.FragmentDataInterface> orderPages;
	List<OrderCheckoutPaymentFragment.FragmentDataInterface> paymentPages;
	WawaGetFlatRewardsResponse rewardsResponse;
	/**
	 * Filled only in the constructor and in setRewardPages, so an offer that ages past the time
	 * window stays listed until the next reload.
	 */
	List<OfferModel> redeemedOffers;
	// Raised whenever reward or payment data is replaced, so those pages get new item ids.
	private long pageDataVersion;

	public OrderCheckoutFragmentPagerAdapter(FragmentManager fragmentManager,
	                                            Context context,
	                                            List<OrderPaySlipFragment.FragmentDataInterface> orderPages,
	                                            WawaGetFlatRewardsResponse rewardPages,
	                                            List<OrderCheckoutPaymentFragment.FragmentDataInterface> paymentPages ) {
		super( fragmentManager );
		this.context = context;
		this.orderPages = orderPages;
		this.rewardsResponse = rewardPages;
		this.paymentPages = paymentPages;

		redeemedOffers = loadRedeemedOffers();
	}

	//
	// Data Access
	//

	public void setOrderPages( List<OrderPaySlipFragment.FragmentDataInterface> orderPages ) {
		// Order page ids carry no version offset, so replacing order data leaves pageDataVersion
		// alone and existing pay slip fragments keep their ids.
		this.orderPages = orderPages;
		notifyDataSetChanged();
	}

	public void setRewardPages( WawaGetFlatRewardsResponse rewardsResponse ) {
		this.rewardsResponse = rewardsResponse;
		// Bumped so every reward and payment id differs from the ids of fragments the manager
		// already holds, because FragmentPagerAdapter reuses a fragment whose id matches instead
		// of calling getItem.
		pageDataVersion++;
		this.redeemedOffers = loadRedeemedOffers();
		notifyDataSetChanged();
	}

	public void setPaymentPages( List<OrderCheckoutPaymentFragment.FragmentDataInterface> paymentPages ) {
		this.paymentPages = paymentPages;
		pageDataVersion++;
		notifyDataSetChanged();
	}

	@Override public Fragment getItem( final int position ) {
		switch( getItemPageType( position ) ) {
			case PAGE_TYPE_ORDER:
				return OrderPaySlipFragment.newInstance( orderPages.get( position ), getOrderPageCount() );
			case PAGE_TYPE_REWARD:
				// With no redeemed offers, the first reward position shows the rewards fragment.
				if( getRedeemedOfferCount() > 0) {
					final Pair<Integer, OfferModel> redeemedOfferForPosition = getRedeemedOfferForPosition( position );
					if( redeemedOfferForPosition != null ) {
						// The flag is false only for the last offer; with three offers at
						// positions 2, 3 and 4, offer indexes 0 and 1 get true and index 2 gets
						// false.
						boolean hasMoreOffersToFollow = getRedeemedOfferCount() != 0 && redeemedOfferForPosition.first != ( getRedeemedOfferCount() - 1 );
						return OrderRedeemedRewardFragment.newInstance( redeemedOfferForPosition.second, hasMoreOffersToFollow );
					} else {
						break;
					}
				} else {
					return OrderRewardsFragment.newInstance( rewardsResponse );
				}
			case PAGE_TYPE_PAYMENT:
				return OrderCheckoutPaymentFragment.newInstance( paymentPages.get( 0 ) ); // only the first payment page is used
			default:
				return null;
		}
		// A reward position without a redeemed offer falls back to the payment page.
		return OrderCheckoutPaymentFragment.newInstance( paymentPages.get( 0 ) );
	}

	@Override public long getItemId( final int position ) {
		boolean isReward = PageType.PAGE_TYPE_REWARD.equals( getItemPageType( position ) );
		// The version sits in the upper 32 bits, so version 1 adds 4294967296 and the
		// position-based or offer-based id stays in the lower bits.
		long versionOffset = PageType.PAGE_TYPE_ORDER.equals( getItemPageType( position ) ) ? 0 : pageDataVersion << 32;
		if( isReward ) {
			if ( getRedeemedOfferCount() <= 0 ) {
				// A fixed id for the lone rewards page, so it is told apart only by the version
				// shift.
				return Integer.MAX_VALUE + versionOffset;
			} else {
				Pair<Integer, OfferModel> offerPair = getRedeemedOfferForPosition( position );
				if( offerPair != null ) {
					OfferModel offer = offerPair.second;
					// An all-digit reward id is used as its number and any other non-empty id is
					// hashed; an empty or null id falls through to the position-based id.
					if( ! TextUtils.isEmpty(offer.rewardOfferID) && TextUtils.isDigitsOnly( offer.rewardOfferID ) ) {
						return Integer.valueOf( offer.rewardOfferID ) + versionOffset;
					} else if( ! TextUtils.isEmpty(offer.rewardOfferID) ) {
						return offer.rewardOfferID.hashCode() + versionOffset;
					}
				}
			}
		}
		return super.getItemId( position ) + versionOffset;
	}

	@Override public int getCount() {
		// The trailing 1 is the payment page; two order pages and no redeemed offers give 2 + 1 +
		// 1 = 4 pages, and three offers give 2 + 3 + 1 = 6.
		return getOrderPageCount() + getRewardSlotCount() + 1;
	}

	private int getRewardSlotCount() {
		// Keeps at least one reward slot so the rewards page shows when nothing was redeemed.
		return Math.max( getRedeemedOfferCount(), 1 );
	}

	private int getRedeemedOfferCount() {
		return redeemedOffers != null ? redeemedOffers.size() : 0;
	}

	@NonNull
	private List<OfferModel> loadRedeemedOffers() {
		// Always returns a list, empty when the response or its rewards are null, so callers never
		// need a null check.
		List<OfferModel> offers = new LinkedList<>();

		if( rewardsResponse != null && rewardsResponse.getRewards() != null ) {
			DateTime now = DateTime.now();
			Iterator<OfferModel.Container> iterator = rewardsResponse.getRewards().iterator();
			while( iterator.hasNext() ) {
				for( OfferModel o : iterator.next().offers ) {
					// Only offers redeemed within the last 15 minutes are shown.
					if( "REDEEMED".equals( o.offerStatus ) ) {
						// The window is inclusive: an offer activated 15 minutes ago still passes
						// because its end is not before now, while one activated 16 minutes ago is
						// dropped.
						if( o.offerActivationTime != null && ( ! o.offerActivationTime.plusMinutes( 15 ).isBefore( now ) ) ) {
							offers.add( o );
						}
					}
				}
			}
		}

		return offers;
	}

	public int getOrderPageCount() {
		return orderPages != null ? orderPages.size() : 0;
	}

	public PageType getItemPageType( final int position ) {
		// With two order pages and one reward slot, positions 0 and 1 are order pages, 2 is the
		// reward page, and 3 and above are payment.
		return position < getOrderPageCount() ? PageType.PAGE_TYPE_ORDER : position >= getOrderPageCount() && position < getOrderPageCount() + getRewardSlotCount() ? PageType.PAGE_TYPE_REWARD : PageType.PAGE_TYPE_PAYMENT;
	}

	public int getFirstPositionForPageType( final PageType pageType ) {
		if( pageType == PageType.PAGE_TYPE_ORDER ) {
			return 0;
		} else if( pageType == PageType.PAGE_TYPE_REWARD ) {
			return getOrderPageCount();
		} else if( pageType == PageType.PAGE_TYPE_PAYMENT ) {
			return getOrderPageCount() + getRewardSlotCount();
		} else {
			// A null pageType matches none of the branches and also ends up here.
			throw new RuntimeException( "not sure what to do with: " + pageType );
		}
	}

	@Nullable protected Pair<Integer, OfferModel> getRedeemedOfferForPosition( final int position ) {
		Pair<Integer, OfferModel> offerPair = null;
		// Reward slots start right after the order pages, so position minus the order count gives
		// the offer index; the index is checked against the list size before use.
		final int offerPosition = position - getOrderPageCount();
		if( getRedeemedOfferCount() > 0 && offerPosition >= 0 && offerPosition < getRedeemedOfferCount() ) {
			offerPair = new Pair<>(offerPosition, redeemedOffers.get( offerPosition ));
		} else {
			String.format( "Attempted to get redeemed offer that does not exist! at position=%d, offerIndex=%d", position, offerPosition );
		}
		return offerPair;
	}

	public static enum PageType {
		PAGE_TYPE_ORDER,
		PAGE_TYPE_REWARD,
		PAGE_TYPE_PAYMENT,
	}

	/**
	 * POSITION_NONE makes the pager destroy reward and payment fragments on notifyDataSetChanged
	 * and ask getItem again, while pay slip fragments are kept where they are.
	 */
	@Override public int getItemPosition( final Object object ) {
		if( object instanceof OrderPaySlipFragment) {
			return POSITION_UNCHANGED;
		} else {
			return POSITION_NONE;
		}
	}
}
