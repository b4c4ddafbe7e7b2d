package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * AutoSave entity. Held in the autoSaves sets of SecurityUser and EntityType; nothing reads its
 * members, so it carries none.
 */
public class AutoSave implements Serializable {
}
