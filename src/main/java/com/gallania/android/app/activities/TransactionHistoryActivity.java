/*
 * Lists the user's loyalty transactions one page at a time. onResume resets pageNumber to 1 and
 * calls loadTransactions, which sends a request built from the card filter, sort and rewards-only
 * settings held in appInstanceStates. Page 1 replaces the stored container and installs a new
 * adapter over it. Later pages are appended to that same stored container and the adapter is
 * refreshed. The adapter's getView asks for the next page when the second-to-last row is drawn,
 * and loadingPage keeps requests from overlapping. Tapping a row opens a receipt, and the menu
 * opens the filter and sort screen.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaLoyaltyTransactionRetrieveRequest;
import com.gallania.android.app.server.WawaMobileGatewayService.LoyaltyTransaction;
import com.gallania.android.app.server.WawaMobileGatewayService.LoyaltyTransactionContainer;
import com.gallania.android.app.utils.WawaUiUtil;

public class TransactionHistoryActivity extends NavigationActivity {
	public static final String LOG_TAG = TransactionHistoryActivity.class.getCanonicalName();
	private ListView listView;
	/**
	 * Set when loadTransactions starts and cleared on success or failure; while it is true getView
	 * requests no further page.
	 */
	private boolean loadingPage = false;

    /**
     * pageNumber is the next page to request, counting from 1 and advanced after each handled
     * response; totalPages comes from the last response.
     */
    private int pageNumber = 0,
    				totalPages = 0;

    public class TransactionsArrayAdapter extends BaseAdapter {
		private Context context;
		/**
		 * On page 1 this is the same object as appInstanceStates.loyaltyTransactions, so pages
		 * appended there appear after notifyDataSetChanged.
		 */
		private LoyaltyTransactionContainer transactionContainer;

		public TransactionsArrayAdapter(Context context, LoyaltyTransactionContainer transactionContainer) {
			this.context = context;
			this.transactionContainer = transactionContainer;
		}

		@Override
		public int getCount() {
			// A null container or transaction list counts as zero rows, which makes the list show
			// its empty view.
			return ((transactionContainer != null) && (transactionContainer.transactions != null)) ? transactionContainer.transactions.size() : 0; 
		}

		@Override
		public Object getItem(int index) {
			return this.transactionContainer.transactions.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The row position doubles as the item id.
			return index;
		}

		@Override
		public View getView(int index, View listItem, ViewGroup listParent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses a recycled row when one is given and inflates a new one only when listItem is
            // null.
            if (listItem == null) {
                listItem = inflater.inflate(R.layout.loyality_transaction_list_item, listParent, false);
            }

            TextView transactionDate = (TextView) listItem.findViewById(R.id.transaction_date);
            TextView transactionTime = (TextView) listItem.findViewById(R.id.transaction_time);
            TextView transactionAmount = (TextView) listItem.findViewById(R.id.transaction_amount);
            TextView storeName = (TextView) listItem.findViewById(R.id.store_number);
            TextView rewardAmount = (TextView) listItem.findViewById(R.id.reward_amount);

            LoyaltyTransaction transaction = this.transactionContainer.transactions.get(index);
            // Reads transactionDate as 'YYYY-MM-DD...' and rearranges it to 'MM/DD/YYYY'; a string
            // shorter than ten characters makes substring throw.
            String formattedDate = transaction.transactionDate.substring(5, 7) + "/" + transaction.transactionDate.substring(8, 10) + "/" + transaction.transactionDate.substring(0,4);

            transactionDate.setTypeface(AppInstanceStates.FONT_REGULAR);
            transactionAmount.setTypeface(AppInstanceStates.FONT_REGULAR);
            transactionTime.setTypeface(AppInstanceStates.FONT_REGULAR);
            storeName.setTypeface(AppInstanceStates.FONT_REGULAR);
            rewardAmount.setTypeface(AppInstanceStates.FONT_BOLD);

            transactionDate.setText(formattedDate);
            // Keeps exactly two digits after the point, so '12.345' shows as '$12.34'; an amount
            // such as '12.5' makes substring throw.
            transactionAmount.setText("$" + transaction.transactionAmount.substring(0,transaction.transactionAmount.indexOf(".") + 3));
            transactionTime.setText(" ");
            // Drops leading zeros, removes every '#', then writes 'Store ' as 'Store #'. Removing
            // the '#' first prevents doubling, so '00Store #12' becomes 'Store #12'.
            storeName.setText(transaction.transactionLocation.replaceFirst("^0+","").replaceAll("#+", "").replaceAll("Store ", "Store #"));

            // Refund rows show the refund label in grey; other rows show a rewards amount in
            // green, left blank when it is empty or '$0.00'.
            boolean refundTransaction = "RefundEvent".equals(transaction.transactionType);
            if (refundTransaction) {
            	rewardAmount.setText(R.string.transaction_type_refund);
            } else if (!TextUtils.isEmpty(transaction.transactionRewardsAmount)) {
                String formattedRewards = "$" + transaction.transactionRewardsAmount.substring(0,transaction.transactionRewardsAmount.indexOf(".") + 3);
                if (!formattedRewards.equals("$0.00")) {
                    rewardAmount.setText(formattedRewards);
                } else {
                    rewardAmount.setText("");
                }

            } else {
                rewardAmount.setText("");
            }
            rewardAmount.setTextColor((refundTransaction) ? ContextCompat.getColor(context, R.color.text_grey) : ContextCompat.getColor(context, android.R.color.holo_green_dark));


            // Request the next page when the list nears its end
            if ((index == (this.getCount() - 2)) && (pageNumber <= totalPages) && totalPages > 1 && !loadingPage) {
				loadTransactions(false);
            }

            return listItem;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_history_top);
		configureNavDrawer();

		getSupportActionBar().setTitle("Transaction History");

		WawaUiUtil.overrideFonts(this, this.findViewById(android.R.id.content));

        listView = (ListView) findViewById(R.id.listView1);
		View emptyString = findViewById(R.id.emptyString);
		listView.setEmptyView(emptyString);
		listView.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
		            Intent intent = new Intent(TransactionHistoryActivity.this, TransactionReceiptActivity.class);
		            // Passes the row position as transactionID, which indexes the stored
		            // transaction list in its current order.
		            intent.putExtra("transactionID", index);
		            startActivity(intent);
				}
		});
		
		appInstanceStates.sendScreenView(getLocalClassName());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Every resume reloads from the first page, so the list reflects the current filter and
        // sort settings after returning from another screen.
        pageNumber = 1;
		loadTransactions(true);
	}

	private void loadTransactions(final boolean firstLoad) {
		loadingPage = true;
		// The first page blocks with a loading dialog; later pages only show a toast.
		if (pageNumber == 1) {
			showNetworkLoadingDialog();
		} else {
			final Toast loadingToast = Toast.makeText(this, "Loading more transactions...", Toast.LENGTH_SHORT);
            loadingToast.show();
        }
		
		PingFederateAccessObject pfObject = appInstanceStates.getPfObject();
		// Reads customerID directly, so a stored access object is required here.
		WawaLoyaltyTransactionRetrieveRequest loyaltyRetrieveRequest = new WawaLoyaltyTransactionRetrieveRequest(pfObject.customerID,pageNumber);
        // A negative cardFilter means no card filter; otherwise it is an index into the user's
        // gift cards. An index beyond the current card list resets to no filter.
        if (appInstanceStates.cardFilter >= 0
                && appInstanceStates.cardFilter >= appInstanceStates.getUserGiftcards().giftCards.size()) {
            appInstanceStates.cardFilter = -1;
        }
        if (appInstanceStates.cardFilter >= 0) {
            // With two cards and cardFilter 1, the request is filtered by the second card's
            // giftCardID.
            loyaltyRetrieveRequest.setGiftcardId(appInstanceStates.getUserGiftcards().giftCards.get(appInstanceStates.cardFilter).giftCardID);
        }
        loyaltyRetrieveRequest.setSortType(appInstanceStates.sortType);
        loyaltyRetrieveRequest.setRewardsOnly(appInstanceStates.qualifyingOnly);
        wawaSpiceManager.execute(loyaltyRetrieveRequest, null, -1L,
                new AppDefaultRequestListener(TransactionHistoryActivity.this) {
				@Override
				public void onRequestSuccess(Object response) {
				    LoyaltyTransactionContainer cro = (LoyaltyTransactionContainer) response;
				    loadingPage = false;
				    hideNetworkLoadingDialog();

				    // A null response on a paging load returns early without advancing pageNumber.
				    // On the first load it clears the stored list, and the page-1 branch below
				    // installs an adapter with no rows.
				    if (cro == null) {
				        if (!firstLoad) {
				            return;
				        }
				        appInstanceStates.loyaltyTransactions = null;
                    }

				    totalPages = (cro != null ) ? cro.totalPages : 0;

                    if (pageNumber == 1) {
                        appInstanceStates.loyaltyTransactions = cro;
                        TransactionsArrayAdapter listAdapter = new TransactionsArrayAdapter(TransactionHistoryActivity.this, cro);
                        listView.setAdapter(listAdapter);
                    } else {
                        if ((cro != null) && (cro.transactions != null) && !cro.transactions.isEmpty()) {
                            // Appending to the stored container also grows the adapter's list,
                            // because page 1 handed both the same object.
                            appInstanceStates.loyaltyTransactions.transactions.addAll(cro.transactions);
                            ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    // Advanced only after a response is handled, so after a failure the next
                    // trigger asks for the same page again.
                    pageNumber++;
				}
				@Override
				public void onRequestFailure(SpiceException arg0) {
					Log.d(LOG_TAG, "onRequestFailure(arg0: " + arg0 + ")");
					// Clearing the flag lets scrolling retry the page that failed.
					loadingPage = false;
					super.onRequestFailure(arg0);
					 // Only the first page showed the dialog, so only that load hides it.
					 if (pageNumber == 1) {
					    hideNetworkLoadingDialog();
					 }
				}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}

	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trans_history, menu);
	    return super.onCreateOptionsMenu(menu);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem itemSelected) {
        switch (itemSelected.getItemId()) {
            case R.id.filterSort:
                // The filter and sort screen opens on top; this list reloads from page 1 in
                // onResume when the user comes back.
                Intent filterSortIntent = new Intent(TransactionHistoryActivity.this, TransactionsFilterSortActivity.class);
                startActivity(filterSortIntent);
                return true;
            default:
                return super.onOptionsItemSelected(itemSelected);
        }
    }
}
