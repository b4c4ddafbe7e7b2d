/*
 * Binds a list of inbox messages to rows, each with an icon, a date line and a title whose weight
 * shows read status. Rows of type "1" are rewards: they show an expiry date and, once expired, a
 * gray overlay and a fixed expired text. All other rows show the received date. When the
 * second-to-last row is bound the adapter asks its host for more, and the host hands back the
 * grown list through updateData, which redraws the list.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.models.MessageModel;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class MessagesListAdapter extends BaseAdapter{

	/**
	 * Supplies the context used for inflating, strings and fonts, and receives the current page
	 * number when more rows are wanted.
	 */
	public interface HostInterface {
		@NonNull
		Context getHostContext();

		void onGetMoreMessages(int currentPage);
	}
	private int currentPage;
	private int totalPages;
	HostInterface host;
	 ArrayList<MessageModel> messages;
	
	
	
	@Override
	public int getCount() {
		// Guards null because the constructor takes the container's list as is, which may itself
		// be null.
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return  messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public MessagesListAdapter(@NonNull HostInterface host, @Nullable MessageModel.Container messagesContainer, int currentPage, int totalPages){
		this.host = host;
		if(messagesContainer != null){
			this.messages = messagesContainer.messages;
		}else{
			this.messages = new ArrayList<>();
		}
		this.currentPage = currentPage;
		this.totalPages = totalPages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)host.getHostContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(convertView == null)convertView = inflater.inflate(R.layout.messages_list_item, parent, false);
		TextView titleTextView = (TextView)convertView.findViewById(R.id.message_title);
		TextView timeTextView = (TextView)convertView.findViewById(R.id.message_time);
		ImageView itemImageView = (ImageView)convertView.findViewById(R.id.imageView1);
		View overlayView = convertView.findViewById(R.id.overlay_gray);
		
		String messageText;
		MessageModel messageModel = messages.get(position);
		String endTime;
		messageText = messageModel.messageDescription;
		// Both timestamps must be ISO-8601 without milliseconds, since parseDateTime throws on
		// anything else; they are printed in the locale's short date style.
		DateTimeFormatter isoDate = ISODateTimeFormat.dateTimeNoMillis();
		DateTimeFormatter shortDateFormat = DateTimeFormat.shortDate();
		// Rows are recycled, so the overlay is reset on every bind and shown again only for
		// expired rewards.
		overlayView.setVisibility(View.GONE);
		if (messageModel.messageType.equals("1")){
			// is a reward
			itemImageView.setImageResource(R.drawable.wawa_rewards_logo);
			DateTime dateTime = isoDate.parseDateTime(messageModel.rewardExpirationTime);
			endTime =  getRewardExpirationString(host.getHostContext(), messageModel.safeGetIsRewardExpired(), dateTime, shortDateFormat);
			if (messageModel.safeGetIsRewardExpired()) {
				messageText = host.getHostContext().getString(R.string.reward_expired);
				overlayView.setVisibility(View.VISIBLE);
			}

			
			
		}else{
			itemImageView.setImageResource(R.drawable.wawa_rewards_message);
			DateTime dateTime = isoDate.parseDateTime(messageModel.messageReceivedDateTime);
			endTime = shortDateFormat.print(dateTime);

		}
		timeTextView.setText(endTime);
		// The title typeface is chosen after the font override so this per-row choice is applied
		// last.
		WawaUiUtil.overrideFonts(host.getHostContext(), convertView);
		if(messageModel.messageStatus.name().equals("READ")){
			titleTextView.setTypeface(AppInstanceStates.FONT_REGULAR);
		}else{
			titleTextView.setTypeface(AppInstanceStates.FONT_BOLD);
		}
		
		titleTextView.setText(messageText);
		
		// With 20 rows this fires when row 18 is bound, and with fewer than two rows it never
		// fires; only multi-page results ask for more, and only while currentPage has not passed
		// totalPages.
		if(position == messages.size() - 2){
			//go get more messages
			if(currentPage <= totalPages){
				if(totalPages > 1)host.onGetMoreMessages(currentPage);
			}
		}
		return convertView;
	}


	/**
	 * Expired rewards show only the date; live ones wrap it in the localized expiry format string.
	 */
	public String getRewardExpirationString (@NonNull Context context, boolean expired, @NonNull DateTime dateTime, @NonNull DateTimeFormatter fmt) {
		if(expired) return fmt.print(dateTime);
		return context.getString(R.string.format_reward_expires_time, fmt.print(dateTime));
	}

	/**
	 * Replaces the list rather than appending to it, so callers must pass every row to show; null
	 * becomes empty.
	 */
	public void updateData(@Nullable ArrayList<MessageModel> messages, int currentPage, int totalPages) {
		this.messages = messages == null ? new ArrayList<MessageModel>() : messages;
		this.currentPage = currentPage;
		this.totalPages = totalPages;
		notifyDataSetChanged();
	}
}
