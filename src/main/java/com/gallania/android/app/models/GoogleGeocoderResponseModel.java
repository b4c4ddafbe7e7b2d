/*
 * Holds a Geocoding API JSON response in fields named like its keys and turns the first result
 * into an android.location.Address. setResults stores the results array and also builds each
 * Result's map from component type to component. Every Result getter reads from that map, so
 * results must arrive through setResults before any getter or toAddress is used. toAddress,
 * getLatitude and getLongitude all read results[0] and need at least one result.
 */
package com.gallania.android.app.models;

import android.location.Address;

import java.util.HashMap;
import java.util.Locale;

/**
 * Model of the JSON response returned by the Google Geocoding API.
 */
public class GoogleGeocoderResponseModel {

    /**
     * Status string from the response; no method here checks it.
     */
    public String status;
    Result[] results;

    public Address toAddress() {
        Address address = new Address(Locale.US);
        Result result = results[0];
        address.setAddressLine(0, (result.getStreetNumber() != null ? result.getStreetNumber() : "") + (result.getRoute() != null ? result.getRoute() : ""));
        address.setLocality(result.getLocality());
        address.setCountryName(result.getCountryName());
        address.setCountryCode(result.getCountryCode());
        address.setAdminArea(result.getAdminArea());
        address.setPostalCode(result.getPostalCode());

        address.setLatitude(result.geometry.location.lat);
        address.setLongitude(result.geometry.location.lng);

        return address;
    }

    public double getLatitude() {
        return results[0].geometry.location.lat;
    }

    public double getLongitude() {
        return results[0].geometry.location.lng;
    }

    public void setResults(Result[] results) {
        this.results = results;
        for (Result r : results) {
            // A fresh map for each result, so calling setResults again rebuilds the index.
            r.typeToAddrComponent = new HashMap<String, AddressComponent>();
            for (AddressComponent a : r.address_components) {
                // index each component by its own primary type, keeping the first one seen
                if (a.types == null || a.types.length == 0) {
                    continue;
                }
                // Keyed only by the first entry of types: a component typed ["country",
                // "political"] is found under "country" but not under "political". When two
                // components share a first type, the earlier one wins.
                AddressComponent duplicate =  r.typeToAddrComponent.get(a.types[0]);
                if (duplicate == null) {
                    r.typeToAddrComponent.put(a.types[0], a);
                }
            }
        }
    }

    public static class Result {
        public AddressComponent[] address_components;
        public String formatted_address;
        public Geometry geometry;
        public boolean partial_match;
        public String[] types;

        /**
         * Filled by the outer setResults and null until then, so the getters below depend on that
         * call.
         */
        HashMap<String, AddressComponent> typeToAddrComponent;

        public String getLocality() {
            AddressComponent ac = typeToAddrComponent.get("locality");
            return ac != null ? ac.long_name : null;
        }

        public String getCountryName() {
            String res = null;
            AddressComponent ac = typeToAddrComponent.get("country");
            if (ac != null) {
                res = typeToAddrComponent.get("country").long_name;
            }
            return res;
        }

        public String getRoute() {
            String res = null;
            AddressComponent ac = typeToAddrComponent.get("route");
            if (ac != null) {
                res = typeToAddrComponent.get("route").short_name;
            }
            return res;
        }

        public String getStreetNumber() {
            String res = null;
            AddressComponent ac = typeToAddrComponent.get("street_number");
            if (ac != null) {
                res = typeToAddrComponent.get("street_number").short_name;
            }
            return res;
        }

        public String getPostalCode() {
            String res = null;
            AddressComponent ac = typeToAddrComponent.get("postal_code");
            if (ac != null) {
                res = typeToAddrComponent.get("postal_code").short_name;
            }
            return res;
        }

        public String getCountryCode() {
            String res = null;
            AddressComponent ac = typeToAddrComponent.get("country");
            if (ac != null) {
                res = typeToAddrComponent.get("country").short_name;
            }
            return res;
        }

        /**
         * Joins the level-2 and level-1 short names with a space, so "Kings County" and "NY" give
         * "Kings County NY". With only one present, that one is returned; with neither, the result
         * is null.
         */
        public String getAdminArea() {
            String res1 = null;
            String res2 = null;
            AddressComponent ac = typeToAddrComponent.get("administrative_area_level_2");
            if (ac != null) res1 = ac.short_name;

            ac = typeToAddrComponent.get("administrative_area_level_1");
            if (ac != null) res2 = ac.short_name;

            return res1 == null ? res2 : res1+(res2!=null?" "+res2:"");
        }
    }


    public static class Geometry {
        public Viewport bounds;
        public Location location;
        public String location_type;
        public Viewport viewport;
    }

    public static class AddressComponent {
        public String long_name;
        public String short_name;
        public String[] types;
    }

    public static class Viewport {
        public Location northeast;
        public Location southwest;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
