package com.gallania.android.app.wawa_commons.domain.order;

/**
 * Order of a Customer, held in Customer.order. Nothing reads its members, so it carries none.
 */
public class CustomerOrder {
}
