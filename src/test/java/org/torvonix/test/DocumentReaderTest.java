/*
 * Drives IPDRDocReader over XML and XDR input, both good and broken. A whole XML document goes
 * through the reader tool's printed output. Short documents built in memory must each stop on a
 * given IPDRException code. XDR input is a header cut from what IPDRDocWriter writes, followed by
 * whatever ints a case needs, so each case controls exactly the bytes after the header. setUp
 * empties the shared error list that schema validation fills.
 */
package org.torvonix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.torvonix.common.IPDRDocReader;
import org.torvonix.common.IPDRDocWriter;
import org.torvonix.common.NameSpaceInfo;
import org.torvonix.common.Schema;
import org.torvonix.utils.IPDRException;

public class DocumentReaderTest
{
  /**
   * The schemaLocation ties the ex namespace to example/service.xsd, so records typed
   * ex:SessionUsage can be checked against that schema.
   */
  static final String ROOT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<IPDRDoc xmlns=\"http://www.torvonix.org/namespaces/ipdr\""
      + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:ex=\"http://www.torvonix.org/namespaces/example\""
      + " xsi:schemaLocation=\"http://www.torvonix.org/namespaces/example example/service.xsd\" version=\"3\">\n";
  static final String END = "<IPDRDoc.End count=\"1\" endTime=\"2004-11-09T11:40:00.000Z\"/>\n</IPDRDoc>\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp()
  {
    IPDRDocWriter.errorList_.clear();
  }

  /**
   * subscriber is pasted in as raw markup, so "" leaves the subscriberId element out altogether.
   * bytesIn is plain text too, so a non-number can be passed.
   */
  static String record(String subscriber, String bytesIn)
  {
    return "<IPDR xsi:type=\"ex:SessionUsage\">" + subscriber + "<ex:startTime>2004-11-09T11:33:20Z</ex:startTime>"
        + "<ex:hostAddress>192.168.1.1</ex:hostAddress><ex:destinationGroupID>7</ex:destinationGroupID><ex:bytesIn>"
        + bytesIn + "</ex:bytesIn></IPDR>\n";
  }

  @Test
  public void printsRecordsDocEndAndValidationFindings() throws Exception
  {
    File doc = tmp.newFile("doc.xml");
    Files.writeString(doc.toPath(), ROOT + record("", "10") + END);
    String out = Output.of(() -> TestIPDRDocReader.main(new String[] {doc.getPath()}));
    assertTrue(out.contains("INFO : <record type=\"ex:SessionUsage\"><field name=\"ex:startTime\" value=\"1100000000\" />"
        + "<field name=\"ex:hostAddress\" value=\"3232235777\" />"));
    assertTrue(out.contains("num of records are 1"));
    assertTrue(out.contains("end time is 2004-11-09T11:40:00.000Z"));
    assertTrue(out.contains("read 1 records from file " + doc.getPath()));
    // record("", ...) has no subscriberId, so validation reports it while the record is still
    // printed and counted.
    assertTrue(out.contains("validateAgainstSchema method : attribute subscriberId : Mandatory attribute in schema not found"));
  }

  /** An XDR header as the writer makes it. */
  static byte[] xdrHeader() throws Exception
  {
    // The header is written with no records and a zero count, so after the cut only the header
    // remains, ready for xdr to append items.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    IPDRDocWriter writer = new IPDRDocWriter(bytes, IPDRDocWriter.XDR);
    writer.writeHeader("test", 0, "urn:d", new NameSpaceInfo[0], null, new String[0], new byte[16]);
    writer.writeEnd(0);
    // the doc end: discriminator, count and end time
    return Arrays.copyOf(bytes.toByteArray(), bytes.size() - 16);
  }

  static byte[] xdr(int... items) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bytes.write(xdrHeader());
    DataOutputStream out = new DataOutputStream(bytes);
    for (int item : items)
      out.writeInt(item);
    return bytes.toByteArray();
  }

  /**
   * Reads the header, sets the schema (null where a case needs none), then reads records until
   * null. Returns the code of the first IPDRException, whichever step throws it. A document that
   * reads to its end fails the test; fail throws, so the return after it only completes the
   * method.
   */
  static int errorCode(int docType, byte[] doc, Schema schema) throws Exception
  {
    IPDRDocReader reader = new IPDRDocReader(new ByteArrayInputStream(doc), docType);
    try
    {
      reader.readHeader();
      reader.setSchema(schema);
      while (reader.readIPDR() != null)
        ;
    }
    catch (IPDRException e)
    {
      return e.getCode();
    }
    fail("read without error");
    return 0;
  }

  @Test
  public void brokenDocumentsEndInTheirExceptions() throws Exception
  {
    // After the header, ints 2 and 99 end in IPDR_NO_SUCH_DESCRIPTOR, no items at all end in
    // IPDR_NO_DOCEND, and a lone 9 ends in IPDR_INVALID_DESCRIMINATOR. Four bytes with no header
    // end in IPDR_INVALID_FILE.
    assertEquals(IPDRException.IPDR_NO_SUCH_DESCRIPTOR, errorCode(IPDRDocWriter.XDR, xdr(2, 99), null));
    assertEquals(IPDRException.IPDR_NO_DOCEND, errorCode(IPDRDocWriter.XDR, xdr(), null));
    assertEquals(IPDRException.IPDR_INVALID_DESCRIMINATOR, errorCode(IPDRDocWriter.XDR, xdr(9), null));
    assertEquals(IPDRException.IPDR_INVALID_FILE, errorCode(IPDRDocWriter.XDR, "IPDR".getBytes(), null));

    // For XML, a bare IPDR root gives a tag mismatch and text that is not XML gives a parse error.
    // A root closed with no IPDRDoc.End gives IPDR_NO_DOCEND.
    assertEquals(IPDRException.IPDR_MISMATCH_XML_TAGS, errorCode(IPDRDocWriter.XML, "<IPDR/>".getBytes(), null));
    assertEquals(IPDRException.IPDR_PARSING_ERROR, errorCode(IPDRDocWriter.XML, "IPDRDoc".getBytes(), null));
    assertEquals(IPDRException.IPDR_NO_DOCEND, errorCode(IPDRDocWriter.XML, (ROOT + "</IPDRDoc>").getBytes(), null));

    // With the example schema set, bytesIn "ten" is refused as IPDR_INVALID_DATA_VALUE.
    Schema schema = new Schema();
    schema.setSchemaData(new NameSpaceInfo[0], new String[] {"example/service.xsd"}, "urn:d");
    assertEquals(IPDRException.IPDR_INVALID_DATA_VALUE,
        errorCode(IPDRDocWriter.XML, (ROOT + record("", "ten") + END).getBytes(), schema));
  }
}
