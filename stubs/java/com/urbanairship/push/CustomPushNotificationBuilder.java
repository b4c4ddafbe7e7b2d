// Stand-in for the Urban Airship library's CustomPushNotificationBuilder (the real one can't be had here): the layout and ids a push notification is built from.
package com.urbanairship.push;

public class CustomPushNotificationBuilder {

    /** Layout of the notification's content view. */
    public int layout;
    /** Drawable shown in the layout's icon view. */
    public int layoutIconDrawableId;
    /** Id of the icon ImageView in the layout. */
    public int layoutIconId;
    /** Id of the TextView holding the subject (the app name). */
    public int layoutSubjectId;
    /** Id of the TextView holding the alert text. */
    public int layoutMessageId;
    /** Small icon in the status bar. */
    public int statusBarIconDrawableId;
    /** When non-zero, every push reuses this notification id, so only the latest is shown. */
    public int constantNotificationId;
}
