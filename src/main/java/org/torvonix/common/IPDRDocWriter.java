package org.torvonix.common;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.torvonix.utils.IPAddrUtil;
import org.torvonix.utils.IPDRException;
import org.torvonix.utils.SchemaUtil;
import org.torvonix.utils.TimeUtil;
import org.torvonix.utils.UUIDUtil;

/**
 * Writes an IPDR document, in XDR (doc type 1) or XML (doc type 0): a header, the records and
 * the document end.
 */
public class IPDRDocWriter
{
  public static final int XDR = 1;
  public static final int XML = 0;

  /** The version an XDR document starts with, and the XML root's version. */
  static final int VERSION = 3;
  /** XDR item discriminators. */
  static final int DESCRIPTOR = 1;
  static final int RECORD = 2;
  static final int DOC_END = 3;
  static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * Problems found while schemas are read, descriptors built and records checked; the tools
   * print them when they are done.
   */
  public static ArrayList errorList_ = new ArrayList();

  protected int docType_;
  protected DataOutputStream xdr_;
  protected Writer xml_;
  protected Schema schema_;
  protected int ipdrCount_ = 0;
  /** Record layout (type name, attribute names and codes) to the id of its descriptor. */
  protected HashMap descriptorIds_ = new HashMap();

  public IPDRDocWriter(OutputStream out, int docType)
  {
    docType_ = docType;
    if (docType == XDR)
      xdr_ = new DataOutputStream(new BufferedOutputStream(out));
    else
      xml_ = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
  }

  /**
   * Each record written afterwards is checked against this schema first.
   */
  public void setSchema(Schema schema)
  {
    schema_ = schema;
  }

