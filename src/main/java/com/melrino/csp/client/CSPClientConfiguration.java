/*
 * Plain holder for client settings: the message property enum type, a directory, a stream name, an
 * entity id, an access token and an organization id. Every field starts as null, and each setter
 * stores its argument as given, without validation.
 */
package com.melrino.csp.client;

import com.melrino.csp.property.CSPMessageProperty;

import java.io.File;

public class CSPClientConfiguration
{
  /**
   * Expected to be a CSPMessageProperty enum, the same kind of type that CSPMessage's constructor
   * takes.
   */
  private Class<? extends CSPMessageProperty> messageType;
  private File directory;
  /**
   * Separate from CSPClient's own streamName, which is filled from the validation response.
   */
  private String streamName;
  private String entityId;
  private String accessToken;
  private String organizationId;
  
  
  public Class<? extends CSPMessageProperty> getMessageType()
  {
    return this.messageType;
  }
  
  public void setMessageType(Class<? extends CSPMessageProperty> messageType)
  {
    this.messageType = messageType;
  }
  
  public File getDirectory()
  {
    return this.directory;
  }
  
  public void setDirectory(File directory)
  {
    this.directory = directory;
  }
  
  public String getStreamName()
  {
    return this.streamName;
  }
  
  public void setStreamName(String streamName)
  {
    this.streamName = streamName;
  }
  
  public String getEntityId()
  {
    return this.entityId;
  }
  
  public void setEntityId(String entityId)
  {
    this.entityId = entityId;
  }
  
  public String getAccessToken()
  {
    return this.accessToken;
  }
  
  public void setAccessToken(String accessToken)
  {
    this.accessToken = accessToken;
  }

public String getOrganizationID() {
	return organizationId;
}

public void setOrganizationID(String organizationId) {
	this.organizationId = organizationId;
}
}
