package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * ModifierBusinessRuleDetail entity, an entry of ModifierBusinessRule.modifierBusinessRuleDetails.
 * Nothing reads its members, so it carries none.
 */
public class ModifierBusinessRuleDetail implements Serializable {
}
