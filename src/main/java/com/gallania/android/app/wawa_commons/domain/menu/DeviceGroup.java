package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * DeviceGroup entity of a MenuItem. Nothing reads its members, so it carries none.
 */
public class DeviceGroup implements Serializable {
}
