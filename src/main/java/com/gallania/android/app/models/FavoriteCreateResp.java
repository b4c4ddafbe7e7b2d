/*
 * Single-field model carrying a favorite ID as a string.
 */
package com.gallania.android.app.models;

public class FavoriteCreateResp {
	public String favoriteID;
}
