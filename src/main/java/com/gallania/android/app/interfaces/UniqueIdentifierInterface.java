/*
 * Lets an object expose and replace a string unique identifier.
 */
package com.gallania.android.app.interfaces;

public interface UniqueIdentifierInterface {
    String getUniqueIdentifier();
    void setUniqueIdentifier(String uniqueIdentifier);
}
