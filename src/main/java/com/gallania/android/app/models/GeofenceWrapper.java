/*
 * Keeps a set of geofence descriptions (request id, centre, radius, expiry) and turns them into
 * Play services Geofence objects. Entries are keyed only by request id, through
 * GeofenceInitializationData's equals and hashCode, so the HashSet holds at most one entry per id.
 * A second entry with the same id is refused. Every method reaches the set through
 * getGeofencesInitializationData, which creates it when it is null, so a set nulled by
 * setGeofences(null) comes back empty on next use. Entries can be removed by request id, by a
 * matching Geofence, or in bulk once their own expiry time has passed.
 */
package com.gallania.android.app.models;

import com.google.android.gms.location.Geofence;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GeofenceWrapper
{
    public static final String PERSISTENCE_TAG = "key_geofence_wrapper";

    private HashSet<GeofenceInitializationData> geofenceInitializationDataList;

    public GeofenceWrapper()
    {
        this.geofenceInitializationDataList = new HashSet<GeofenceInitializationData>();
    }

    public GeofenceWrapper(final HashSet<GeofenceInitializationData> geofenceInitializationDataList)
    {
        this.geofenceInitializationDataList = geofenceInitializationDataList;
    }

    public List<Geofence> getGeofences()
    {
        // Builds one Geofence per stored entry, in HashSet iteration order, which is not insertion
        // order. Each geofence takes the entry's id, centre and radius, but the shared class
        // constants for lifetime, loitering delay and transition types, not the entry's own
        // expirationMillis.
        List<Geofence> geofenceList = new ArrayList<Geofence>();

        for(GeofenceInitializationData initData : getGeofencesInitializationData())
        {
            Geofence.Builder builder = new Geofence.Builder();

            //noinspection ResourceType
            builder.setRequestId(initData.getRequestId())
                   .setCircularRegion(initData.getLat(),
                                      initData.getLon(),
                                      initData.getRadiusInMeters())
                   .setExpirationDuration(GeofenceInitializationData.GEOFENCE_DURATION)
                   .setLoiteringDelay(GeofenceInitializationData.GEOFENCE_IDLE_TIME.intValue())
                   .setTransitionTypes(GeofenceInitializationData.TRIGGERING_GEOFENCE_TRANSITIONS);

            geofenceList.add(builder.build());
        }
        return geofenceList;
    }

    public void setGeofences(final List<GeofenceInitializationData> geofenceInitializationDataList)
    {
        // Adds to the current set rather than replacing it, and entries whose request id is
        // already present are skipped by the set. A null list clears the field instead, and the
        // getter later replaces it with an empty set.
        if(geofenceInitializationDataList == null)
        {
            this.geofenceInitializationDataList = null;
        }
        else
        {
            getGeofencesInitializationData().addAll(geofenceInitializationDataList);
        }
    }

    public HashSet<GeofenceInitializationData> getGeofencesInitializationData()
    {
        if(geofenceInitializationDataList == null)
        {
            geofenceInitializationDataList = new HashSet<GeofenceInitializationData>();
        }

        return geofenceInitializationDataList;
    }

    public boolean addGeofence(final GeofenceInitializationData initData)
    {
        // Returns false when an entry with the same request id is already stored, since equality
        // is by id alone.
        return getGeofencesInitializationData().add(initData);
    }

    public GeofenceInitializationData removeGeofence(final Geofence geofence)
    {
        // Finds the first entry whose request id equals the geofence's and removes it. Returns the
        // removed entry, or null when the geofence is null or nothing matches.
        if(geofence != null)
        {

            Iterator<GeofenceInitializationData> geofenceIterator =
                getGeofencesInitializationData().iterator();

            while(geofenceIterator.hasNext())
            {
                GeofenceInitializationData init = geofenceIterator.next();
                if(init != null &&
                   init.getRequestId() != null &&
                   init.getRequestId().equals(geofence.getRequestId()))
                {
                    // Removing through the set rather than the iterator works only because the
                    // method returns at once; another call to next() after this would throw
                    // ConcurrentModificationException.
                    geofenceInitializationDataList.remove(init);
                    return init;
                }
            }
        }

        return null;
    }

    public GeofenceInitializationData removeGeofence(final String requestId)
    {
        // Same search by a plain id string. With the argument on the left of equals, entries whose
        // id is null simply do not match.
        if(requestId != null)
        {

            Iterator<GeofenceInitializationData> geofenceIterator =
                getGeofencesInitializationData().iterator();

            while(geofenceIterator.hasNext())
            {
                GeofenceInitializationData init = geofenceIterator.next();
                if(requestId.equals(init.getRequestId()))
                {
                    geofenceInitializationDataList.remove(init);
                    return init;
                }
            }
        }

        return null;
    }

    public List<GeofenceInitializationData> removeAllExpiredGeofences()
    {
        // Expired entries are collected first and removed after the loop, because removing from
        // the HashSet inside the for-each would throw ConcurrentModificationException. The
        // returned list holds the removed entries and is empty when none expired.
        List<GeofenceInitializationData> expiredGeofenceInitializationDataList =
            new ArrayList<GeofenceInitializationData>();

        for(GeofenceInitializationData geofence : getGeofencesInitializationData())
        {
            if(geofence.isExpired())
            {
                expiredGeofenceInitializationDataList.add(geofence);
            }
        }

        getGeofencesInitializationData().removeAll(expiredGeofenceInitializationDataList);

        return expiredGeofenceInitializationDataList;
    }

    /**
     * Implements Geofence, so a stored entry can be passed wherever a Geofence is expected,
     * including removeGeofence(Geofence).
     */
    public static class GeofenceInitializationData implements Geofence
    {
        public static final long GEOFENCE_FASTEST_INTERVAL_MILLIS   = 1000L * 10L;
        public static final long GEOFENCE_INTERVAL_MILLIS           = 1000L * 15L;

        /**
         * This is the length of time that the Geofence is available for a customer.
         */
        public static final long GEOFENCE_DURATION                  = 3 * 60 * 60 * 1000; // 3 hours in millis

        /**
         * This is the length of time a customer has to be within the {@link #radiusInMeters} of a
         * restaurant before they "arrive" or "enter" the geofence
         */
        public static final Long GEOFENCE_IDLE_TIME =   1000L * 30L;

        /**
         * Marks an unset coordinate, radius or expiry. For expirationMillis it means the entry
         * never expires in isExpired.
         */
        public static final int NO_VALUE = -1;

        /**
         * Bit flags OR'ed together so a built geofence reports dwell, enter and exit transitions.
         */
        public static final int TRIGGERING_GEOFENCE_TRANSITIONS = Geofence.GEOFENCE_TRANSITION_DWELL |
                                                                  Geofence.GEOFENCE_TRANSITION_ENTER |
                                                                  Geofence.GEOFENCE_TRANSITION_EXIT;


        private String  requestId       = null;
        private double  lat             = NO_VALUE;
        private double  lon             = NO_VALUE;
        private int     radiusInMeters  = NO_VALUE;
        /**
         * isExpired compares this with the current epoch time in milliseconds, so it holds an
         * absolute time, not a duration.
         */
        private long    expirationMillis= NO_VALUE;

        /**
         * Leaves the id null and every numeric field at NO_VALUE, so an entry built this way never
         * counts as expired until setExpirationMillis gives it a time.
         */
        public GeofenceInitializationData()
        {

        }

        public GeofenceInitializationData(final String requestId,
                                          final double lat,
                                          final double lon,
                                          final int radiusInMeters,
                                          final long expirationMillis)
        {
            this.requestId          = requestId;
            this.lat                = lat;
            this.lon                = lon;
            this.radiusInMeters     = radiusInMeters;
            this.expirationMillis   = expirationMillis;
        }

        @Override
        public String getRequestId()
        {
            return requestId;
        }

        public void setRequestId(final String requestId)
        {
            this.requestId = requestId;
        }

        public double getLat()
        {
            return lat;
        }

        public void setLat(final double lat)
        {
            this.lat = lat;
        }

        public double getLon()
        {
            return lon;
        }

        public void setLon(final double lon)
        {
            this.lon = lon;
        }

        public int getRadiusInMeters()
        {
            return radiusInMeters;
        }

        public void setRadiusInMeters(final int radiusInMeters)
        {
            this.radiusInMeters = radiusInMeters;
        }

        public long getExpirationMillis()
        {
            return expirationMillis;
        }

        public void setExpirationMillis(final long expirationMillis)
        {
            this.expirationMillis = expirationMillis;
        }

        public boolean isExpired()
        {
            // Example: an expiry of 1000 ms is long past, so the entry is expired, and an expiry
            // equal to the current time also counts. -1 never does.
            return NO_VALUE != getExpirationMillis()
                     && getExpirationMillis() <= new Date().getTime();
        }

        @Override
        public String toString()
        {
            // Gson writes every field, including centre, radius and expiry, so the string shows
            // the whole entry as JSON.
            return new Gson().toJson(this);
        }

        @Override
        public boolean equals(final Object o)
        {
            if (this == o) return true;
            if (!(o instanceof GeofenceInitializationData)) return false;

            GeofenceInitializationData that = (GeofenceInitializationData) o;

            // Only requestId takes part, so entries with the same id but different centres are
            // equal, and two entries with null ids are equal too.
            if (requestId != null ?
                !requestId.equals(that.requestId) :
                that.requestId != null)
                return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            // Matches equals: the id's hash, or 0 for a null id.
            return requestId != null ? requestId.hashCode() : 0;
        }


    }
}
