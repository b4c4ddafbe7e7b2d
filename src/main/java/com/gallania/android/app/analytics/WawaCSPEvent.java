/*
 * Collects an analytics event's attributes and metrics under name-and-mask keys and renders them
 * as a JSON-style string. The setters store values in two maps and turn null into the text "null".
 * serialize then writes the event type, a timestamp and each map as an object, passing every value
 * through the key's mask class, if any, and then escape.
 */
package com.gallania.android.app.analytics;

import com.melrino.csp.CSPBaseEvent;
import com.melrino.csp.base.BaseAttribute;
import com.melrino.csp.base.BaseMetric;
import com.melrino.csp.mask.FieldValueMask;
import com.melrino.csp.util.DateUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Analytics event holding attributes and metrics, serialized as JSON
 */
public class WawaCSPEvent extends CSPBaseEvent {

  /**
   * Stored in place of a null value so that serialize can call toString on every stored value.
   */
  public static final String NULL = "null";
  String eventType;
  /**
   * Keyed by FieldKey, so a later value for the same field name and mask replaces the earlier one.
   */
  private Map<BaseAttribute, Object> attributes2;
  private Map<BaseMetric, Object> metrics2;

  public WawaCSPEvent(String typeName) {
    this.eventType = typeName;
    this.attributes2 = new HashMap();
    this.metrics2 = new HashMap();
  }

  public WawaCSPEvent(Class<? extends CSPBaseEvent> c) {
    this(c.getSimpleName());
  }

  @Override
  public void setAttribute(BaseAttribute attribute, Object value) {
    // if a null append the string null
    if (value == null) {
      value = NULL;
    }
    // The attribute is copied into a FieldKey, so map equality depends on its name and mask and
    // not on the caller's object.
    this.attributes2.put(new WawaCSPEvent.FieldKey(attribute), value);
  }

  public void setAttribute(String fieldName, Class<? extends FieldValueMask> mask, Object value) {
    // if a null append the string null
    if (value == null) {
      value = NULL;
    }
    this.attributes2.put(new WawaCSPEvent.FieldKey(fieldName, mask), value);
  }

  @Override
  public void setMetric(BaseMetric metric, Object value) {
    // if a null append the string null
    if (value == null) {
      value = NULL;
    }
    this.metrics2.put(new WawaCSPEvent.FieldKey(metric), value);
  }

  public void setMetric(String fieldName, Class<? extends FieldValueMask> mask,
      Object value) {
    // if a null append the string null
    if (value == null) {
      value = NULL;
    }
    this.metrics2.put(new WawaCSPEvent.FieldKey(fieldName, mask), value);
  }

  /**
   * Output has the shape {"eventType":"T","timestamp":"…","attributes": {…},"metrics": {…}}.
   * Entries follow HashMap order, not insertion order.
   */
  @Override
  public String serialize() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("{");
    buffer.append("\"eventType\":\"" + this.getEventType() + "\",");
    buffer.append("\"timestamp\":\"" + DateUtils.getDate() + "\",");
    buffer.append("\"attributes\": {");
    Iterator metricIt = this.attributes2.keySet().iterator();

    Object value;
    while (metricIt.hasNext()) {
      BaseAttribute metric = (BaseAttribute) metricIt.next();
      value = this.attributes2.get(metric);
      value = value.toString();
      // When a mask class is set, a new instance is created for each value. If that fails, the
      // stack trace is printed and the value is written as it was.
      if (metric.getMask() != null) {
        try {
          FieldValueMask e = (FieldValueMask) metric.getMask().newInstance();
          value = e.maskValue((String) value);
        } catch (InstantiationException instantiationException) {
          instantiationException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
          illegalAccessException.printStackTrace();
        }
      }
      buffer.append("\"" + metric.getFieldName() + "\" : \"" + escape(value.toString()) + "\",");
    }
    // Each entry ends with a comma, so the last one is cut here: one attribute a with value x
    // turns {"a" : "x", into {"a" : "x". The size check matters because on an empty map
    // lastIndexOf would find the comma after the timestamp.
    if (this.attributes2.size() > 0) {
      buffer.delete(buffer.lastIndexOf(","), buffer.length());
    }
    buffer.append("},");
    buffer.append("\"metrics\": {");
    metricIt = this.metrics2.keySet().iterator();

    while (metricIt.hasNext()) {
      BaseMetric metric = (BaseMetric) metricIt.next();
      value = this.metrics2.get(metric);
      value = value.toString();
      if (metric.getMask() != null) {
        try {
          FieldValueMask e = (FieldValueMask) metric.getMask().newInstance();
          value = e.maskValue((String) value);
        } catch (InstantiationException instantiationException) {
          instantiationException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
          illegalAccessException.printStackTrace();
        }
      }
      buffer.append("\"" + metric.getFieldName() + "\":\"" + escape(value.toString()) + "\",");
    }
    // Same trailing-comma trim as for attributes. Without the check, an empty metrics map would
    // cut the comma after the attributes object.
    if (this.metrics2.size() > 0) {
      buffer.delete(buffer.lastIndexOf(","), buffer.length());
    }
    buffer.append("}").append("}");
    return buffer.toString();
  }

  @Override
  public String getEventType() {
    return this.eventType;
  }

  @Override
  public String getEventTypeUri() {
    return "http://analytics.example/schema/event/store/" + this.eventType;
  }

  /**
   * Key type for both maps. It implements both field interfaces so serialize can cast map keys to
   * either, and it carries only a field name and an optional mask class.
   */
  static final class FieldKey implements BaseAttribute, BaseMetric {

    String fieldName;
    Class<? extends FieldValueMask> mask;

    FieldKey(String fieldName, Class<? extends FieldValueMask> mask) {
      this.fieldName = fieldName;
      this.mask = mask;
    }

    FieldKey(BaseMetric metric) {
      this.fieldName = metric.getFieldName();
      this.mask = metric.getMask();
    }

    FieldKey(BaseAttribute attribute) {
      this.fieldName = attribute.getFieldName();
      this.mask = attribute.getMask();
    }

    @Override
    public final String getFieldName() {
      return this.fieldName;
    }

    @Override
    public final Class<? extends FieldValueMask> getMask() {
      return this.mask;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof FieldKey)) {
        return false;
      }
      FieldKey other = (FieldKey) o;
      // Keys are equal only if both name and mask match, with null matching null. One name used
      // with two masks gives two entries, and so two output fields with that name.
      return (fieldName == null ? other.fieldName == null : fieldName.equals(other.fieldName))
          && (mask == null ? other.mask == null : mask.equals(other.mask));
    }

    @Override
    public int hashCode() {
      return 31 * (fieldName == null ? 0 : fieldName.hashCode())
          + (mask == null ? 0 : mask.hashCode());
    }
  }
}
