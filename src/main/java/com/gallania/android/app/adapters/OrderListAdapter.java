/*
 * Binds a list of orders to rows of the order_list_item layout, each showing date, time, price,
 * order number, items and status. Views found in a newly inflated row are cached in a holder
 * stored as the row's tag, so recycled rows skip the lookups. The status name is turned into an
 * OrderWrapper.OrderStatus, which decides the chevron state, the status text and icon, and whether
 * the order number is replaced with the not-ordered text.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.R;
import com.gallania.android.app.ui.OrderHistoryChevronView;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * An adapter for displaying order details in a list.
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * For example, 1234.5 is shown as "$1,234.50" and 0 as "$0.00".
	 */
	public static final String ORDER_PRICE_FORMAT_STRING = "$#,###,##0.00";
	public static final String ORDER_NUMBER_FORMAT_STRING = "Order#: %s";
	public static final String ORDER_DATE_FORMAT_STRING = "MM/dd/yyyy";

	protected Context mContext;
	protected List<OrderListAdapterInterface> mOrderList;
	/**
	 * Stored by the constructor and not read anywhere in this adapter.
	 */
	protected HashSet<Long> mErrorOrderIds;

	public OrderListAdapter( Context context, List<OrderListAdapterInterface> orderList, HashSet<Long> errorOrderIds ) {
		mContext = context;
		mOrderList = orderList;
		mErrorOrderIds = errorOrderIds;
	}

	public List<OrderListAdapterInterface> getOrderList() {
		return mOrderList;
	}

	public void setOrderList( final List<OrderListAdapterInterface> orderList ) {
		mOrderList = orderList;
		notifyDataSetChanged();
	}

	@Override public int getCount() {
		return mOrderList != null ? mOrderList.size() : 0;
	}

	@Override
	public OrderListAdapterInterface getItem( int position ) {
		return mOrderList.get( position );
	}

	@Override
	public long getItemId( int position ) {
		// Ids are plain positions, so they name a row slot rather than a particular order.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// Only a new row is inflated and given a holder; a recycled row already carries one in its
		// tag, which the next statement reads.
		if( convertView == null ) {
			LayoutInflater inflater = LayoutInflater.from( mContext );
			convertView = inflater.inflate( R.layout.order_list_item, parent, false );
			OrderViewHolder holder = new OrderViewHolder();

			holder.dateView = ( TextView ) convertView.findViewById( R.id.order_date );
			holder.timeView = ( TextView ) convertView.findViewById( R.id.order_time );
			holder.priceView = ( TextView ) convertView.findViewById( R.id.order_price );
			holder.numberView = ( TextView ) convertView.findViewById( R.id.order_number );
			holder.itemsView = ( TextView ) convertView.findViewById( R.id.order_items );
			holder.chevronView = ( OrderHistoryChevronView ) convertView.findViewById( R.id.ios_style_indicator_middle );
			holder.statusTextView = ( TextView ) convertView.findViewById( R.id.order_status_text );
			holder.errorIndicatorView = ( TextView ) convertView.findViewById( R.id.order_error_indicator );

			convertView.setTag( holder );
		}

		OrderViewHolder holder = ( OrderViewHolder ) convertView.getTag();
		OrderListAdapterInterface item = getItem( position );


		Date orderDate = item.getOrderDate();
		Double orderPrice = item.getOrderPrice();
		String transactionNumber = item.getTransactionNumber();
		List<String> orderItems = item.getOrderItems();
		String orderStatus = item.getOrderStatus();
		boolean hasError = item.hasError();

		// Each field is checked for null because findViewById returns null when the layout has no
		// view with that id.
		if( holder.dateView != null ) {
			String dateStr = orderDate != null ? new SimpleDateFormat( ORDER_DATE_FORMAT_STRING ).format( orderDate ) : "";
			holder.dateView.setText( dateStr );
		}

		if( holder.timeView != null ) {
			// A 15:05 order is shown as "03:05PM", with the AM/PM marker taken from the default
			// locale.
			String timeStr = orderDate != null ? new SimpleDateFormat( "hh:mma" ).format( orderDate ) : "";
			holder.timeView.setText( timeStr );
		}

		if( holder.priceView != null ) {
			if( orderPrice != null ) {
				String priceString = new DecimalFormat( ORDER_PRICE_FORMAT_STRING ).format( orderPrice );
				holder.priceView.setText( priceString );
			} else {
				holder.priceView.setText( "" );
			}
		}

		if( holder.numberView != null ) {
			// An order with no transaction number reads "Order#: " followed by the pending string.
			String orderNumberString = TextUtils.isEmpty( transactionNumber ) ? holder.numberView.getResources().getString( R.string.pending ) : transactionNumber;
			String orderString = String.format( ORDER_NUMBER_FORMAT_STRING, orderNumberString );
			holder.numberView.setText( orderString );
		}

		if( holder.itemsView != null ) {
			if( orderItems != null ) {
				String itemsString = TextUtils.join( "\n", orderItems );
				holder.itemsView.setText( itemsString );
			} else {
				holder.itemsView.setText( "");
			}
		}

		int statusTextResId = -1;
		boolean showOrderStatus = false;
		boolean notOrdered = false;
		OrderWrapper.OrderStatus status = OrderWrapper.OrderStatus.getStatusFromName( orderStatus );
		// Failed orders always get the error icon; every other status supplies its own icon.
		int iconResId = status.equals( OrderWrapper.OrderStatus.FAILED ) ? R.drawable.icn_frm_error : status.getIcon();


		// Statuses not listed here leave showOrderStatus false, so the status text is hidden
		// below.
		switch(status) {
			case ARCHIVED:
				showOrderStatus = true;
				notOrdered = true;
				statusTextResId = R.string.status_text_archived;
				break;
			case FAILED:
				showOrderStatus = true;
				statusTextResId = R.string.status_text_failed;
				break;
			case COMPLETED:
				showOrderStatus = true;
				statusTextResId = R.string.status_text_completed;
				break;
			case SUBMITTED:
				showOrderStatus = true;
				statusTextResId = hasError ? R.string.status_text_pending_with_error : R.string.status_text_pending;
				break;
			case PROCESSED:
			case CONFIRMED:
				showOrderStatus = true;
				statusTextResId = R.string.status_text_submitted;
				break;
		}

		holder.chevronView.applyStatus( status );

		if( holder.statusTextView != null ) {
			if( showOrderStatus && -1 != statusTextResId ) {
				holder.statusTextView.setText( statusTextResId );
				holder.statusTextView.setCompoundDrawablesWithIntrinsicBounds( iconResId, 0, 0, 0 );

				holder.statusTextView.setVisibility( View.VISIBLE );
			} else {
				holder.statusTextView.setVisibility( View.GONE );
			}
		}

		if( holder.errorIndicatorView != null ) {
			holder.errorIndicatorView.setVisibility( hasError ? View.VISIBLE : View.GONE );
		}

		// Runs after the number text was set above, so archived orders end up showing the
		// not-ordered text in place of the order number.
		if( notOrdered && holder.numberView != null ) {
			holder.numberView.setText( R.string.not_ordered );
		}

		convertView.setTag( holder );

		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row is rebound without calling findViewById again.
	 */
	final class OrderViewHolder {
		TextView dateView;
		TextView timeView;
		TextView priceView;
		TextView numberView;
		TextView itemsView;
		OrderHistoryChevronView chevronView;
		TextView statusTextView;
		TextView errorIndicatorView;
	}

	/**
	 * Read-only view of an order that the adapter renders; the methods marked JsonIgnore are left
	 * out when Jackson serializes an implementing object.
	 */
	public interface OrderListAdapterInterface {

		public String getOrderNumber();

		@JsonIgnore public Date getOrderDate();

		public Double getOrderPrice();

		public String getTransactionNumber();

		public String getStoreNumber();

		@JsonIgnore public List<String> getOrderItems();

		public String getOrderStatus();

		@JsonIgnore public boolean hasError();
	}
}
