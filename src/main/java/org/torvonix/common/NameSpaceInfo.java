package org.torvonix.common;

/**
 * A namespace URI and the ID (prefix) it is known by; an empty ID stands for the default
 * namespace.
 */
public class NameSpaceInfo
{
  public String nameSpaceURI_;
  protected String nameSpaceID_;

  public NameSpaceInfo(String nameSpaceURI, String nameSpaceID)
  {
    nameSpaceURI_ = nameSpaceURI;
    nameSpaceID_ = nameSpaceID;
  }

  public String getnameSpaceURI()
  {
    return nameSpaceURI_;
  }

  public String getnameSpaceID()
  {
    return nameSpaceID_;
  }
}
