/*
 * Wraps an Integer code next to three int constants, 1, 2 and 3, for customizable, not
 * customizable and customizable-ask-user. The setter accepts any Integer without checking it
 * against them.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

public class CustomizableIndicator {
    /** customizable */
    public static final int     CUSTOMIZABLE               = 1;
    /** not customizable */
    public static final int     NOT_CUSTOMIZABLE           = 2;
    /** customizable, ask user */
    public static final int     CUSTOMIZABLE_ASK_USER      = 3;

    /** customizable flag */
    private Integer indicatorCode = 0;

    /**
     * The constructor is private, so only this class can create instances. It always overwrites
     * the field's initial 0, so a null argument leaves the code null.
     */
    private CustomizableIndicator(Integer indicatorCode) {
        this.indicatorCode = indicatorCode;
    }

    public Integer getIndicatorCode() {
        return indicatorCode;
    }

    public void setIndicatorCode(Integer indicatorCode) {
        this.indicatorCode = indicatorCode;
    }
}
