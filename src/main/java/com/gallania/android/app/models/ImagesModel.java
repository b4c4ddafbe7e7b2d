/*
 * Checks that a built-in JSON array of asset descriptors deserializes into ImageModel objects,
 * using the mapper inherited from UnitTestModel.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

public class ImagesModel extends UnitTestModel {
    String jsonSample = "[" +
            "    {" +
            "      \"file\":\"delta-20141030T110500.zip\"," +
            "      \"format\":\"zip\"," +
            "      \"createDate\":\"2014-10-30T11:05:00+0000\"," +
            "      \"s3bucketEndpoint\":\"assets-bucket.s3.example\"" +
            "    }," +
            "    {" +
            "      \"file\":\"delta-20141123T220000.zip\"," +
            "      \"format\":\"zip\"," +
            "      \"createDate\":\"2014-11-23T22:00:00+0000\"," +
            "      \"s3bucketEndpoint\":\"assets-bucket.s3.example\"" +
            "    }" +
            "]";

    /**
     * One asset entry; the field names match the JSON keys, and createDate stays an unparsed
     * string.
     */
    public static class ImageModel {
        public String file;
        public String format;
        public String createDate;
        public String s3bucketEndpoint;
    }

    /**
     * Returns true only if the whole sample parses. The parsed array is discarded, and any
     * exception is printed and reported as false.
     */
    public boolean unitTest() {
        boolean res = false;
        try {
            mapper.readValue(jsonSample, ImageModel[].class);
            res = true;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