  public void writeHeader(String recorderInfo, long creationTime, String defaultNameSpaceURI,
      NameSpaceInfo[] otherNameSpaces, String[] schemaNameSpaces, String[] serviceDefinitionURIs, byte[] docId)
      throws IOException
  {
    if (docType_ == XDR)
    {
      xdr_.writeInt(VERSION);
      writeString(recorderInfo);
      xdr_.writeLong(creationTime);
      writeString(defaultNameSpaceURI);
      xdr_.writeInt(otherNameSpaces.length);
      for (int i = 0; i < otherNameSpaces.length; i++)
      {
        writeString(otherNameSpaces[i].getnameSpaceID());
        writeString(otherNameSpaces[i].getnameSpaceURI());
      }
      xdr_.writeInt(serviceDefinitionURIs.length);
      for (int i = 0; i < serviceDefinitionURIs.length; i++)
        writeString(serviceDefinitionURIs[i]);
      xdr_.write(docId, 0, UUIDUtil.UUID_SIZE);
      return;
    }
    xml_.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<IPDRDoc xmlns=\"" + escape(defaultNameSpaceURI)
        + "\" xmlns:xsi=\"" + XSI + "\"");
    HashSet ids = new HashSet();
    for (int i = 0; i < otherNameSpaces.length; i++)
    {
      String id = otherNameSpaces[i].getnameSpaceID();
      if (!id.equals("") && ids.add(id))
        xml_.write(" xmlns:" + id + "=\"" + escape(otherNameSpaces[i].getnameSpaceURI()) + "\"");
    }
    StringBuffer locations = new StringBuffer();
    for (int i = 0; i < serviceDefinitionURIs.length; i++)
    {
      String nameSpace = schemaNameSpaces != null ? schemaNameSpaces[i] : defaultNameSpaceURI;
      locations.append((i == 0 ? "" : " ") + nameSpace + " " + serviceDefinitionURIs[i]);
    }
    xml_.write(" xsi:schemaLocation=\"" + escape(locations.toString()) + "\" docId=\"" + UUIDUtil.toString(docId)
        + "\" creationTime=\"" + TimeUtil.convLongToTime(creationTime) + "\" IPDRRecorderInfo=\""
        + escape(recorderInfo) + "\" version=\"" + VERSION + "\">\n");
  }

  /**
   * Checks the record against the schema, when one is set, and writes it; in XDR the descriptor
   * of a layout goes before its first record.
   */
  public void writeIPDR(FNFData ipdr) throws IPDRException, IOException
  {
    if (schema_ != null)
      SchemaUtil.validateAgainstSchema(ipdr, schema_);
    FNFType type = (FNFType) ipdr.getType();
    OpenType[] types = type.getTypeList();
    if (docType_ == XDR)
    {
      String layout = type.getName();
      for (int i = 0; i < types.length; i++)
        layout += " " + types[i].getName() + " " + types[i].getTypeCode();
      Integer id = (Integer) descriptorIds_.get(layout);
      if (id == null)
      {
        id = Integer.valueOf(descriptorIds_.size() + 1);
        descriptorIds_.put(layout, id);
        xdr_.writeInt(DESCRIPTOR);
        xdr_.writeInt(id.intValue());
        writeString(type.getName());
        xdr_.writeInt(types.length);
        for (int i = 0; i < types.length; i++)
        {
          writeString(types[i].getName());
          xdr_.writeInt(types[i].getTypeCode());
        }
      }
      xdr_.writeInt(RECORD);
      xdr_.writeInt(id.intValue());
      for (int i = 0; i < types.length; i++)
        writeValue(types[i].getTypeCode(), ipdr.values_[i]);
    }
    else
    {
      xml_.write("<IPDR xsi:type=\"" + escape(type.getName()) + "\">");
      for (int i = 0; i < types.length; i++)
      {
        String name = types[i].getName();
        xml_.write("<" + name + ">" + escape(xmlValue(types[i], ipdr.values_[i])) + "</" + name + ">");
      }
      xml_.write("</IPDR>\n");
    }
    ipdrCount_++;
  }

  public void writeEnd(long endTime) throws IOException
  {
    if (docType_ == XDR)
    {
      xdr_.writeInt(DOC_END);
      xdr_.writeInt(ipdrCount_);
      xdr_.writeLong(endTime);
      xdr_.flush();
    }
    else
    {
      xml_.write("<IPDRDoc.End count=\"" + ipdrCount_ + "\" endTime=\"" + TimeUtil.convLongToTime(endTime)
          + "\"/>\n</IPDRDoc>\n");
      xml_.flush();
    }
  }

  public int getIpdrCount()
  {
    return ipdrCount_;
  }

  public int getDescriptorCount()
  {
    return descriptorIds_.size();
  }

  protected void writeValue(char typeCode, Object value) throws IOException, IPDRException
  {
    switch (typeCode)
    {
    case 'I':
    case 'U':
      xdr_.writeInt(((Number) value).intValue());
      break;
    case 'J':
    case 'K':
      xdr_.writeLong(((Number) value).longValue());
      break;
    case 'F':
      xdr_.writeFloat(((Number) value).floatValue());
      break;
    case 'D':
      xdr_.writeDouble(((Number) value).doubleValue());
      break;
    case 'X':
      writeString(value.toString());
      break;
    case 'A':
      writeOpaque((byte[]) value);
      break;
    default:
      throw new IPDRException(IPDRException.IPDR_NON_PRIMITIVE_DATA_TYPE, 0, "writeIPDR");
    }
  }

  /**
   * XDR string: the UTF-8 bytes as variable-length opaque data.
   */
  protected void writeString(String value) throws IOException
  {
    writeOpaque(value.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * XDR variable-length opaque data: the length, the bytes, and zeros up to a multiple of four.
   */
  protected void writeOpaque(byte[] value) throws IOException
  {
    xdr_.writeInt(value.length);
    xdr_.write(value);
    xdr_.write(new byte[(4 - value.length % 4) % 4]);
  }

  /**
   * The XML text of a value, by the derived type that the schema gave its attribute; a byte array
   * is the text that its bytes are, as the write tool makes them from its CSV text.
   */
  protected static String xmlValue(OpenType type, Object value) throws IPDRException
  {
    String derivedType = type.getDerivedType();
    if (derivedType.equals("dateTime"))
      return TimeUtil.convIntToDateTime(((Number) value).intValue());
    if (derivedType.equals("dateTimeMsec"))
      return TimeUtil.convLongToTime(((Number) value).longValue());
    if (derivedType.equals("ipV4Addr"))
      return IPAddrUtil.addrToString(((Number) value).intValue());
    if (value instanceof byte[])
      return new String((byte[]) value);
    return value.toString();
  }

  protected static String escape(String text)
  {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
