/*
 * Groups display rules for a condiment under a default indicator that uses the same 0, 1 and 2
 * codes as DisplayRuleHelper; its is-methods read only that default, not the individual rules.
 */
package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DisplayRuleListHelper {

	@JsonIgnore
	public static final int RULE_UNSET = 0;

	@JsonIgnore
	public static final int RULE_SHOW = 1;

	@JsonIgnore
	public static final int RULE_HIDE = 2;

	private Integer defaultIndicator;

	private List<DisplayRuleHelper> rules;

	public Integer getDefaultIndicator() {
		return defaultIndicator;
	}

	public void setDefaultIndicator(Integer defaultIndicator) {
		this.defaultIndicator = defaultIndicator;
	}

	public List<DisplayRuleHelper> getRules() {
		return rules;
	}

	public void setRules(List<DisplayRuleHelper> rules) {
		this.rules = rules;
	}

	/**
	 * Creates the list on first use, so a helper deserialized without a rules array still accepts
	 * additions; rules are appended in call order and not sorted here.
	 */
	public void addRule(DisplayRuleHelper rule) {
		if (rules == null) {
			rules = new ArrayList<>();
		}
		rules.add(rule);
	}

	@JsonIgnore
	public boolean isDisplayIndicatorSet() {
		return this.getDefaultIndicator() != null
				&& this.getDefaultIndicator() != RULE_UNSET;
	}

	@JsonIgnore
	public boolean isHideRule() {
		return this.isDisplayIndicatorSet()
				&& RULE_HIDE == this.getDefaultIndicator();
	}

	@JsonIgnore
	public boolean isShowRule() {
		return this.isDisplayIndicatorSet()
				&& RULE_SHOW == this.getDefaultIndicator();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		String newLine = ",";

		String defaultIndicatorText = "defaultIndicator: "
				+ getDefaultIndicator();

		result.append(defaultIndicatorText);
		result.append(newLine);

		// The list's own toString prints each rule, giving e.g. [defaultIndicator: 1,rules:
		// {[...]}]; a missing list shows as rules: {null}.
		String rulesText = "rules: {" + getRules() + "}";

		result.append(rulesText);

		result.insert(0, "[");
		result.append("]");

		return result.toString();
	}

}
