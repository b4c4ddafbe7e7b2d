package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * ChoiceType entity of a CondimentSetItem. Nothing reads its members, so it carries none.
 */
public class ChoiceType implements Serializable {
}
