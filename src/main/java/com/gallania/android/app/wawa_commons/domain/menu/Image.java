package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * Image entity of a MenuItem. Nothing reads its members, so it carries none; MenuItem.toString
 * prints it through the default Object.toString.
 */
public class Image implements Serializable {
}
