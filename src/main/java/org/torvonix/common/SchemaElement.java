package org.torvonix.common;

/**
 * One attribute of a service definition as Schema holds it.
 */
public class SchemaElement
{
  protected String attribName_;
  protected char attribTypeCode_;
  protected String attribDerivedType_;
  protected boolean attribOptional_;

  /**
   * @param attribName "namespaceURI$name"
   * @param attribTypeCode the SimpleType code of the attribute's type
   * @param attribDerivedType the local part of the type as the schema writes it
   * @param attribOptional true for minOccurs="0"
   */
  public SchemaElement(String attribName, char attribTypeCode, String attribDerivedType, boolean attribOptional)
  {
    attribName_ = attribName;
    attribTypeCode_ = attribTypeCode;
    attribDerivedType_ = attribDerivedType;
    attribOptional_ = attribOptional;
  }

  public String getAttribName()
  {
    return attribName_;
  }

  public char getAttribTypeCode()
  {
    return attribTypeCode_;
  }

  public String getAttribDerivedType()
  {
    return attribDerivedType_;
  }

  public boolean getAttribOptional()
  {
    return attribOptional_;
  }
}
