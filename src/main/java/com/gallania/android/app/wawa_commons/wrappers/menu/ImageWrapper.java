package com.gallania.android.app.wawa_commons.wrappers.menu;

import java.io.Serializable;

/**
 * Image of a MenuItemWrapper or CondimentWrapper. Nothing reads its members, so it carries none.
 */
public class ImageWrapper implements Serializable {
}
