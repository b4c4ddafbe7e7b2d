package com.gallania.android.app.wawa_commons.wrappers.order;

/**
 * One detail entry of an OrderValidationWrapper. Nothing reads its members, so it carries none.
 */
public class OrderValidationDetailWrapper {
}
