/*
 * Base RoboSpice listener with shared failure handling; each subclass supplies its own success
 * handling. Failures are handled only while AppInstanceStates reports online and a context is set.
 * A server error matching the per-item quantity limit code shows the maximum-quantity dialog. Any
 * other failure goes to Utils.handleSpiceException together with the optional tag.
 */
package com.gallania.android.app.server;

import android.content.Context;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;

public abstract class AppDefaultRequestListener<T> implements RequestListener<T>{
	
	public static final String TAG = AppDefaultRequestListener.class.getSimpleName();
	
	/**
	 * Forwarded to Utils.handleSpiceException; stays null when the one-argument constructor is
	 * used.
	 */
	private String tag = null;
	
	public Context ctx;
	
	public AppDefaultRequestListener(Context ctx) {
		this.ctx = ctx;
	}
	
	public AppDefaultRequestListener(Context ctx, String tag) {
		this.ctx = ctx;
		this.tag = tag;
	}

	@Override
	public  void onRequestFailure(SpiceException spiceException) {
        if (AppInstanceStates.getAppInstanceStates().isOnline) {
    		com.gallania.android.app.wawa_commons.Logger.e(TAG, "onRequestFailure. SpiceException="+spiceException);
    		
    		if (ctx != null){
    			ErrorStatusModel errorStatusModel = Utils.extractServerError(spiceException);
    			if (errorStatusModel != null) {
    				String error = errorStatusModel.getError();
    				if (error != null) {
    					// The error code is compared ignoring case, and returning here skips the
    					// generic handler, so only this dialog appears.
    					if (ErrorMapping.ORDER_LIMIT_EACH_ITEM_QUANTITY_EXCEEDED.getErrorCode().equalsIgnoreCase(error)) {
    						OrderingManager.showMaxQtyDialog(ctx, ctx.getString(R.string.total_qty_one_item_exceeded));
    						return;
    					}
    				}
    			}
    			Utils.handleSpiceException(ctx, spiceException, tag);
    		}
        }
	}	
	
	@Override
	public abstract void onRequestSuccess(final T result);
}
