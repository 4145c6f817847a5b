package org.torvonix.common;

/**
 * The header of an IPDR document as IPDRDocReader reads it.
 */
public class IPDRHeader
{
  protected String[] serviceDefinitionURIs_ = new String[0];
  protected NameSpaceInfo[] otherNameSpaces_ = new NameSpaceInfo[0];
  protected String defaultNameSpaceURI_;

  public String[] getServiceDefinitionURIs()
  {
    return serviceDefinitionURIs_;
  }

  public NameSpaceInfo[] getOtherNameSpaces()
  {
    return otherNameSpaces_;
  }

  public String getDefaultNameSpaceURI()
  {
    return defaultNameSpaceURI_;
  }
}
