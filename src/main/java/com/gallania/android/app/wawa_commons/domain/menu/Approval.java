package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * Approval entity. Held in the approval sets of SecurityUser and EntityType; nothing reads its
 * members, so it carries none.
 */
public class Approval implements Serializable {
}
