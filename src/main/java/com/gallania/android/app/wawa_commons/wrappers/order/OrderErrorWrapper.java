package com.gallania.android.app.wawa_commons.wrappers.order;

/**
 * One detail entry of an OrderErrorListWrapper. Nothing reads its members, so it carries none.
 */
public class OrderErrorWrapper {
}
