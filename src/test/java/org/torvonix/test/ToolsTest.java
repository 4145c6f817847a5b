/*
 * Runs the write and read tools end to end. A CSV file goes in, an XML or XDR document comes out,
 * and reading it back gives one CSV per service type that must match the input. The tests cover
 * record count and round-robin order across two inputs, and a service type whose complexType
 * extends a type in another schema file. They also check the messages printed for a bad row or a
 * non-IPDR input. The tools report into the static IPDRDocWriter.errorList_ and read
 * IPDRReadTool.flag_, so setUp resets both before each test.
 */
package org.torvonix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.torvonix.common.FNFData;
import org.torvonix.common.FNFType;
import org.torvonix.common.IPDRDocReader;
import org.torvonix.common.IPDRDocWriter;

public class ToolsTest
{
  static final String EXAMPLE = "example/usage.csv";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  String dir;
  String calls;

  @Before
  public void setUp() throws Exception
  {
    IPDRDocWriter.errorList_.clear();
    IPDRReadTool.flag_ = false;
    dir = tmp.getRoot().getPath();
    // a second service type, whose complexType extends a type in another schema file
    write("base.xsd", "<schema xmlns='http://www.w3.org/2001/XMLSchema' xmlns:ipdr='http://www.torvonix.org/namespaces/ipdr'"
        + " targetNamespace='urn:b'><complexType name='BaseType'><complexContent><extension base='ipdr:IPDRType'>"
        + "<sequence><element name='callId' type='string'/></sequence></extension></complexContent></complexType></schema>");
    // child.xsd sits in sub and includes ../base.xsd, so base.xsd must be found relative to
    // child.xsd's own folder, not the working directory.
    tmp.newFolder("sub");
    write("sub/child.xsd", "<schema xmlns='http://www.w3.org/2001/XMLSchema' xmlns:b='urn:b' targetNamespace='urn:b'"
        + " xmlns:ipdr='http://www.torvonix.org/namespaces/ipdr'><include schemaLocation='../base.xsd'/><complexType name='Call'>"
        + "<complexContent><extension base='b:BaseType'><sequence><element name='duration' type='unsignedLong'/>"
        + "<element name='peer' type='ipdr:ipV6Addr' minOccurs='0'/>"
        + "</sequence></extension></complexContent></complexType></schema>");
    // A tool input CSV has the schema path on the first line, the prefix and namespace on the
    // second, the attribute names on the third, then one row per record. 4000000000 is beyond the
    // int range, so the unsignedLong duration must hold it. The second row leaves peer empty.
    calls = write("calls.csv", dir + "/sub/child.xsd,,\nb$urn:b,,\nb:duration,b:peer,b:callId\n10,fe80:0:0:0:0:0:0:1,c1\n20,,c2\n4000000000,x,c3\n");
  }

  String write(String name, String text) throws Exception
  {
    File file = new File(tmp.getRoot(), name);
    Files.writeString(file.toPath(), text);
    return file.getPath();
  }

  static String read(String path) throws Exception
  {
    return Files.readString(new File(path).toPath());
  }

  String writeTool(String... args) throws Exception
  {
    return Output.of(() -> IPDRWriteTool.main(args));
  }

  String readTool(String... args) throws Exception
  {
    return Output.of(() -> IPDRReadTool.main(args));
  }

  /** The values of the first attribute of each record of an XDR document. */
  static List firstValues(String doc) throws Exception
  {
    // For each record, takes the first name in its type list and the value stored under it.
    // Records of different service types can then be compared in one list.
    List values = new ArrayList();
    try (FileInputStream in = new FileInputStream(doc))
    {
      IPDRDocReader reader = new IPDRDocReader(in, IPDRDocWriter.XDR);
      reader.readHeader();
      for (FNFData d = reader.readIPDR(); d != null; d = reader.readIPDR())
        values.add(d.getField(((FNFType) d.getType()).getTypeList()[0].getName()).toString());
    }
    return values;
  }

  @Test
  public void xdrDocumentReadsBackToTheSameCsv() throws Exception
  {
    String doc = dir + "/usage.xdr";
    // Both tools print their record and descriptor counts. Reading writes SessionUsage.csv into
    // outFileDir, and it must equal the input byte for byte.
    assertTrue(writeTool("-doctype", "XDR", EXAMPLE, "-outfile", doc).contains("wrote 3 records, with 3 descriptors to file " + doc));
    assertTrue(readTool("-doctype", "XDR", doc, "-outFileDir", dir).contains("read 3 records, with 3 descriptors from file " + doc));
    assertEquals(read(EXAMPLE), read(dir + "/SessionUsage.csv"));
    assertEquals(0, IPDRDocWriter.errorList_.size());
  }

