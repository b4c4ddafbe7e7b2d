/*
 * Retrofit interface for the ordering endpoints: list the image zip files changed since a given
 * value, and fetch one menu by its ID.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.MenuModel;

import java.util.ArrayList;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface OrderingService {

    @GET("/images")
    OrderingImagesResponse getOrderingImages(@Query("since") String since);

    /**
     * Response body for the image listing; each entry describes one zip file, and the field names
     * match the JSON keys.
     */
    class OrderingImagesResponse {
        public static class OrderImageFile {
            public String authorization;
            public String createDate;
            public String contentSha256;
            public String dateTime;
            public String format;
            public String file;
            public String s3BucketEndpoint;
        }

        public ArrayList<OrderImageFile> zipFiles;
    }

    /**
     * menuId is substituted into the {menuid} path segment.
     */
    @GET("/menu/{menuid}")
    MenuModel getOrderingMenu(@Path("menuid") String menuId);


}
