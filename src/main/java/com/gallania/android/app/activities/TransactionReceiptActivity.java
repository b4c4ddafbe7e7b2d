/*
 * Shows a receipt for one loyalty transaction picked by its index in the shared app state.
 * onCreate checks the index passed as an intent extra, then asks the spice manager for that
 * transaction's POS detail. On success updateUI fills the receipt layout with a header, totals and
 * table rows, and on failure the activity closes. fuelLinesToItems and itemLinesToItems turn the
 * server's fuel and item line models into the inner LineItem, SubLineItem and DiscountItem
 * holders, and the qualifying cents of lines and sub-items add up to the reward total.
 * isValidTxnIndex is checked again in updateUI because the shared list is read again after the
 * asynchronous request.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.R;
import com.gallania.android.app.models.POSTransactionContainer;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.server.WawaPosTransactionDetailRequest;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionReceiptActivity extends NavigationActivity
{
	public static final String TAG = TransactionReceiptActivity.class.getCanonicalName();

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent srcIntent = getIntent();
		// -1 is the default when the extra is absent, and isValidTxnIndex rejects it, so a missing
		// extra closes the screen.
		final int transactionIndex = srcIntent.getIntExtra("transactionID", -1);
		if (isValidTxnIndex(transactionIndex) == false)
		{
			new IllegalArgumentException("Received invalid transaction index");
			finish();
			return;
		}

		// The index points into appInstanceStates.loyaltyTransactions.transactions, so it must
		// refer to the same list the calling screen showed.
		String transactionPurchaseID = appInstanceStates.loyaltyTransactions.transactions.get(transactionIndex).transactionPurchaseID;
		PingFederateAccessObject passobj = appInstanceStates.getPfObject();
		// Only a transaction with a purchase id leads to a detail request.
		if (transactionPurchaseID != null)
		{
			WawaPosTransactionDetailRequest request = new WawaPosTransactionDetailRequest(passobj.tokenType, passobj.accessToken, transactionPurchaseID);
			// The cache key is built from the customer id, and -1L is passed as the cache expiry
			// duration.
			wawaSpiceManager.execute(request, "wawaPosTransactionDetail" + passobj.customerID, -1L,
					new AppDefaultRequestListener(this)
					{
						@Override
						public final void onRequestSuccess(final Object a_result)
						{
							// The listener is not generic, so the result is cast; any other result
							// type would throw ClassCastException here.
							POSTransactionContainer container = (POSTransactionContainer) a_result;
							TransactionReceiptActivity.this.updateUI(transactionIndex, container);
						}

						@Override
						public final void onRequestFailure(final SpiceException a_e)
						{
							// Any request failure closes the receipt rather than showing part of
							// one.
							TransactionReceiptActivity.this.finish();
						}
					});
		}
	}

	/**
	 * Takes the store location from the loyalty transaction at transactionIndex and everything
	 * else from the fetched container.
	 */
	public void updateUI(int transactionIndex, POSTransactionContainer container)
	{
		if (isValidTxnIndex(transactionIndex) == false)
		{
			new IllegalArgumentException("Received invalid transaction index");
			finish();
			return;
		}
		// The content view is set only here, after the detail has arrived.
		setContentView(R.layout.transaction_receipt);

		WawaMobileGatewayService.LoyaltyTransaction loyaltyTransaction = appInstanceStates.loyaltyTransactions.transactions.get(transactionIndex);

		// The refund title is used only when transactionType equals RefundEvent exactly; a null
		// type gives the regular title.
		boolean isRefund = "RefundEvent".equals(container.transactionType);
		// The support action bar is preferred and the platform bar is the fallback; with neither,
		// the title stays unchanged.
		if (getSupportActionBar() != null)
			getSupportActionBar().setTitle(isRefund ? getString(R.string.title_refund_receipt) : getString(R.string.title_receipt));
		else if (getActionBar() != null)
			getActionBar().setTitle(isRefund ? getString(R.string.title_refund_receipt) : getString(R.string.title_receipt));

		// Leading zeros are stripped only from the start, every # is dropped, and then one is put
		// back after Store, so both Store 123 and Store#123 become Store #123.
		String storeLocation = loyaltyTransaction.transactionLocation.replaceFirst("^0+", "").replaceAll("#+", "").replaceAll("Store", "Store #").replaceAll("Store # ", "Store #");
		TextView tv = (TextView) findViewById(R.id.welcome);
		tv.setText("Welcome to Wawa " + storeLocation);
		tv = (TextView) findViewById(R.id.phone);
		tv.setText(" ");
		tv = (TextView) findViewById(R.id.date);
		tv.setText(" TRX #" + container.transactionID);

		// Amounts come as decimal strings, parsed as floats, scaled and rounded to cents, so 12.34
		// gives 1234; a null or non-numeric string throws here.
		int subTotalAmountInCents = (int) Math.round(Float.parseFloat(container.totalGrossAmount) * 100.0);
		int taxAmountInCents = (int) Math.round(Float.parseFloat(container.totalTaxSalesAmount) * 100.0);
		int totalAmountInCents = (int) Math.round(Float.parseFloat(container.totalPurchaseAmount) * 100.0);

		tv = (TextView) findViewById(R.id.subTotalAmount);
		tv.setText(StringUtilities.centsToString(subTotalAmountInCents, true));

		tv = (TextView) findViewById(R.id.taxAmount);
		tv.setText(StringUtilities.centsToString(taxAmountInCents, true));

		tv = (TextView) findViewById(R.id.totalAmount);
		tv.setText(StringUtilities.centsToString(totalAmountInCents, true));

		LayoutInflater layoutService = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;

		// The amount of any row with a non-empty qualifier is drawn in this colour.
		int g = this.getResources().getColor(android.R.color.holo_green_dark);

		// Fuel lines are added before item lines, so their rows come first.
		ArrayList<LineItem> items = new ArrayList<LineItem>();
		items.addAll(fuelLinesToItems(container.fuelLine));
		items.addAll(itemLinesToItems(container.itemLine));
		int rewardTotalNum = 0;
		for (LineItem li : items)
		{
			int lineTotal = Math.round(li.qty * 100);

			// Each row is inflated without a parent and then added to the itemList1 table. One row
			// is added per line, followed by one per sub-item and one per discount.
			layout = layoutService.inflate(R.layout.transaction_receipt_row, null, false);

			TextView tview = (TextView) layout.findViewById(R.id.itemDesc);
			TextView tview2 = (TextView) layout.findViewById(R.id.amount);
			TextView tview3 = (TextView) layout.findViewById(R.id.qualifier);
			TextView tviewQ = (TextView) layout.findViewById(R.id.qty);
			tview.setText(li.desc);
			if (!TextUtils.isEmpty(li.qualifier))
			{
				tview2.setTextColor(g);
			}
			tview2.setText(StringUtilities.centsToString(li.priceInCents, true));
			tview3.setText(li.qualifier);
			// %2.0f rounds the quantity to a whole number padded to two characters, so 1.5 shows
			// as " 2".
			tviewQ.setText(String.format("%2.0f", li.qty));

			WawaUiUtil.overrideMonoFonts(this, layout);
			TableLayout tl = ((TableLayout) findViewById(R.id.itemList1));
			tl.addView(layout);

			// rewardTotalNum sums qualifyingCents of lines and sub-items only; discounts add
			// nothing.
			rewardTotalNum += li.qualifyingCents;

			for (SubLineItem subItem : li.subItems)
			{
				lineTotal = Math.round(subItem.qty * 100);

				layout = layoutService.inflate(R.layout.transaction_receipt_row, null, false);

				tview = (TextView) layout.findViewById(R.id.itemDesc);
				tview2 = (TextView) layout.findViewById(R.id.amount);
				tview3 = (TextView) layout.findViewById(R.id.qualifier);
				tviewQ = (TextView) layout.findViewById(R.id.qty);
				// Sub-items are indented with a plus, and the discounts below use a minus.
				tview.setText("   +" + subItem.desc);
				if (!TextUtils.isEmpty(subItem.qualifier))
				{
					tview2.setTextColor(g);
				}
				tview2.setText(StringUtilities.centsToString(subItem.priceInCents, true));
				tview3.setText(subItem.qualifier);
				tviewQ.setText(String.format("%2.0f", subItem.qty));

				WawaUiUtil.overrideMonoFonts(this, layout);
				tl = ((TableLayout) findViewById(R.id.itemList1));
				tl.addView(layout);

				rewardTotalNum += subItem.qualifyingCents;
			}

			for (DiscountItem discountItem : li.discounts)
			{
				layout = layoutService.inflate(R.layout.transaction_receipt_row, null, false);

				tview = (TextView) layout.findViewById(R.id.itemDesc);
				tview2 = (TextView) layout.findViewById(R.id.amount);
				tview3 = (TextView) layout.findViewById(R.id.qualifier);
				tviewQ = (TextView) layout.findViewById(R.id.qty);
				tview.setText("   -" + discountItem.discountDescription);
				// The amount is the discount's cents as converted; the minus shown comes only from
				// the description prefix.
				tview2.setText(StringUtilities.centsToString(discountItem.discountAmount, true));
				tviewQ.setText(" ");

				WawaUiUtil.overrideMonoFonts(this, layout);
				tl = ((TableLayout) findViewById(R.id.itemList1));
				tl.addView(layout);
			}
		}

		tv = (TextView) findViewById(R.id.totalItems);
		// The count covers top-level lines only, not sub-items or discounts.
		tv.setText("" + items.size());
		// Fewer than two items switch the label to the singular; otherwise the layout's label
		// stays.
		if (items.size() < 2)
		{
			tv = (TextView) findViewById(R.id.totalItemDesc);
			tv.setText("Item");
		}

		tv = (TextView) findViewById(R.id.rewardTotalAmount);
		tv.setText(StringUtilities.centsToString(rewardTotalNum, true));

		// Mono fonts are applied once more over the whole content view after all rows are in
		// place.
		WawaUiUtil.overrideMonoFonts(this, findViewById(android.R.id.content));

		appInstanceStates.sendScreenView(getLocalClassName());
	}

	/**
	 * True only when the index is non-negative, every link down to the list is non-null, the index
	 * is below the list size and the entry there is non-null.
	 */
	protected boolean isValidTxnIndex(int transactionIndex)
	{
		return transactionIndex >= 0
				&& appInstanceStates != null
				&& appInstanceStates.loyaltyTransactions != null
				&& appInstanceStates.loyaltyTransactions.transactions != null
				&& transactionIndex < appInstanceStates.loyaltyTransactions.transactions.size()
				&& appInstanceStates.loyaltyTransactions.transactions.get(transactionIndex) != null;
	}

	/**
	 * Each fuel line becomes one item with quantity 1 and a price of actualAmountPaid cents times
	 * the gallons, truncated, e.g. 310 cents × 10.5 gives 3255. Qualifying cents are also
	 * truncated, so 12.345 gives 1234.
	 */
	private List<LineItem> fuelLinesToItems(List<POSTransactionContainer.FuelLineModel> list)
	{
		ArrayList<LineItem> items = new ArrayList<>();
		if (list != null && list.size() > 0)
		{
			for (POSTransactionContainer.FuelLineModel flm : list)
			{
				LineItem li = new LineItem();
				li.qty = 1;
				int ppu = StringUtilities.stringAmountToCents(flm.actualAmountPaid.value);
				float qty = Float.parseFloat(flm.fuelQuantity.value);
				li.desc = flm.fuelQuantity.value + " gallons " + flm.itemDescription + " Gas ";
				li.priceInCents = (int) (ppu * qty);
				li.qualifier = "";
				if (flm.qualifyingPurchaseIndicator)
				{
					// A single space marks the line as qualifying: TextUtils.isEmpty treats it as
					// non-empty, so the amount is coloured, but it shows no text.
					li.qualifier = " ";
					li.qualifyingCents = (int) (Float.parseFloat(flm.qualifyingPurchaseAmount.value) * 100);
				}
				items.add(li);
			}
		}
		return items;
	}

	/**
	 * Item lines keep their sub-items and discounts as nested lists on each LineItem, in model
	 * order.
	 */
	private List<LineItem> itemLinesToItems(List<POSTransactionContainer.ItemLineModel> list)
	{
		ArrayList<LineItem> items = new ArrayList<>();
		if (list != null && list.size() > 0)
		{
			for (POSTransactionContainer.ItemLineModel ilm : list)
			{
				LineItem li = new LineItem();
				// Quantity is 1 when absent; otherwise a float parse is tried, then an integer
				// parse, and 1 if both fail.
				if (ilm.quantity == null)
					li.qty = 1;
				else
				{
					try
					{
						li.qty = Float.parseFloat(ilm.quantity);
					}
					catch (Exception e1)
					{
						try
						{
							li.qty = Integer.parseInt(ilm.quantity);
						}
						catch (Exception e2)
						{
							li.qty = 1;
						}
					}
				}
				// totalRegularPrice, when present, is the whole line price. Only without it is
				// actualAmountPaid multiplied by the quantity, e.g. 2 × 150 cents = 300.
				if (ilm.totalRegularPrice != null)
					li.priceInCents = StringUtilities.stringAmountToCents(ilm.totalRegularPrice);
				else
					li.priceInCents = (int) (li.qty * StringUtilities.stringAmountToCents(ilm.actualAmountPaid));

				li.desc = ilm.itemDescription;
				li.qualifier = "";
				if (ilm.qualifyingPurchaseIndicator)
				{
					li.qualifier = " ";
					li.qualifyingCents = StringUtilities.stringAmountToCents(ilm.qualifyingPurchaseAmount);
				}

				// The item is added before its nested lists are filled; the same object is filled
				// in afterwards, so the list sees them.
				items.add(li);

				// SubLineItem
				li.subItems = new ArrayList<SubLineItem>();
				// For item lines both nested lists are created even when the model has none, so
				// they are empty rather than null.
				if (ilm.subItems != null)
				{
					for (POSTransactionContainer.SubItemLineModel subline : ilm.subItems)
					{
						SubLineItem slm = new SubLineItem();
						if (subline.quantity == null)
							slm.qty = 1;
						else
						{
							try
							{
								slm.qty = Float.parseFloat(subline.quantity);
							}
							catch (Exception e1)
							{
								try
								{
									slm.qty = Integer.parseInt(subline.quantity);
								}
								catch (Exception e2)
								{
									slm.qty = 1;
								}
							}
						}

						// Sub-item prices follow the same rule as their parent line: regular total
						// first, else quantity times amount paid.
						if (subline.totalRegularPrice != null)
							slm.priceInCents = StringUtilities.stringAmountToCents(subline.totalRegularPrice);
						else
							slm.priceInCents = (int) (slm.qty * StringUtilities.stringAmountToCents(subline.actualAmountPaid));

						slm.desc = subline.itemDescription;
						slm.qualifier = "";
						if (subline.qualifyingPurchaseIndicator)
						{
							slm.qualifier = " ";
							slm.qualifyingCents = StringUtilities.stringAmountToCents(subline.qualifyingPurchaseAmount);
						}

						li.subItems.add(slm);
					}
				}

				li.discounts = new ArrayList<DiscountItem>();
				if (ilm.discounts != null)
				{
					for (POSTransactionContainer.DiscountModel discline : ilm.discounts)
					{
						DiscountItem di = new DiscountItem();
						// Discount amounts are stored as cents from the amount string.
						di.discountAmount = StringUtilities.stringAmountToCents(discline.discountAmount);
						di.discountDescription = discline.discountDescription;
						li.discounts.add(di);
					}
				}
			}
		}
		return items;
	}

	/**
	 * One receipt row plus its nested rows; priceInCents is the shown amount and qualifyingCents
	 * its share of the reward total.
	 */
	public class LineItem
	{
		public String desc;
		public String qualifier;
		public int priceInCents;
		public float qty;
		public int qualifyingCents;
		public ArrayList<SubLineItem> subItems;
		public ArrayList<DiscountItem> discounts;
	}

	/**
	 * A discount row under an item; discountAmount is in cents.
	 */
	public class DiscountItem
	{
		public String discountDescription;
		public int discountAmount;
	}

	/**
	 * Same fields as LineItem without nested lists, shown indented under its parent row.
	 */
	public class SubLineItem
	{
		public String desc;
		public String qualifier;
		public int priceInCents;
		public float qty;
		public int qualifyingCents;
	}
}
