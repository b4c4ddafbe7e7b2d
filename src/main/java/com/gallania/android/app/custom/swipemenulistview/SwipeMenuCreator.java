/*
 * Callback contract for filling a SwipeMenu with its items.
 */
package com.gallania.android.app.custom.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
