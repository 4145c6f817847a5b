package org.torvonix.common;

/**
 * One IPDR record: a value for each attribute of its FNFType, in the same order.
 */
public class FNFData
{
  protected Object[] values_;
  protected FNFType type_;

  public FNFData(Object[] values, FNFType type)
  {
    values_ = values;
    type_ = type;
  }

  public OpenType getType()
  {
    return type_;
  }

  /**
   * Returns the value of the attribute with this name, or null when the record has none.
   */
  public Object getField(String name)
  {
    OpenType[] types = type_.getTypeList();
    for (int i = 0; i < types.length; i++)
    {
      if (types[i].getName().equals(name))
        return values_[i];
    }
    return null;
  }

  /**
   * Returns a record element with the type's name around a field element for each value; a byte
   * array is shown as the text that its bytes are.
   */
  public String toString()
  {
    OpenType[] types = type_.getTypeList();
    StringBuffer buf = new StringBuffer("<record type=\"" + type_.getName() + "\">");
    for (int i = 0; i < types.length; i++)
    {
      Object value = values_[i] instanceof byte[] ? new String((byte[]) values_[i]) : values_[i];
      buf.append("<field name=\"" + types[i].getName() + "\" value=\"" + value + "\" />");
    }
    return buf.append("</record>").toString();
  }
}
