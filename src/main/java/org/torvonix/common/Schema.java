package org.torvonix.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.torvonix.utils.ErrorMessage;
import org.torvonix.utils.IPDRException;
import org.xml.sax.SAXException;

/**
 * The attributes of a document's service definitions, which SchemaUtil.validateAgainstSchema
 * checks records against.
 */
public class Schema
{
  protected NameSpaceInfo[] otherNameSpaces_ = new NameSpaceInfo[0];
  protected String defaultNameSpaceURI_;
  /** Keys "ServiceType$uri$name" in schema order. */
  protected ArrayList nameSchemaElement_ = new ArrayList();
  /** Key to SchemaElement. */
  protected HashMap schemaLookups_ = new HashMap();

  /**
   * Reads each service definition at once. One that cannot be read is added to
   * IPDRDocWriter.errorList_ and the others are kept.
   */
  public void setSchemaData(NameSpaceInfo[] otherNameSpaces, String[] serviceDefinitionURIs, String defaultNameSpaceURI)
  {
    otherNameSpaces_ = otherNameSpaces;
    defaultNameSpaceURI_ = defaultNameSpaceURI;
    for (int i = 0; i < serviceDefinitionURIs.length; i++)
    {
      try
      {
        Descriptor descriptor = new Descriptor();
        ArrayList triples = descriptor.parseServiceDefinition(serviceDefinitionURIs[i]);
        for (int j = 0; j < triples.size(); j += 3)
        {
          String name = (String) triples.get(j);
          String type = (String) triples.get(j + 1);
          String key = descriptor.getServType() + "$" + name;
          // A service definition named twice adds its attributes once.
          if (!schemaLookups_.containsKey(key))
          {
            nameSchemaElement_.add(key);
            schemaLookups_.put(key, new SchemaElement(name, Descriptor.typeCode(type), Descriptor.localPart(type),
                ((Boolean) triples.get(j + 2)).booleanValue()));
          }
        }
      }
      catch (IOException e)
      {
        IPDRDocWriter.errorList_.add(new ErrorMessage(ErrorMessage.IPDR_NO_SD_FILE, 0, "setSchemaData : " + serviceDefinitionURIs[i]));
      }
      catch (SAXException | IPDRException e)
      {
        IPDRDocWriter.errorList_.add(new ErrorMessage(ErrorMessage.PDR_INVALID_SD_FILE, 0, "setSchemaData : " + serviceDefinitionURIs[i]));
      }
    }
  }

  public ArrayList getNameSchemaElement()
  {
    return nameSchemaElement_;
  }

  public HashMap getSchemaLookups()
  {
    return schemaLookups_;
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
