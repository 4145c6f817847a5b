/*
 * Reads an IPDR document in the layout that IPDRDocWriter produces. readHeader must run first,
 * because it opens the XDR data stream or the StAX reader over in_ that every later read uses.
 * Each readIPDR call then pulls items until it can return a record, or it stores the document end
 * and returns null from then on. In XDR, descriptor items build up in descriptors_ so that later
 * records can be typed by id. In XML, each record's types come from the optional schema set by
 * setSchema.
 */
package org.torvonix.common;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.torvonix.utils.IPAddrUtil;
import org.torvonix.utils.IPDRException;
import org.torvonix.utils.SchemaUtil;
import org.torvonix.utils.TimeUtil;
import org.torvonix.utils.UUIDUtil;

/**
 * Reads an IPDR document that IPDRDocWriter wrote, in XDR (doc type 1) or XML (doc type 0): the
 * header first, then one record a call up to the document end.
 */
public class IPDRDocReader
{
  /**
   * Only IPDRDocWriter.XDR (1) selects the binary path; any other value is read as XML.
   */
  public int docType_;

  protected InputStream in_;
  protected DataInputStream xdr_;
  protected XMLStreamReader xml_;
  protected IPDRHeader header_ = new IPDRHeader();
  protected Schema schema_;
  /**
   * Stays null until the end item is read; once it is set, readIPDR returns null without touching
   * the stream.
   */
  protected IPDRDocEnd docEnd_;
  /**
   * Counts the records returned so far, and is also reported as the position in exceptions.
   */
  protected int ipdrCount_ = 0;
  /** XDR descriptor id to the FNFType of its records. */
  protected HashMap descriptors_ = new HashMap();

  public IPDRDocReader(InputStream in, int docType)
  {
    in_ = in;
    docType_ = docType;
  }

  public void readHeader() throws IPDRException, IOException
  {
    if (docType_ == IPDRDocWriter.XDR)
    {
      xdr_ = new DataInputStream(new BufferedInputStream(in_));
      try
      {
        // The first int must be the VERSION (3) that writeHeader writes.
        if (xdr_.readInt() != IPDRDocWriter.VERSION)
          throw new IPDRException(IPDRException.IPDR_INVALID_FILE, 0, "readHeader");
        // The recorder info, the creation time and the docId are read only to move past them.
        readString(); // recorder info
        xdr_.readLong(); // creation time
        header_.defaultNameSpaceURI_ = readString();
        // A negative count from the file raises NegativeArraySizeException, which is reported
        // below as an invalid file.
        header_.otherNameSpaces_ = new NameSpaceInfo[xdr_.readInt()];
        for (int i = 0; i < header_.otherNameSpaces_.length; i++)
        {
          // The writer puts the ID before the URI, while NameSpaceInfo takes the URI first.
          String id = readString();
          header_.otherNameSpaces_[i] = new NameSpaceInfo(readString(), id);
        }
        header_.serviceDefinitionURIs_ = new String[xdr_.readInt()];
        for (int i = 0; i < header_.serviceDefinitionURIs_.length; i++)
          header_.serviceDefinitionURIs_[i] = readString();
        // The docId is exactly UUID_SIZE bytes with no length prefix.
        xdr_.readFully(new byte[UUIDUtil.UUID_SIZE]); // docId
      }
      catch (EOFException | NegativeArraySizeException e)
      {
        throw new IPDRException(IPDRException.IPDR_INVALID_FILE, 0, "readHeader");
      }
      return;
    }
    try
    {
      // nextTag skips the prolog and whitespace, stopping at the root start tag.
      xml_ = XMLInputFactory.newInstance().createXMLStreamReader(in_);
      xml_.nextTag();
      if (!xml_.getLocalName().equals("IPDRDoc"))
        throw new IPDRException(IPDRException.IPDR_MISMATCH_XML_TAGS, 0, "readHeader");
      ArrayList others = new ArrayList();
      // The default namespace goes to the header, the xsi declaration is dropped because the
      // writer always adds it, and the other prefixes are kept.
      for (int i = 0; i < xml_.getNamespaceCount(); i++)
      {
        String prefix = xml_.getNamespacePrefix(i);
        if (prefix == null || prefix.equals(""))
          header_.defaultNameSpaceURI_ = xml_.getNamespaceURI(i);
        else if (!xml_.getNamespaceURI(i).equals(IPDRDocWriter.XSI))
          others.add(new NameSpaceInfo(xml_.getNamespaceURI(i), prefix));
      }
      header_.otherNameSpaces_ = (NameSpaceInfo[]) others.toArray(new NameSpaceInfo[0]);
      String locations = xml_.getAttributeValue(IPDRDocWriter.XSI, "schemaLocation");
      // For "urn:a s1.xsd urn:b s2.xsd" there are four tokens, giving the URIs s1.xsd and s2.xsd;
      // an odd trailing token is lost to the integer division.
      String[] tokens = locations == null || locations.trim().equals("") ? new String[0] : locations.trim().split("\\s+");
      // The tokens pair a namespace with a service definition URI.
      header_.serviceDefinitionURIs_ = new String[tokens.length / 2];
      for (int i = 0; i < header_.serviceDefinitionURIs_.length; i++)
        header_.serviceDefinitionURIs_[i] = tokens[2 * i + 1];
    }
    catch (XMLStreamException e)
    {
      throw new IPDRException(IPDRException.IPDR_PARSING_ERROR, 0, "readHeader");
    }
  }

