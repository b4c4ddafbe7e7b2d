package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

/**
 * SecurityRole entity, the role a SecurityUser holds and a SecurityRoleGrant grants to. Nothing
 * reads its members, so it carries none.
 */
public class SecurityRole implements Serializable {
}
