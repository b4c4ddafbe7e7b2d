/*
 * Lists a gift card's transactions page by page. onCreate requests page 0 for the card index from
 * the intent. On success it hides the loading view, keeps the response in the shared app state and
 * fills the list through the inner adapter. While rows are drawn, the adapter notices when the
 * second-to-last row appears and requests the next page. The new rows are appended to its list.
 * currentPage, totalPages and loadingMore are shared between the activity's first request and the
 * adapter's follow-up requests.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.TransactionModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGiftcardTransactionsRetrieveRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.utils.DateUtil;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.List;

public class CardTransactionsActivity extends NavigationActivity{

	/**
	 * currentPage is the zero-based page last requested; totalPages comes from the most recent
	 * response and stays 0 until the first one arrives, which blocks paging.
	 */
	private int currentPage;
	private int totalPages;
	// True while a further page is being fetched, so a redraw does not request it again.
	private boolean loadingMore = false;
	private String cardIndex;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_transaction_top);
        getSupportActionBar().setTitle(R.string.card_usage_screen_title);
        configureNavDrawer();
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        final ListView listView = (ListView) findViewById(android.R.id.list);
        // The index is read as a String extra and passed unchanged to every page request.
        cardIndex = getIntent().getExtras().getString(ManageCardsActivity.CARD_INDEX);
        currentPage=0;
        totalPages=0;
        WawaGiftcardTransactionsRetrieveRequest request = new WawaGiftcardTransactionsRetrieveRequest(appInstanceStates.getPfObject().customerID, cardIndex ,currentPage);

        // The cache key depends only on the customer ID, and the same key is used for later pages.
        wawaSpiceManager.execute(request, "wawaLoyaltyTransactionRetrieveRequest" + appInstanceStates.getPfObject().customerID,
                -1L, new AppDefaultRequestListener(this) {
                    @Override
                    public void onRequestSuccess(Object result) {
                        WawaMobileGatewayService.TransactionsResponse transactions = (WawaMobileGatewayService.TransactionsResponse) result;
                        
                        ((RelativeLayout) findViewById(R.id.loadingView)).setVisibility(View.GONE);
                          
                        // A null response adds no adapter, but the loading view is already hidden.
                        // A null transaction list becomes an empty list, so the empty view is
                        // shown. Otherwise the adapter wraps the same list object stored in the
                        // app state, so appended pages also appear there.
                        if(transactions != null){
                        	appInstanceStates.giftcardTransactions = transactions;
                        	List<TransactionModel> listTemp = new ArrayList<TransactionModel>();
                      	
                        	if(transactions.transactions!=null){
                        		listTemp = appInstanceStates.giftcardTransactions.transactions;
                        	}
                        	listView.setAdapter(new TranactionsArrayAdapter(CardTransactionsActivity.this,listTemp));
         			        totalPages = transactions.totalNumberOfPages;
         			       listView.setEmptyView(findViewById(R.id.no_card_transactions_view));
                        
                      }
                        
                    }
                });
	}
	
    /**
     * Holds the given list by reference rather than copying it, and draws one read-only row per
     * transaction.
     */
    public class TranactionsArrayAdapter extends BaseAdapter {
        private Context context;
        private List<TransactionModel> transactions;

        public TranactionsArrayAdapter(Context context, List<TransactionModel> values) {
            this.context = context;
            transactions = values;
        }

        @Override
        public int getCount() {

            return transactions.size();
        }

        @Override
        public Object getItem(int position) {

            return transactions.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses convertView when the list offers one and inflates a new row otherwise. Every row
         * is refilled with the date and time, type and amount for this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = convertView;

            if (rowView == null) {
                rowView = inflater.inflate(R.layout.card_transaction_list_item, parent, false);
            }

            TextView dateText = (TextView) rowView.findViewById(R.id.dateText);
            TextView transactionTypeText = (TextView) rowView.findViewById(R.id.transactionTypeText);
            TextView amountText = (TextView) rowView.findViewById(R.id.amountText);
            String transctionDate = transactions.get(position).transactionDate;
            
            dateText.setText(DateUtil.getFormattedDateString(transctionDate) + " " + DateUtil.getFormattedTimeString(transctionDate));
           
            transactionTypeText.setText(transactions.get(position).transactionType);
            amountText.setText(transactions.get(position).getTransactionAmount());
            transactionTypeText.setTypeface(AppInstanceStates.FONT_REGULAR);
            dateText.setTypeface(AppInstanceStates.FONT_REGULAR);
            amountText.setTypeface(AppInstanceStates.FONT_BOLD);
            // A disabled row does not react to taps.
            rowView.setEnabled(false);
            
            // near the end of the list, load the next page if there is one
            if(position == getCount()-2){
            	if(currentPage + 1 < totalPages && !loadingMore){
            		loadingMore = true;
            		 Toast.makeText(CardTransactionsActivity.this, "Loading more transactions...", Toast.LENGTH_SHORT).show();
            		// currentPage is advanced before the request is built, so the request asks for
            		// the next page. A failure does not roll this back.
            		currentPage++;
            		WawaGiftcardTransactionsRetrieveRequest request = new WawaGiftcardTransactionsRetrieveRequest(appInstanceStates.getPfObject().customerID,cardIndex ,currentPage);
            		wawaSpiceManager.execute(request, "wawaLoyaltyTransactionRetrieveRequest" + appInstanceStates.getPfObject().customerID,
                            -1L, new AppDefaultRequestListener(CardTransactionsActivity.this) {
                                @Override
                                public void onRequestSuccess(Object result) {
                                  // Clearing the flag on both success and failure allows the next
                                  // redraw near the end to request again.
                                  loadingMore = false;
                                  WawaMobileGatewayService.TransactionsResponse response = (WawaMobileGatewayService.TransactionsResponse) result;
                                	
                                  if(response != null){
                                  	addEntriesToBottom(response.transactions);
                                  	totalPages = response.totalNumberOfPages;
                                  }
                                }
                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    loadingMore = false;
                                    super.onRequestFailure(spiceException);
                                    Toast.makeText(CardTransactionsActivity.this, "Failed to load more transactions.", Toast.LENGTH_LONG).show();
                                }
                            });
            	}
            }
            
            return rowView;
        }
        
        /**
         * A null list is ignored; otherwise the rows are appended and the list view is told to
         * redraw.
         */
        public void addEntriesToBottom(List<TransactionModel> toBeAdded){
            if(toBeAdded !=null){
            	transactions.addAll(toBeAdded);
            	notifyDataSetChanged();
            }
        }
        
    }
}
