/*
 * Collects string properties and one event, and serializes them as one JSON object. The properties
 * come first, in HashMap order. The event's own JSON follows under the key returned by
 * getEventProperty.
 */
package com.melrino.csp.base;

import com.melrino.csp.CSPBaseEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMessage
{
  private Map<String, String> baseProperties = new HashMap();
  private CSPBaseEvent event;
  
  public void setEvent(CSPBaseEvent event)
  {
    this.event = event;
  }
  
  public void setBaseProperty(String propertyName, String propertyValue)
  {
    this.baseProperties.put(propertyName, propertyValue);
  }
  
  public String serialize()
  {
    StringBuffer jsonMessage = new StringBuffer("{");
    for (String key : this.baseProperties.keySet())
    {
      jsonMessage.append("\"" + CSPBaseEvent.escape(key) + "\":");
      // Each property keeps its trailing comma because the event entry always follows it.
      jsonMessage.append("\"" + CSPBaseEvent.escape(String.valueOf(this.baseProperties.get(key))) + "\",");
    }
    
    // setEvent must have been called first, or this throws NullPointerException.
    String jsonEventMessage = this.event.serialize();
    
    jsonMessage.append("\"" + getEventProperty() + "\":").append(jsonEventMessage).append("}");
    
    return jsonMessage.toString();
  }
  
  public abstract String getEventProperty();
}
