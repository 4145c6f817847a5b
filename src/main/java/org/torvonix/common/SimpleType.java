package org.torvonix.common;

/**
 * This class is used for primitive data types.
 * It is derived from OpenType.
 *
 **/
public class SimpleType extends OpenType
{
  /**
   * Prefix for base type descriptions. For example, the Long base type gets "a value of type
   * java.lang.Long".
   */
  public static String DESCRIPTION = "a value of type ";

  public final static String DOUBLE = "java.lang.Double";
  public final static String FLOAT  = "java.lang.Float";
  public final static String INTEGER= "java.lang.Integer";
  public final static String LONG   = "java.lang.Long";
  public final static String STRING = "java.lang.String";
  public final static String BYTE_ARRAY = "byte[]";
  /**
   * Unlike the names above, the two unsigned names are not Java class names.
   */
  public final static String UNSIGNED_INTEGER = "unsignedInt";
  public final static String UNSIGNED_LONG = "unsignedLong";

  //shared base type instances
  protected static SimpleType doubleInstance_;
  protected static SimpleType floatInstance_;
  protected static SimpleType integerInstance_;
  protected static SimpleType longInstance_;
  protected static SimpleType byteArrayInstance_;
  protected static SimpleType stringInstance_;
  protected static SimpleType unsignedIntInstance_;
  protected static SimpleType unsignedLongInstance_;

 //base type and type code of this type
  protected OpenType type_;
  /**
   * Derived types copy this code from their base, so every type built on the Long base carries
   * 'J'.
   */
  protected char typeCode_;

 /**
  * Constructor: constructs a base SimpleType instance whose type_ is itself.
  * @param    name  the type name. one of its possible values: DOUBLE, FLOAT, INTEGER, LONG, BYTE_ARRAY, STRING, UNSIGNED_INTEGER, UNSIGNED_LONG
  * @param    typeCode the type data characteristic used by Schema.
  *
  **/
  protected SimpleType(String name, char typeCode)
  {
    name_ = name;
    description_ = DESCRIPTION + name;
    // A base type is its own type_, so getType().getName() on a base returns its own name.
    type_ = this;
    typeCode_ = typeCode;
    // derivedType_ holds the type code as a one-character string; 'J' becomes "J".
    derivedType_ = String.valueOf(typeCode_);
  }

 /**
  * Constructor: constructs a derived SimpleType instance based on the given type.
  * @param    name  the derived type name
  * @param    type  the base type
  * @param    description  the type description.
  *
  **/
  protected SimpleType(String name, SimpleType type, String description)
  {
    name_ = name;
    type_ = type;
    description_ = description;
    // The code comes from the base type and is never chosen by the caller.
    typeCode_ = type.typeCode_;
    derivedType_ = String.valueOf(typeCode_);
  }

 /**
  * Create/get a SimpleType instance of java.lang.Double.
  *
  **/
  public static SimpleType getDoubleInstance()
  {
    // The base instance is created on the first call and the same instance is returned afterwards.
    // The same pattern applies to every get...Instance method below.
    if (doubleInstance_ == null)
    {
      doubleInstance_ = new SimpleType(DOUBLE, 'D');
    }
    return doubleInstance_;
  }

 /**
  * Create/get a SimpleType instance of java.lang.Float.
  *
  **/
  public static SimpleType getFloatInstance()
  {
    if (floatInstance_ == null)
    {
      floatInstance_ = new SimpleType(FLOAT, 'F');
    }
    return floatInstance_;
  }

 /**
  * Create/get a SimpleType instance of java.lang.Integer.
  *
  **/
  public static SimpleType getIntegerInstance()
  {
    if (integerInstance_ == null)
    {
      integerInstance_ = new SimpleType(INTEGER, 'I');
    }
    return integerInstance_;
  }

 /**
  * Create/get a SimpleType instance of java.lang.Long.
  *
  **/
  public static SimpleType getLongInstance()
  {
    if (longInstance_ == null)
    {
      longInstance_ = new SimpleType(LONG, 'J');
    }
    return longInstance_;
  }