  public IPDRHeader getHeader()
  {
    return header_;
  }

  /**
   * Each record read afterwards is typed by this schema (XML) and checked against it.
   */
  public void setSchema(Schema schema)
  {
    // With no schema, every XML field is read as a string typed 'X'.
    schema_ = schema;
  }

  /**
   * @return the next record, or null once the document end has been read
   */
  public FNFData readIPDR() throws IPDRException, IOException
  {
    if (docEnd_ != null)
      return null;
    FNFData ipdr = docType_ == IPDRDocWriter.XDR ? readXDRRecord() : readXMLRecord();
    if (ipdr != null)
    {
      ipdrCount_++;
      // The count is raised before validation, so it includes a record that then fails the check.
      if (schema_ != null)
        SchemaUtil.validateAgainstSchema(ipdr, schema_);
    }
    return ipdr;
  }

  /**
   * @return the document end that readIPDR has read, or null before it
   */
  public IPDRDocEnd readXMLDocEnd()
  {
    return docEnd_;
  }

  public int getIpdrCount()
  {
    return ipdrCount_;
  }

  public int getDescriptorCount()
  {
    return descriptors_.size();
  }

  protected FNFData readXDRRecord() throws IPDRException, IOException
  {
    try
    {
      while (true)
      {
        // Descriptor items are not records, so the loop keeps going until it reaches a record or
        // the document end.
        int discriminator = xdr_.readInt();
        if (discriminator == IPDRDocWriter.DESCRIPTOR)
        {
          // A descriptor is an id, a type name, a count, then a name and an int type code for each
          // attribute; a repeated id replaces the earlier layout.
          Integer id = Integer.valueOf(xdr_.readInt());
          String name = readString();
          OpenType[] types = new OpenType[xdr_.readInt()];
          for (int i = 0; i < types.length; i++)
            types[i] = Descriptor.createSimpleType(readString(), (char) xdr_.readInt(), "");
          descriptors_.put(id, new FNFType(name, types, ""));
        }
        else if (discriminator == IPDRDocWriter.RECORD)
        {
          // The descriptor with this id must already have been read.
          FNFType type = (FNFType) descriptors_.get(Integer.valueOf(xdr_.readInt()));
          if (type == null)
            throw new IPDRException(IPDRException.IPDR_NO_SUCH_DESCRIPTOR, ipdrCount_, "readIPDR");
          OpenType[] types = type.getTypeList();
          Object[] values = new Object[types.length];
          for (int i = 0; i < types.length; i++)
            values[i] = readValue(types[i].getTypeCode());
          return new FNFData(values, type);
        }
        else if (discriminator == IPDRDocWriter.DOC_END)
        {
          docEnd_ = new IPDRDocEnd();
          // The stored count is kept as written and is not compared with ipdrCount_.
          docEnd_.count_ = xdr_.readInt();
          docEnd_.endTime_ = xdr_.readLong();
          return null;
        }
        else
          throw new IPDRException(IPDRException.IPDR_INVALID_DESCRIMINATOR, ipdrCount_, "readIPDR");
      }
    }
    catch (EOFException e)
    {
      // End of stream at any item boundary means the document ended before DOC_END.
      throw new IPDRException(IPDRException.IPDR_NO_DOCEND, ipdrCount_, "readIPDR");
    }
  }

  protected Object readValue(char typeCode) throws IOException
  {
    switch (typeCode)
    {
    case 'I':
      return Integer.valueOf(xdr_.readInt());
    case 'U':
      // an unsigned int is a Long, as the write tool makes it
      return Long.valueOf(xdr_.readInt() & 0xFFFFFFFFL);
    case 'J':
    case 'K':
      return Long.valueOf(xdr_.readLong());
    case 'F':
      return Float.valueOf(xdr_.readFloat());
    case 'D':
      return Double.valueOf(xdr_.readDouble());
    case 'X':
      return readString();
    default:
      // Covers 'A' and any other code as opaque bytes.
      return readOpaque();
    }
  }

