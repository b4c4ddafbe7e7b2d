package com.gallania.android.app.models;

import com.fasterxml.jackson.databind.ObjectMapper;

public class UnitTestModel {

    /**
     * Package-private shared mapper. ObjectMapper can be reused across threads once configured.
     */
    static final ObjectMapper mapper = new ObjectMapper();

}
