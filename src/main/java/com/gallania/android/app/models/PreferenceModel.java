/*
 * Models user preference settings as pairs of a category (PREF_TYPE) and a value (DESC_TYPE). Both
 * are parsed from strings without regard to case, with UNKNOWN as the fallback. Container keeps
 * one model per category in a map seeded with defaults; setPreferences overlays incoming models
 * onto those defaults, and getPreferences or getPreferences1 read them back out. PrefDeserializer
 * is attached to PREF_TYPE, so JSON category strings go through fromString instead of Jackson's
 * exact-name enum matching.
 */
package com.gallania.android.app.models;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class PreferenceModel {

    /**
     * Labels line up by index with the first four DESC_TYPE constants: commTypes[1] is "Email" and
     * fromOrdinal(1) is EMAIL, and index 3 pairs "Neither" with NEITHER.
     */
    public static final String[] commTypes = new String[]{"Email & Notifications", "Email", "Notification", "Neither"};

    @JsonDeserialize(using = PrefDeserializer.class)
    public enum PREF_TYPE {
        EMAILPREFERENCE,
        PUSHPREFERENCE,
        DISPLAYSTORE,
        SWEEPSTAKESPREFERENCE,
        COMMUNICATIONPREFERENCE,
        SWEEPSTAKES,
        COMMUNICATIONS,
        UNKNOWN;

        /**
         * Compares the input against each constant name ignoring case, so "pushpreference" gives
         * PUSHPREFERENCE. Null, empty or unmatched input gives UNKNOWN rather than throwing as
         * valueOf would.
         */
        public static PREF_TYPE fromString(String name) {
            if (!TextUtils.isEmpty(name)) {
                for (PREF_TYPE type : values()) {
                    if (type.name().equalsIgnoreCase(name)) {
                        return type;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    public enum DESC_TYPE {
        BOTH, EMAIL, PUSH, NEITHER, YES, NO, UNKNOWN;

        /**
         * Same case-insensitive lookup as PREF_TYPE.fromString: "yes" gives YES, and "maybe" gives
         * UNKNOWN.
         */
        public static DESC_TYPE fromString(String name) {
            if (!TextUtils.isEmpty(name)) {
                for (DESC_TYPE type : values()) {
                    if (type.name().equalsIgnoreCase(name)) {
                        return type;
                    }
                }
            }
            return UNKNOWN;

        }

        @NonNull
        public static DESC_TYPE fromOrdinal(int prefId) {
            // Indexes by declaration order: 0 is BOTH, 3 is NEITHER and 6 is UNKNOWN itself.
            // Negative values, or 7 and above, also return UNKNOWN, so the result is never null.
            return (prefId >= 0 && prefId < values().length) ? values()[prefId] : UNKNOWN;
        }
    }

    /**
     * Public so Jackson fills it directly; the enum's annotation routes its JSON value through
     * PrefDeserializer.
     */
    public PREF_TYPE preferenceCategory;
    /**
     * Kept as an enum but exposed to JSON as a string through getDescription and setDescription;
     * Jackson ignores the typed pair below.
     */
    private DESC_TYPE description;

    /**
     * Used for JSON mapping; description stays null until a setter runs.
     */
    public PreferenceModel() {
    }

    public PreferenceModel(String prefType, String desc) {
        this(PREF_TYPE.fromString(prefType), DESC_TYPE.fromString(desc));
    }

    public PreferenceModel(PREF_TYPE prefType, DESC_TYPE desc) {
        this.preferenceCategory = prefType;
        this.description = desc;
        // Communication categories hold channel values such as EMAIL or BOTH, not YES or NO. This
        // check runs only in this constructor; the setters do not apply it.
        if ((description == DESC_TYPE.YES || description == DESC_TYPE.NO)
                && (preferenceCategory == PREF_TYPE.COMMUNICATIONPREFERENCE || preferenceCategory == PREF_TYPE.COMMUNICATIONS)) {
            throw new UnsupportedOperationException("Communication Preference cant be yes/no");
        }
    }

    public PreferenceModel(String prefType, DESC_TYPE desc) {
        this(PREF_TYPE.fromString(prefType), desc);
    }

    public String getDescription() {
        return description.name();
    }

    public void setDescription(String desc) {
        // An unrecognized string is stored as UNKNOWN instead of failing deserialization.
        this.description = DESC_TYPE.fromString(desc);
    }

    // typed accessors for the description;
    // it needs to be ignored during serialization/deserialization progress though
    @JsonIgnore
    public DESC_TYPE getDescription1() {
        return description;
    }

    @JsonIgnore
    public void setDescription1(DESC_TYPE desc) {
        this.description = desc;
    }

    /**
     *  Container Class for dealing with deserialization of json.
     */
    public static class Container {

        @JsonIgnore
        public HashMap<PREF_TYPE, PreferenceModel> prefMap = new HashMap<>();

        public Container() {
            // Seeds defaults so the five fixed categories exist even when none are received: four
            // are set to NO and the communication category is set to EMAIL.
            prefMap.put(PREF_TYPE.DISPLAYSTORE, new PreferenceModel(PREF_TYPE.DISPLAYSTORE.name(), DESC_TYPE.NO));
            prefMap.put(PREF_TYPE.EMAILPREFERENCE, new PreferenceModel(PREF_TYPE.EMAILPREFERENCE.name(), DESC_TYPE.NO));
            prefMap.put(PREF_TYPE.PUSHPREFERENCE, new PreferenceModel(PREF_TYPE.PUSHPREFERENCE.name(), DESC_TYPE.NO));
            prefMap.put(PREF_TYPE.SWEEPSTAKESPREFERENCE, new PreferenceModel(PREF_TYPE.SWEEPSTAKESPREFERENCE.name(), DESC_TYPE.NO));
            prefMap.put(PREF_TYPE.COMMUNICATIONPREFERENCE, new PreferenceModel(PREF_TYPE.COMMUNICATIONPREFERENCE.name(), DESC_TYPE.EMAIL));
        }

        @JsonIgnore
        public Collection<PreferenceModel> getPreferences1() {

            // Builds the list in a fixed order: the five seeded categories first, then SWEEPSTAKES
            // and COMMUNICATIONS only if setPreferences stored them.
            Collection<PreferenceModel> prefList = new ArrayList<>();

            // fixed preferences, always included
            prefList.add(prefMap.get(PREF_TYPE.DISPLAYSTORE));
            prefList.add(prefMap.get(PREF_TYPE.EMAILPREFERENCE));
            prefList.add(prefMap.get(PREF_TYPE.PUSHPREFERENCE));
            prefList.add(prefMap.get(PREF_TYPE.SWEEPSTAKESPREFERENCE));
            prefList.add(prefMap.get(PREF_TYPE.COMMUNICATIONPREFERENCE));

            // optional preferences, added only when present
            if (prefMap.get(PREF_TYPE.SWEEPSTAKES) != null) {
                prefList.add(prefMap.get(PREF_TYPE.SWEEPSTAKES));
            }

            if (prefMap.get(PREF_TYPE.COMMUNICATIONS) != null) {
                prefList.add(prefMap.get(PREF_TYPE.COMMUNICATIONS));
            }

            return prefList;
        }

        public Collection<PreferenceModel> getPreferences() {
            // Returns the map's values view in HashMap order, not the fixed order of
            // getPreferences1, and includes every stored category.
            return prefMap.values();
        }

        public void setPreferences(ArrayList<PreferenceModel> list) {
            if (list != null) {
                for (PreferenceModel model : list) {
                    // UNKNOWN models are dropped, so unrecognized categories never enter the map.
                    // A later model with the same category replaces an earlier one or a seeded
                    // default.
                    if (!PREF_TYPE.UNKNOWN.equals(model.preferenceCategory)) {
                        prefMap.put(model.preferenceCategory, model);
                    }
                }
            }
        }
    }

    public static class PrefDeserializer extends StdDeserializer<PREF_TYPE> {

        private static final long serialVersionUID = 1L;

        public PrefDeserializer() {
            super(PREF_TYPE.class);
        }

        @Override
        public PREF_TYPE deserialize(JsonParser parser, DeserializationContext context) {
            // Falls back to "unknown" when reading fails, which fromString maps to UNKNOWN, so a
            // bad token does not abort reading the whole object.
            String name = "unknown";
            try {
                name = parser.getValueAsString().toUpperCase();
            } catch (JsonParseException e) {
                e.printStackTrace();
                // TODO add logging in this case
            } catch (IOException e) {
                e.printStackTrace();
                // TODO add logging in this case
            }
            return PREF_TYPE.fromString(name);
        }
    }

}
