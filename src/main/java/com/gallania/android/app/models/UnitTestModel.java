package com.gallania.android.app.models;

import com.fasterxml.jackson.databind.ObjectMapper;

public class UnitTestModel {

    /**
     * Package-private shared mapper. ObjectMapper can be reused across threads once configured.
     */
    static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Writes this model with mapper and reads the text back as the same class. True only when
     * both steps throw nothing; the copy is discarded. Models with a sample payload override this
     * to parse their sample instead.
     */
    public boolean unitTest() {
        boolean success = false;
        try {
            mapper.readValue(mapper.writeValueAsString(this), getClass());
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

}
