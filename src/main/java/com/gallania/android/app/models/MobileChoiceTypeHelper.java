package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.interfaces.UniqueIdentifierInterface;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.ChoiceTypeHelper;

/**
 * Choice type of a condiment that carries the identifier MobileCondimentSetHelper builds for it
 * from its set, its parent condiment and its own condiment id.
 */
public class MobileChoiceTypeHelper extends ChoiceTypeHelper implements UniqueIdentifierInterface {
    @JsonIgnore
    String uniqueIdentifier = null;

    @Override
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Override
    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }
}
