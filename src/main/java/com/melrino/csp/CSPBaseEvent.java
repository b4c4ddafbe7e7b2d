/*
 * Holds an event's attributes and metrics in two maps and turns them into one JSON object string.
 * serialize writes the subclass's event type, a timestamp from DateUtils, then one nested object
 * per map. Each value is converted with String.valueOf, passed through the key's mask class if it
 * has one, escaped, and quoted. BaseMessage also uses escape for its own properties.
 */
package com.melrino.csp;

import com.melrino.csp.base.BaseAttribute;
import com.melrino.csp.base.BaseMetric;
import com.melrino.csp.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class CSPBaseEvent {

    private Map<BaseAttribute, Object> attributes = new HashMap<BaseAttribute, Object>();

    private Map<BaseMetric, Object> metrics = new HashMap<BaseMetric, Object>();


    public Object getAttribute(BaseAttribute attributeKey) {
        return this.attributes.get(attributeKey);
    }


    public void setAttribute(BaseAttribute attributeKey, Object value) {

        // put replaces any earlier value for the same key, and a null value is kept and later
        // written as "null".
        this.attributes.put(attributeKey, value);
    }


    public Object getMetric(BaseMetric metricKey) {
        return this.metrics.get(metricKey);
    }


    public void setMetric(BaseMetric metricKey, Object value) {
        this.metrics.put(metricKey, value);
    }


    public String serialize() {

        StringBuffer jsonEvent = new StringBuffer();

        jsonEvent.append("{");
        jsonEvent.append("\"eventType\":" + "\"" + getEventType() + "\",");
        jsonEvent.append("\"timestamp\":" + "\"" + DateUtils.getDate() + "\",");
        jsonEvent.append("\"attributes\": {");

        // HashMap order, so the key order in the output can differ between events. A null value
        // is written as "null".
        for (BaseAttribute key : this.attributes.keySet()) {
            String attribute = String.valueOf(this.attributes.get(key));

            if (key.getMask() != null) {
                try {
                    // A fresh mask instance is created by reflection for every value, so the mask
                    // class needs an accessible no-argument constructor. If creation fails, the
                    // stack trace is printed and the unmasked value is written.
                    attribute = key.getMask().newInstance().maskValue(attribute);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            // Every value is written as a quoted JSON string, so a numeric metric such as 42
            // arrives as "42".
            jsonEvent.append("" + "\"" + key.getFieldName() + "\" : \"" + escape(attribute.toString()) + "\",");

        }

        // drop the trailing comma of the last attribute
        if (this.attributes.size() > 0)
            jsonEvent.delete(jsonEvent.lastIndexOf(","), jsonEvent.length());

        jsonEvent.append("}" + ",");
        jsonEvent.append("\"metrics\": {");

        for (BaseMetric key : this.metrics.keySet()) {

	        String metric = String.valueOf(this.metrics.get(key));

            if (key.getMask() != null) {
                try {
                    metric = key.getMask().newInstance().maskValue(metric);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            jsonEvent.append("" + "\"" + key.getFieldName() + "\" : \"" + escape(metric.toString()) + "\",");

        }

        // The size guard is needed because lastIndexOf would otherwise find a comma outside this
        // object. With no metrics, it would cut at the comma after the attributes object and
        // delete the opening of "metrics".
        if (this.metrics.size() > 0)
            jsonEvent.delete(jsonEvent.lastIndexOf(","), jsonEvent.length());

        jsonEvent.append("}");

        jsonEvent.append("}");

        return jsonEvent.toString();
    }
    
	public byte[] encrypt() {
		return null;
		
	}

    /**
     * Escapes a value for use inside a quoted JSON string: quotes, backslashes and control
     * characters.
     */
    public static String escape(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Written as the "eventType" field of the serialized event.
     */
    public abstract String getEventType();


    /**
     * CSPMessage.setProperty copies this into the message's "eventTypeUri" property when the event
     * is set.
     */
    public abstract String getEventTypeUri();
}