 /**
  *
  * Create/get a SimpleType instance of unsignedLong.
  *
  **/
  public static SimpleType getUnsignedLongInstance()
  {
    if (unsignedLongInstance_ == null)
    {
      unsignedLongInstance_ = new SimpleType(UNSIGNED_LONG, 'K');
    }
    return unsignedLongInstance_;
  }


 /**
  * Create/get a SimpleType instance of byte[].
  *
  **/
  public static SimpleType getByteArrayInstance()
  {
    if (byteArrayInstance_ == null)
    {
      byteArrayInstance_ = new SimpleType(BYTE_ARRAY, 'A');
    }
    return byteArrayInstance_;
  }

 /**
  * Create/get a SimpleType instance of java.lang.String.
  *
  **/
  public static SimpleType getStringInstance()
  {
    if (stringInstance_ == null)
    {
      stringInstance_ = new SimpleType(STRING, 'X');
    }
    return stringInstance_;
  }

  /**
  * Create/get a SimpleType instance of unsignedInt.
  *
  **/
  public static SimpleType getUnsignedIntInstance()
  {
    if (unsignedIntInstance_ == null)
    {
      unsignedIntInstance_ = new SimpleType(UNSIGNED_INTEGER, 'U');
    }
    return unsignedIntInstance_;
  }

 /**
  * Create a derived SimpleType instance of java.lang.Double.
  *
  **/
  public static SimpleType createDoubleSimpleType(String name, String description)
  {
    // All derived types of one kind share a single base instance, created on first use if needed.
    return new SimpleType(name, getDoubleInstance(), description);
  }

 /**
  * Create a derived SimpleType instance of java.lang.Float.
  *
  **/
  public static SimpleType createFloatSimpleType(String name, String description)
  {
    return new SimpleType(name, getFloatInstance(), description);
  }

 /**
  * Create a derived SimpleType instance of java.lang.Integer.
  *
  **/
  public static SimpleType createIntegerSimpleType(String name, String description)
  {
    return new SimpleType(name, getIntegerInstance(), description);
  }

 /**
  * Create a derived SimpleType instance of java.lang.Long.
  *
  **/
  public static SimpleType createLongSimpleType(String name, String description)
  {
    return new SimpleType(name, getLongInstance(), description);
  }

 /**
  * Create a derived SimpleType instance of unsignedLong.
  *
  **/
  public static SimpleType createUnsignedLongSimpleType(String name, String description)
  {
    return new SimpleType(name, getUnsignedLongInstance(), description);
  }


 /**
  * Create a derived SimpleType instance of unsignedInt.
  *
  **/
  public static SimpleType createUnsignedIntSimpleType(String name, String description)
  {
    return new SimpleType(name, getUnsignedIntInstance(), description);
  }

 /**
  * Create a derived SimpleType instance of byte[].
  *
  **/
  public static SimpleType createByteArraySimpleType(String name, String description)
  {
    return new SimpleType(name, getByteArrayInstance(), description);
  }

 /**
  * Create a derived SimpleType instance of java.lang.String.
  *
  **/
  public static SimpleType createStringSimpleType(String name, String description)
  {
    return new SimpleType(name, getStringInstance(), description);
  }

 /**
  * Get type_ value.
  *
  **/
  public OpenType getType()
  {
    return type_;
  }

  /**
  * Get typecode value.
  *
  **/
  public char getTypeCode()
  {
    // For a derived type this is the code of its base type.
    return typeCode_;
  }

  /**
   * Returns a field element string with this type's name and its base type name.
   *
   **/
  public String toString()
  {
    // For a type named "x" derived from Long this gives <field name="x" type="java.lang.Long" />.
    // For a base type both names are the same.
    return "<field name=\"" + getName() + "\" type=\"" + getType().getName() + "\" />";
  }

}
