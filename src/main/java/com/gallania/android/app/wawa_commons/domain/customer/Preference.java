package com.gallania.android.app.wawa_commons.domain.customer;

/**
 * Preference of a Customer, held in Customer.preferences. Nothing reads its members, so it carries
 * none.
 */
public class Preference {
}