  protected String readString() throws IOException
  {
    return new String(readOpaque(), StandardCharsets.UTF_8);
  }

  protected byte[] readOpaque() throws IOException
  {
    byte[] value = new byte[xdr_.readInt()];
    xdr_.readFully(value);
    // Skips the padding: a length of 5 skips 3 bytes, and a length of 8 skips none thanks to the
    // outer % 4.
    xdr_.readFully(new byte[(4 - value.length % 4) % 4]);
    return value;
  }

  protected FNFData readXMLRecord() throws IPDRException
  {
    try
    {
      // Past the previous record, the next tag is either a start tag or the root's end tag; the
      // root's end tag means the root closed without IPDRDoc.End.
      if (xml_.nextTag() == XMLStreamConstants.END_ELEMENT)
        throw new IPDRException(IPDRException.IPDR_NO_DOCEND, ipdrCount_, "readIPDR");
      if (xml_.getLocalName().equals("IPDRDoc.End"))
      {
        docEnd_ = new IPDRDocEnd();
        docEnd_.count_ = Integer.parseInt(xml_.getAttributeValue(null, "count"));
        docEnd_.endTime_ = TimeUtil.convTimeToLong(xml_.getAttributeValue(null, "endTime"));
        return null;
      }
      // For "svc:Usage", the type name stays whole while serviceType becomes "Usage".
      String typeName = xml_.getAttributeValue(IPDRDocWriter.XSI, "type");
      String serviceType = Descriptor.localPart(typeName);
      ArrayList types = new ArrayList();
      ArrayList values = new ArrayList();
      // getElementText leaves the reader on the child's end tag, so the next nextTag reaches
      // either the next child or the closing IPDR tag, which ends the loop.
      while (xml_.nextTag() == XMLStreamConstants.START_ELEMENT)
      {
        String prefix = xml_.getPrefix();
        // Rebuilds the "ID:name" form under which the writer wrote the element.
        String name = (prefix == null || prefix.equals("") ? "" : prefix + ":") + xml_.getLocalName();
        // The lookup key joins the service type, the namespace URI and the local name with "$",
        // for example "Usage$urn:x$bytes".
        SchemaElement element = schema_ == null ? null : (SchemaElement) schema_.getSchemaLookups().get(
            serviceType + "$" + xml_.getNamespaceURI() + "$" + xml_.getLocalName());
        String text = xml_.getElementText();
        types.add(Descriptor.createSimpleType(name, element == null ? 'X' : element.getAttribTypeCode(), ""));
        values.add(element == null ? text : parseValue(text, element));
      }
      // Each XML record gets its own FNFType and nothing enters descriptors_, so
      // getDescriptorCount is 0 for XML.
      return new FNFData(values.toArray(), new FNFType(typeName, (OpenType[]) types.toArray(new OpenType[0]), ""));
    }
    catch (XMLStreamException e)
    {
      throw new IPDRException(IPDRException.IPDR_PARSING_ERROR, ipdrCount_, "readIPDR");
    }
  }

  /**
   * Turns XML text back into the value the writer wrote it from, by the schema's type.
   */
  protected Object parseValue(String text, SchemaElement element) throws IPDRException
  {
    // The derived types are checked first because, by TYPE_CODES, dateTime, dateTimeMsec and
    // ipV4Addr share the codes I, J and U with plain numbers.
    String derivedType = element.getAttribDerivedType();
    try
    {
      if (derivedType.equals("dateTime"))
        return Integer.valueOf(TimeUtil.convDateTimeToInt(text));
      if (derivedType.equals("dateTimeMsec"))
        return Long.valueOf(TimeUtil.convTimeToLong(text));
      if (derivedType.equals("ipV4Addr"))
        return Long.valueOf(IPAddrUtil.stringToAddr(text) & 0xFFFFFFFFL);
      switch (element.getAttribTypeCode())
      {
      case 'I':
        return Integer.valueOf(text);
      case 'U':
      case 'J':
      case 'K':
        return Long.valueOf(text);
      case 'F':
        return Float.valueOf(text);
      case 'D':
        return Double.valueOf(text);
      case 'A':
        // Uses the platform default charset, the same one the writer uses to turn the bytes into
        // text.
        return text.getBytes();
      default:
        return text;
      }
    }
    catch (IllegalArgumentException e)
    {
      // NumberFormatException is an IllegalArgumentException, so malformed numbers end here too.
      throw new IPDRException(IPDRException.IPDR_INVALID_DATA_VALUE, ipdrCount_, "readIPDR : " + text);
    }
  }
}
