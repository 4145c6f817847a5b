package org.torvonix.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX content handler that Descriptor parses service definitions (XSD) with. It gathers, for each
 * element of the schema's complexType, the triple "targetNamespace$name", the type as written and
 * whether it is optional (minOccurs="0").
 *
 * The prefix declarations and schema locations gather over every file a Descriptor parses, so the
 * files a service definition extends add theirs; the service type is the first complexType's name.
 */
public class DescriptorHandler extends DefaultHandler
{
  protected ArrayList schemaLocation_ = new ArrayList();
  protected ArrayList uriStorage_ = new ArrayList();
  protected String extensionBase_ = "";
  protected String nameSpaceURI_;
  protected String servType_;
  protected ArrayList triples_;
  protected int complexTypeDepth_;
  protected Locator locator_;

  public void setDocumentLocator(Locator locator)
  {
    locator_ = locator;
  }

  public void startDocument()
  {
    triples_ = new ArrayList();
    complexTypeDepth_ = 0;
  }

  public void startPrefixMapping(String prefix, String uri)
  {
    uriStorage_.add(new NameSpaceInfo(uri, prefix));
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    if (localName.equals("schema"))
    {
      nameSpaceURI_ = attributes.getValue("targetNamespace");
    }
    else if (localName.equals("complexType"))
    {
      if (servType_ == null)
        servType_ = attributes.getValue("name");
      complexTypeDepth_++;
    }
    else if (localName.equals("extension"))
    {
      extensionBase_ = attributes.getValue("base");
    }
    else if ((localName.equals("import") || localName.equals("include")) && attributes.getValue("schemaLocation") != null)
    {
      schemaLocation_.add(resolve(attributes.getValue("schemaLocation")));
    }
    else if (localName.equals("element") && complexTypeDepth_ > 0 && attributes.getValue("name") != null)
    {
      triples_.add(nameSpaceURI_ + "$" + attributes.getValue("name"));
      triples_.add(attributes.getValue("type"));
      triples_.add(Boolean.valueOf("0".equals(attributes.getValue("minOccurs"))));
    }
  }

  public void endElement(String uri, String localName, String qName)
  {
    if (localName.equals("complexType"))
      complexTypeDepth_--;
  }

  /**
   * A schema location is relative to the schema that names it.
   */
  protected String resolve(String location)
  {
    try
    {
      return new URL(new URL(locator_.getSystemId()), location).toString();
    }
    catch (MalformedURLException e)
    {
      return location;
    }
  }

  public ArrayList getSchemaLocation()
  {
    return schemaLocation_;
  }

  public String getExtensionBase()
  {
    return extensionBase_;
  }

  /**
   * @return NameSpaceInfo for each prefix declaration, with "" as the default namespace's ID
   */
  public ArrayList getURIStorage()
  {
    return uriStorage_;
  }

  /**
   * @return the target namespace of the schema parsed last
   */
  public String getNameSpaceURI()
  {
    return nameSpaceURI_;
  }
}
