package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.MessagesListAdapter;
import com.gallania.android.app.interfaces.UpdateMessagesCallback;
import com.gallania.android.app.models.MessageModel;
import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.server.AppDefaultRetrofitSpiceRequest;
import com.gallania.android.app.server.WawaMobileGatewayService;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;

/**
 * The inbox: the user's messages and reward notices, a page at a time, loaded through
 * AppInstanceStates.getUserMessages. Opening a message marks it read, locally and on the gateway,
 * and lowers the unread count of the home data and the drawer. A reward notice opens the reward's
 * offers; any other message shows its text.
 */
public class MessagesActivity extends NavigationActivity implements MessagesListAdapter.HostInterface,
        UpdateMessagesCallback, AdapterView.OnItemClickListener {

    public static final String TAG = MessagesActivity.class.getSimpleName();

    /**
     * Intent extra key for the reward id whose offers OfferSelectionActivity shows.
     */
    public static final String MESSAGE_INDEX = "message_index";

    /**
     * messageType of a reward notice.
     */
    private static final String MESSAGE_TYPE_REWARD = "1";

    private ListView listView;
    private View emptyView;
    private MessagesListAdapter adapter;
    /**
     * The page asked for last; the adapter may ask for the same page again while it is loading.
     * Once no load is pending it falls back to the page last loaded, so a failed page is asked
     * for again.
     */
    private int requestedPage = 0;
    private int pendingLoads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.messages_title);
        }
        configureNavDrawer();

        listView = (ListView) findViewById(R.id.messages_list);
        emptyView = findViewById(R.id.messages_empty);
        MessageModel.Container messages = appInstanceStates.userMessages;
        adapter = new MessagesListAdapter(this, messages,
                messages != null ? messages.currentPage : 0, messages != null ? messages.totalpages : 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView.setVisibility(View.GONE);
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        super.onResume();
        appInstanceStates.addMessagesUpdatesListener(this);
        loadPage(1);
    }

    @Override
    protected void onPause() {
        appInstanceStates.removeMessageUpdatesListener(this);
        pendingLoads = 0;
        hideNetworkLoadingDialog();
        super.onPause();
    }

    private void loadPage(int page) {
        requestedPage = page;
        pendingLoads++;
        showNetworkLoadingDialog();
        appInstanceStates.getUserMessages(page);
    }

    /**
     * A page has been loaded, or loading failed; the list shows what AppInstanceStates holds.
     */
    @Override
    public void updateMessagesCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                hideNetworkLoadingDialog();
                MessageModel.Container messages = appInstanceStates.userMessages;
                if (pendingLoads > 0) {
                    pendingLoads--;
                }
                if (pendingLoads == 0) {
                    requestedPage = messages != null ? messages.currentPage : 0;
                }
                if (messages != null) {
                    adapter.updateData(messages.messages, messages.currentPage, messages.totalpages);
                }
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @NonNull
    @Override
    public Context getHostContext() {
        return this;
    }

    /**
     * Asked by the adapter near the end of the list. Pages are numbered from 1.
     */
    @Override
    public void onGetMoreMessages(int currentPage) {
        MessageModel.Container messages = appInstanceStates.userMessages;
        int nextPage = currentPage + 1;
        if (messages != null && nextPage <= messages.totalpages && nextPage > requestedPage) {
            loadPage(nextPage);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageModel message = (MessageModel) adapter.getItem(position);
        markRead(message);

        if (MESSAGE_TYPE_REWARD.equals(message.messageType) && !message.safeGetIsRewardExpired()
                && !TextUtils.isEmpty(message.contentID)) {
            Intent intent = new Intent(this, OfferSelectionActivity.class);
            intent.putExtra(MESSAGE_INDEX, message.contentID);
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(message.messageDescription)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * An unread message becomes read here at once and is then reported to the gateway. A failed
     * report is not retried.
     */
    private void markRead(MessageModel message) {
        if (message.messageStatus != WawaMobileGatewayService.MessageStatus.UNREAD) {
            return;
        }
        message.messageStatus = WawaMobileGatewayService.MessageStatus.READ;
        message.read = true;
        adapter.notifyDataSetChanged();

        MessageModel.Container messages = appInstanceStates.userMessages;
        if (messages != null) {
            messages.updateMessagesStatus();
        }
        if (homeObject != null && homeObject.messagesUnread > 0) {
            homeObject.messagesUnread--;
            updateMenuMessagesCount(homeObject.messagesUnread);
        }

        if (!wawaSpiceManager.isStarted()) {
            wawaSpiceManager.start(appInstanceStates);
        }
        wawaSpiceManager.execute(new UpdateMessagesStatusRequest(message.messageID, message.messageStatus), null, -1L,
                new RequestListener<StatusModel>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                    }

                    @Override
                    public void onRequestSuccess(StatusModel statusModel) {
                    }
                });
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Sets the status of one message (GW.updateCustomerMessages, PUT /customer/messages) with the
     * user's token.
     */
    static class UpdateMessagesStatusRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

        private final WawaMobileGatewayService.MessageContainer container;

        UpdateMessagesStatusRequest(String messageId, WawaMobileGatewayService.MessageStatus status) {
            super(StatusModel.class, WawaMobileGatewayService.class);
            WawaMobileGatewayService.MessageWrapper wrapper = new WawaMobileGatewayService.MessageWrapper();
            wrapper.messageID = messageId;
            wrapper.messageStatus = status;
            container = new WawaMobileGatewayService.MessageContainer();
            container.messages = new ArrayList<WawaMobileGatewayService.MessageWrapper>();
            container.messages.add(wrapper);
        }

        @Override
        public StatusModel loadDataFromNetwork() {
            return getService().updateCustomerMessages(getAuthToken(), container);
        }

        @Override
        public boolean isUserAccessTokenRequired() {
            return true;
        }

        @Override
        public boolean isGuestAccessTokenRequired() {
            return false;
        }

        @Override
        public boolean isDeviceIdRequired() {
            return false;
        }
    }
}
