/*
 * Four severity constants; ordinals run from 0 for FATAL to 3 for INFO.
 */
package com.gallania.android.app.wawa_commons.helpers.middleware;

public enum Severity {
	FATAL, ERROR, WARN, INFO
}
