/*
 * Names four user states, with no fields or transition rules attached.
 */
package com.gallania.android.app;

public enum UserState {
    UNREGISTERED,
    REGISTERED,
    LOGGEDIN,
    LOGGEDOUT
}
