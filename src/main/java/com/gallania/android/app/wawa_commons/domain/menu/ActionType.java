package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * ActionType entity, the action a SecurityRoleGrant allows. Nothing reads its members, so it
 * carries none.
 */
public class ActionType implements Serializable {
}
