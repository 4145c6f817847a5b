package org.torvonix.common;

/**
 * The layout of one kind of IPDR record: the service type name and its attribute types, in order.
 */
public class FNFType extends OpenType
{
  protected OpenType[] typeList_;

  public FNFType(String name, OpenType[] typeList, String description)
  {
    name_ = name;
    typeList_ = typeList;
    description_ = description;
  }

  public OpenType[] getTypeList()
  {
    return typeList_;
  }

  /**
   * A record layout is composite; no attribute value carries this code.
   */
  public char getTypeCode()
  {
    return 'C';
  }

  /**
   * Returns a descriptor element with the type's name around the field elements of its attributes.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer("<descriptor name=\"" + getName() + "\">");
    for (int i = 0; i < typeList_.length; i++)
    {
      buf.append(typeList_[i].toString());
    }
    return buf.append("</descriptor>").toString();
  }
}
