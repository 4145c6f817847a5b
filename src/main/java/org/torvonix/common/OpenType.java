package org.torvonix.common;

/**
 * Base of the IPDR attribute types: SimpleType for a single value and FNFType for a whole record
 * layout.
 */
public abstract class OpenType
{
  protected String name_;
  protected String description_;
  /**
   * The schema's name for the type ("dateTime", "ipV4Addr", ...); until a Schema sets it, the
   * type code as a one-character string.
   */
  protected String derivedType_;

  public String getName()
  {
    return name_;
  }

  public abstract char getTypeCode();

  public String getDerivedType()
  {
    return derivedType_;
  }

  public void setDerivedType(String derivedType)
  {
    derivedType_ = derivedType;
  }
}
