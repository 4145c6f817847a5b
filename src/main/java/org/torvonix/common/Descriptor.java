package org.torvonix.common;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.torvonix.utils.ErrorMessage;
import org.torvonix.utils.IPDRException;
import org.xml.sax.SAXException;

/**
 * Reads service definitions (XSD) and builds the types of their attributes.
 */
public class Descriptor
{
  /**
   * Local parts of the schema types, and at the same position in TYPE_CODES the SimpleType code
   * each one is read as.
   */
  protected static final String[] TYPE_NAMES = {"int", "integer", "unsignedInt", "long", "unsignedLong",
      "float", "double", "string", "hexBinary", "base64Binary", "dateTime", "dateTimeMsec", "ipV4Addr",
      "ipV6Addr", "UUID"};
  protected static final String TYPE_CODES = "IIUJKFDXAAIJUAA";

  protected DescriptorHandler handler_ = new DescriptorHandler();

  /**
   * Parses one schema file.
   * @param uri path or URI of the schema
   * @return a new list with three entries for each attribute: "targetNamespace$name", the type
   * as written and Boolean optional
   */
  public ArrayList parseSchema(String uri) throws IOException, SAXException
  {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    try
    {
      factory.newSAXParser().parse(uri, handler_);
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
    return handler_.triples_;
  }

  /**
   * Parses a service definition and, where its extension base is not ipdr:IPDRType, the schemas
   * it names, as the tools do.
   */
  ArrayList parseServiceDefinition(String uri) throws IOException, SAXException
  {
    ArrayList triples = parseSchema(uri);
    ArrayList location = handler_.getSchemaLocation();
    for (int i = 0; i < location.size(); i++)
    {
      if (!handler_.getExtensionBase().equalsIgnoreCase("ipdr:IPDRType"))
        triples.addAll(parseSchema(location.get(i).toString()));
    }
    return triples;
  }

  public String getServType()
  {
    return handler_.servType_;
  }

  public String getTargetNameSpace()
  {
    return handler_.getNameSpaceURI();
  }

  public DescriptorHandler getContentHandler()
  {
    return handler_;
  }

  /**
   * Creates one SimpleType for each triple of the list, named by its first entry and typed by its
   * second.
   */
  public OpenType[] createOpenTypes(ArrayList triples) throws IPDRException
  {
    OpenType[] types = new OpenType[triples.size() / 3];
    for (int i = 0; i < types.length; i++)
    {
      String type = (String) triples.get(3 * i + 1);
      types[i] = createSimpleType((String) triples.get(3 * i), typeCode(type), type);
    }
    return types;
  }

  /**
   * Builds the descriptor of the service type: its mandatory attributes and the selected optional
   * ones, in schema order. A selected name that is mandatory, or that the schema lacks, is added
   * to IPDRDocWriter.errorList_.
   */
  public FNFType generateDescriptor(String uri, String[] selectedOptional)
      throws IPDRException, IOException, SAXException
  {
    ArrayList triples;
    try
    {
      triples = parseServiceDefinition(uri);
    }
    catch (IOException e)
    {
      throw new IPDRException(IPDRException.IPDR_FILE_NOT_EXIST, 0, "generateDescriptor");
    }
    ArrayList localNames = new ArrayList();
    for (int i = 0; i < triples.size(); i += 3)
    {
      String name = (String) triples.get(i);
      localNames.add(name.substring(name.indexOf("$") + 1));
    }
    ArrayList selected = new ArrayList();
    for (int i = 0; i < selectedOptional.length; i++)
    {
      int pos = localNames.indexOf(selectedOptional[i]);
      if (pos == -1)
        IPDRDocWriter.errorList_.add(new ErrorMessage(ErrorMessage.IPDR_NO_SUCH_ATTRIBUTE_IN_SCHEMA, 0,
            "generateDescriptor : attribute " + selectedOptional[i]));
      else if (!((Boolean) triples.get(3 * pos + 2)).booleanValue())
        IPDRDocWriter.errorList_.add(new ErrorMessage(ErrorMessage.IPDR_MANDATORY_PRST_IN_OPT_ARRAY, 0,
            "generateDescriptor : attribute " + selectedOptional[i]));
      else
        selected.add(selectedOptional[i]);
    }
    ArrayList kept = new ArrayList();
    for (int i = 0; i < triples.size(); i += 3)
    {
      if (!((Boolean) triples.get(i + 2)).booleanValue() || selected.contains(localNames.get(i / 3)))
      {
        kept.add(prefixedName((String) triples.get(i)));
        kept.add(triples.get(i + 1));
        kept.add(triples.get(i + 2));
      }
    }
    return new FNFType(getServType(), createOpenTypes(kept), "");
  }

  /**
   * "uri$name" becomes "ID:name" where the schema declares an ID other than "" and "ipdr" for the
   * URI (the last one wins), else "name"; the tools name attributes the same way.
   */
  protected String prefixedName(String name)
  {
    int dollarPos = name.indexOf("$");
    String id = "";
    ArrayList nameSpaces = handler_.getURIStorage();
    for (int j = 0; j < nameSpaces.size(); j++)
    {
      NameSpaceInfo info = (NameSpaceInfo) nameSpaces.get(j);
      if (!info.getnameSpaceID().equals("") && !info.getnameSpaceID().equals("ipdr")
          && info.getnameSpaceURI().equals(name.substring(0, dollarPos)))
        id = info.getnameSpaceID() + ":";
    }
    return id + name.substring(dollarPos + 1);
  }

  /**
   * @return the local part of a type as written: "dateTime" for "ipdr:dateTime"
   */
  static String localPart(String type)
  {
    return type.substring(type.indexOf(":") + 1);
  }

  /**
   * @return the SimpleType code of a schema type
   * @throws IPDRException IPDR_NON_PRIMITIVE_DATA_TYPE for a type outside the table
   */
  static char typeCode(String type) throws IPDRException
  {
    for (int i = 0; type != null && i < TYPE_NAMES.length; i++)
    {
      if (TYPE_NAMES[i].equals(localPart(type)))
        return TYPE_CODES.charAt(i);
    }
    throw new IPDRException(IPDRException.IPDR_NON_PRIMITIVE_DATA_TYPE, 0, "createOpenTypes : " + type);
  }

  static SimpleType createSimpleType(String name, char typeCode, String description) throws IPDRException
  {
    switch (typeCode)
    {
    case 'I':
      return SimpleType.createIntegerSimpleType(name, description);
    case 'U':
      return SimpleType.createUnsignedIntSimpleType(name, description);
    case 'J':
      return SimpleType.createLongSimpleType(name, description);
    case 'K':
      return SimpleType.createUnsignedLongSimpleType(name, description);
    case 'F':
      return SimpleType.createFloatSimpleType(name, description);
    case 'D':
      return SimpleType.createDoubleSimpleType(name, description);
    case 'X':
      return SimpleType.createStringSimpleType(name, description);
    case 'A':
      return SimpleType.createByteArraySimpleType(name, description);
    default:
      throw new IPDRException(IPDRException.IPDR_NON_PRIMITIVE_DATA_TYPE, 0, "createOpenTypes : " + typeCode);
    }
  }
}