  @Test
  public void xmlDocumentReadsBackByItsSchemaOrAsItsText() throws Exception
  {
    String doc = dir + "/usage";
    // The writer appends .xml to the given name.
    assertTrue(writeTool("-doctype", "XML", EXAMPLE, "-outfile", doc).contains("wrote 3 records to file " + doc + ".xml"));
    String xml = read(doc + ".xml");
    assertTrue(xml.contains("xmlns:ex=\"http://www.torvonix.org/namespaces/example\""));
    assertTrue(xml.contains("<IPDR xsi:type=\"ex:SessionUsage\"><ex:subscriberId>alice</ex:subscriberId><ex:startTime>2004-11-09T11:33:20Z</ex:startTime><ex:hostAddress>192.168.1.1</ex:hostAddress>"));
    assertTrue(xml.contains("<IPDRDoc.End count=\"3\""));

    // Read without -schemaValidation, bob's row comes back with 2048 and then three empty fields.
    // With -schemaValidation, the CSV equals the input exactly.
    readTool("-doctype", "XML", doc + ".xml", "-outFileDir", dir);
    assertTrue(read(dir + "/SessionUsage.csv").contains("\nbob,2004-11-09T11:34:20Z,10.0.0.1,7,2048,,,\n"));

    assertTrue(readTool("-doctype", "XML", doc + ".xml", "-outFileDir", dir, "-schemaValidation").contains("read 3 records from file"));
    assertEquals(read(EXAMPLE), read(dir + "/SessionUsage.csv"));
    assertEquals(0, IPDRDocWriter.errorList_.size());
  }

  @Test
  public void recordCountAndRoundRobinOrderTheRecords() throws Exception
  {
    String doc = dir + "/load.xdr";
    // Without round robin, all three calls rows come first, then the three example rows. The count
    // of 8 then wraps to the first input again: 3 + 3 + 2 = 8.
    writeTool("-doctype", "XDR", calls, EXAMPLE, "-recordcount", "8", "-outfile", doc);
    assertEquals(List.of("10", "20", "4000000000", "alice", "bob", "carol", "10", "20"), firstValues(doc));

    // Round robin takes one row from each input in turn, giving six records from two inputs of
    // three rows each.
    assertTrue(writeTool("-doctype", "XDR", calls, EXAMPLE, "-roundrobin", "-outfile", doc).contains("wrote 6 records, with 5 descriptors"));
    assertEquals(List.of("10", "alice", "20", "bob", "4000000000", "carol"), firstValues(doc));

    // With both options, alternation restarts each input after the sixth record, so records 7 and
    // 8 are 10 and alice.
    writeTool("-doctype", "XDR", calls, EXAMPLE, "-roundrobin", "-recordcount", "8", "-outfile", doc);
    assertEquals(List.of("10", "alice", "20", "bob", "4000000000", "carol", "10", "alice"), firstValues(doc));
    assertEquals(0, IPDRDocWriter.errorList_.size());
  }

  @Test
  public void extendedServiceTypeAndByteArraysReadBack() throws Exception
  {
    String doc = dir + "/calls.xml";
    // testFTP is called directly on the calls file. The document's schemaLocation pairs urn:b with
    // the full path of child.xsd. The elements keep their column order: the extension's own
    // elements, then callId from the base type.
    Output.of(() -> new IPDRWriteTool().testFTP(IPDRWriteTool.XML, new String[] {calls}, doc));
    assertTrue(read(doc).contains("xsi:schemaLocation=\"urn:b " + dir + "/sub/child.xsd\""));
    assertTrue(read(doc).contains("<b:duration>10</b:duration><b:peer>fe80:0:0:0:0:0:0:1</b:peer><b:callId>c1</b:callId>"));
    // flag_ is set before the read so that it applies to this run; setUp sets it back to false for
    // the other tests.
    IPDRReadTool.flag_ = true;
    Output.of(() -> new IPDRReadTool().testFTP(IPDRReadTool.XML, doc, dir));
    assertEquals(read(calls), read(dir + "/Call.csv"));
    assertEquals(0, IPDRDocWriter.errorList_.size());
  }

  @Test
  public void badRecordsAreReportedAndTheDocumentStillCloses() throws Exception
  {
    String header = "example/service.xsd,\nex$http://www.torvonix.org/namespaces/example,\nnames\n";
    String doc = dir + "/bad.xdr";
    // A row of seven values under the example header makes the writer print the exception and
    // write no record. The document still closes, since the reader then finds zero records.
    String out = writeTool("-doctype", "XDR", write("commas.csv", header + "alice,1100000000,3232235777,7,1048576,5,4\n"), "-outfile", doc);
    assertTrue(out.contains("Caught exception: generateFNFDataArray : The file is not an IPDR file"));
    assertTrue(readTool("-doctype", "XDR", doc, "-outFileDir", dir).contains("read 0 records"));

    // An empty destinationGroupID is still written, and the schema check reports the mandatory
    // attribute as missing.
    out = writeTool("-doctype", "XML", write("blank.csv", header + "alice,1100000000,3232235777,,1048576,,,\n"), "-outfile", dir + "/blank.xml");
    assertTrue(out.contains("wrote 1 records"));
    assertTrue(out.contains("validateAgainstSchema method : attribute destinationGroupID : Mandatory attribute in schema not found"));
  }

  @Test
  public void readToolRefusesAFileThatIsNotAnIpdrDocument() throws Exception
  {
    // A CSV read as XDR fails the header check, and read as XML it fails to parse.
    assertTrue(readTool("-doctype", "XDR", EXAMPLE, "-outFileDir", dir).contains("Caught Exception: readHeader : The file is not an IPDR file"));
    assertTrue(readTool("-doctype", "XML", EXAMPLE, "-outFileDir", dir).contains("Caught Exception: readHeader : Problem in parsing XML"));
  }
}
