/*
 * Checks how service-definition schemas become descriptors and Schema entries. It covers the
 * descriptor tool's printed output for the example schema, the error code that a missing or
 * unusable schema leaves, and the attributes a complexType takes from the type it extends. Schemas
 * are written into a temporary folder or read from the example folder. Findings are read from the
 * static IPDRDocWriter.errorList_, which setUp empties so that codes from one test never reach the
 * next.
 */
package org.torvonix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.torvonix.common.Descriptor;
import org.torvonix.common.IPDRDocWriter;
import org.torvonix.common.NameSpaceInfo;
import org.torvonix.common.Schema;
import org.torvonix.common.SchemaElement;
import org.torvonix.utils.ErrorMessage;
import org.torvonix.utils.IPDRException;

public class DescriptorTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp()
  {
    IPDRDocWriter.errorList_.clear();
  }

  /**
   * Wraps body in a schema root whose target namespace is urn:b with prefix b, next to the ipdr
   * prefix. Files written here can therefore include each other by bare file name and extend each
   * other's types as b:Name. Returns the path for setSchemaData or parseSchema.
   */
  String xsd(String name, String body) throws Exception
  {
    File file = new File(tmp.getRoot(), name);
    Files.writeString(file.toPath(), "<schema xmlns='http://www.w3.org/2001/XMLSchema' xmlns:ipdr='http://www.torvonix.org/namespaces/ipdr'"
        + " xmlns:b='urn:b' targetNamespace='urn:b'>" + body + "</schema>");
    return file.getPath();
  }

  @Test
  public void describesMandatoryAndSelectedOptionalAttributes() throws Exception
  {
    // The example schema yields the mandatory fields plus the optional ones that were asked for.
    // averageRate is optional and not asked for, so it never appears. The two bad requests print
    // their own lines, and the descriptor is still written.
    String out = Output.of(() -> TestDescriptor.main(new String[] {"example/service.xsd"}));
    assertTrue(out.contains("<descriptor name=\"SessionUsage\"><field name=\"ex:subscriberId\" type=\"java.lang.String\" />"));
    assertTrue(out.contains("<field name=\"ex:bytesIn\" type=\"java.lang.Long\" /><field name=\"ex:qosRequested\" type=\"java.lang.Integer\" />"
        + "<field name=\"ex:qosDelivered\" type=\"java.lang.Integer\" /></descriptor>"));
    assertFalse(out.contains("averageRate"));
    assertTrue(out.contains("generateDescriptor : attribute qosMeasurement : No such attribute in schema"));
    assertTrue(out.contains("generateDescriptor : attribute destinationGroupID : Mandatory attribute present in the optional array"));
  }

  @Test
  public void missingSchemaEndsInTheCallersLines() throws Exception
  {
    String out = Output.of(() -> TestDescriptor.main(new String[] {"example/missing.xsd"}));
    assertTrue(out.contains("Caught Exception: generateDescriptor : The file does not exist"));

    // Schema catches the IOException for a missing file and records IPDR_NO_SD_FILE instead of
    // throwing, so the code is read from the list.
    new Schema().setSchemaData(new NameSpaceInfo[0], new String[] {"example/missing.xsd"}, "urn:d");
    ErrorMessage error = (ErrorMessage) IPDRDocWriter.errorList_.get(0);
    assertEquals(ErrorMessage.IPDR_NO_SD_FILE, error.getCode());
  }

  @Test
  public void schemaTakesTheAttributesOfTheTypeItExtends() throws Exception
  {
    xsd("base.xsd", "<complexType name='BaseType'><complexContent><extension base='ipdr:IPDRType'><sequence>"
        + "<element name='callId' type='string'/></sequence></extension></complexContent></complexType>");
    String child = xsd("child.xsd", "<include schemaLocation='base.xsd'/><complexType name='Call'><complexContent>"
        + "<extension base='b:BaseType'><sequence><element name='start' type='ipdr:dateTimeMsec' minOccurs='0'/>"
        + "</sequence></extension></complexContent></complexType>");
    Schema schema = new Schema();
    // child.xsd is named twice, but its keys are already in schemaLookups_ the second time, so the
    // list holds two keys, not four. The extension's own element start comes before callId, which
    // comes from the included base type.
    schema.setSchemaData(new NameSpaceInfo[0], new String[] {child, child}, "urn:d");
    assertEquals(List.of("Call$urn:b$start", "Call$urn:b$callId"), schema.getNameSchemaElement());
    SchemaElement start = (SchemaElement) schema.getSchemaLookups().get("Call$urn:b$start");
    // dateTimeMsec maps to code J. minOccurs='0' makes start optional, while callId has no
    // minOccurs and is mandatory.
    assertEquals('J', start.getAttribTypeCode());
    assertEquals("dateTimeMsec", start.getAttribDerivedType());
    assertTrue(start.getAttribOptional());
    assertFalse(((SchemaElement) schema.getSchemaLookups().get("Call$urn:b$callId")).getAttribOptional());
    assertEquals(0, IPDRDocWriter.errorList_.size());
  }

  @Test
  public void typesOutsideTheTableAreRefused() throws Exception
  {
    // boolean is refused with IPDR_NON_PRIMITIVE_DATA_TYPE when the open types are created.
    // setSchemaData catches that IPDRException and records PDR_INVALID_SD_FILE for the file
    // instead.
    String bad = xsd("bad.xsd", "<complexType name='T'><sequence><element name='flag' type='boolean'/></sequence></complexType>");
    Descriptor descriptor = new Descriptor();
    try
    {
      descriptor.createOpenTypes(descriptor.parseSchema(bad));
      fail();
    }
    catch (IPDRException e)
    {
      assertEquals(IPDRException.IPDR_NON_PRIMITIVE_DATA_TYPE, e.getCode());
    }
    new Schema().setSchemaData(new NameSpaceInfo[0], new String[] {bad}, "urn:d");
    assertEquals(ErrorMessage.PDR_INVALID_SD_FILE, ((ErrorMessage) IPDRDocWriter.errorList_.get(0)).getCode());
  }
}
