package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.server.WawaMobileGatewayService;

import java.util.ArrayList;

/**
 * One inbox message, bound by Jackson through the no-arg constructor.
 */
public class MessageModel {
    public String messageID;

    public String messageDescription;

    public String messageType;

    //This Enum represents all the possible statuses for messages
    public WawaMobileGatewayService.MessageStatus messageStatus;

    public String contentID;

    public String contentIDType;

    public Boolean rewardExpired;

    public static class Container{
        public int currentPage;
        public int totalpages;

        /**
         * Starts as an empty list so updateMessagesStatus can iterate when the JSON omits
         * "messages".
         */
        public ArrayList<MessageModel> messages = new ArrayList<MessageModel>();


        @JsonIgnore
        public int unreadCount;
        @JsonIgnore
        public int readCount;

        @JsonIgnore
        public void updateMessagesStatus() {
            readCount = 0;
            unreadCount = 0;
            for (MessageModel i : messages) {
                if (i.messageStatus == WawaMobileGatewayService.MessageStatus.READ) {
                    readCount = readCount + 1;
                } else {
                    unreadCount = unreadCount + 1;
                }
            }
        }

    }

    public String rewardExpirationTime;


    public boolean safeGetIsRewardExpired() {
        // A null rewardExpired counts as not expired.
        return rewardExpired!=null && rewardExpired.booleanValue();
    }

    public String messageReceivedDateTime;
    public String messageExpireDateTime;
    /**
     * Only the full constructor derives read from the status. The no-arg path Jackson uses leaves
     * read false unless the JSON has a "read" key, even when messageStatus is READ.
     */
    public boolean read;

    public MessageModel(){

    }

    // rewardExpirationTime and rewardExpired are accepted but not stored
    public MessageModel(String messageID, String messageDescription,
                        String messageType, WawaMobileGatewayService.MessageStatus mStatus,
                        String contentID, String contentIDType,
                        String messageReceivedDateTime,
                        String messageExpireDateTime,
                        String rewardExpirationTime,
                        Boolean rewardExpired) {
        super();
        this.messageID = messageID;
        this.messageDescription = messageDescription;
        this.messageType = messageType;
        this.messageStatus = mStatus;
        this.contentID = contentID;
        this.contentIDType = contentIDType;
        this.messageReceivedDateTime = messageReceivedDateTime;
        this.messageExpireDateTime = messageExpireDateTime;
        // Any status other than READ, including null, gives read false.
        if (mStatus == WawaMobileGatewayService.MessageStatus.READ) {
            read = true;
        } else {
            read = false;
        }

    }

}
