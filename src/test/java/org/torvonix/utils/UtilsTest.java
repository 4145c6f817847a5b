/*
 * Checks the utils helpers. UUID, time and address text convert in both directions, with the
 * IPDRException codes thrown on bad text. Every error and exception code must have a message.
 * SchemaUtil.validateAgainstSchema must report each rule it checks. errorCode turns an expected
 * throw into its code and fails the test when nothing is thrown. Validation findings go to the
 * static IPDRDocWriter.errorList_, which setUp empties and codes drains after each check, so each
 * assertion sees only its own findings.
 */
package org.torvonix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.torvonix.common.FNFData;
import org.torvonix.common.FNFType;
import org.torvonix.common.IPDRDocWriter;
import org.torvonix.common.NameSpaceInfo;
import org.torvonix.common.OpenType;
import org.torvonix.common.Schema;
import org.torvonix.common.SimpleType;
import org.torvonix.test.Output;

public class UtilsTest
{
  interface Call
  {
    void run() throws IPDRException;
  }

  /**
   * fail throws, so the return after it only completes the method.
   */
  static int errorCode(Call call)
  {
    try
    {
      call.run();
    }
    catch (IPDRException e)
    {
      return e.getCode();
    }
    fail("no IPDRException");
    return 0;
  }

  @Before
  public void setUp()
  {
    IPDRDocWriter.errorList_.clear();
  }

  @Test
  public void uuidMainPrintsANewUuid() throws Exception
  {
    String uuid = Output.of(() -> UUIDUtil.main(new String[0])).trim();
    // The regex asks for lowercase hex in 8-4-4-4-12 groups with version digit 5, and the text
    // must survive a round trip through bytes. The two bad inputs have a seven-digit first group
    // and a non-hex g.
    assertTrue(uuid, uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-5[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
    assertEquals(uuid, UUIDUtil.toString(UUIDUtil.convUUIDToByteArray(uuid)));
    assertEquals(IPDRException.IPDR_UUID_FORMAT, errorCode(() -> UUIDUtil.convUUIDToByteArray("0123456-78901-2345-6789-0123456789ab")));
    assertEquals(IPDRException.IPDR_UUID_FORMAT, errorCode(() -> UUIDUtil.convUUIDToByteArray("0123456g-8901-2345-6789-0123456789ab")));
  }

  @Test
  public void timesConvertBothWays() throws Exception
  {
    // Millisecond values print with three decimals, and text without a fraction reads as .000.
    // Whole seconds go through the Int pair.
    assertEquals("2004-11-09T11:33:20.250Z", TimeUtil.convLongToTime(1100000000250L));
    assertEquals(1100000000250L, TimeUtil.convTimeToLong("2004-11-09T11:33:20.250Z"));
    assertEquals(1100000000000L, TimeUtil.convTimeToLong("2004-11-09T11:33:20Z"));
    assertEquals("2004-02-29T00:00:00Z", TimeUtil.convIntToDateTime(1078012800));
    assertEquals(1078012800, TimeUtil.convDateTimeToInt("2004-02-29T00:00:00Z"));
    // 2004-02-29 is a leap day and 2003-02-29 is not, so only the latter is refused. A time one
    // second before 1970 is refused too, and null has its own code.
    assertEquals(IPDRException.IPDR_INVALID_TIME_FORMAT, errorCode(() -> TimeUtil.convDateTimeToInt("2003-02-29T00:00:00Z")));
    assertEquals(IPDRException.IPDR_INVALID_TIME_FORMAT, errorCode(() -> TimeUtil.convTimeToLong("1969-12-31T23:59:59.000Z")));
    assertEquals(IPDRException.IPDR_NULL_INPUT_PARAMETER, errorCode(() -> TimeUtil.convTimeToLong(null)));

    // the text is UTC whatever the JVM's zone, in summer time too
    TimeZone zone = TimeZone.getDefault();
    // New York is on daylight time on 2005-06-28, four hours behind UTC. The Z text must still
    // give 1120000000 seconds, so the conversion cannot depend on the default zone.
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    try
    {
      assertEquals(1120000000250L, TimeUtil.convTimeToLong("2005-06-28T23:06:40.250Z"));
      assertEquals(1120000000, TimeUtil.convDateTimeToInt("2005-06-28T23:06:40Z"));
    }
    finally
    {
      // The default zone is JVM-wide, so it is restored even when an assertion fails, for the
      // tests that run after.
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void addressesConvertBothWays() throws Exception
  {
    assertEquals("192.168.1.1", IPAddrUtil.addrToString(IPAddrUtil.stringToAddr("192.168.1.1")));
    // 256 is over an octet's 255. Three octets, a trailing dot and an empty octet all fail
    // validation.
    assertEquals(IPDRException.IPDR_INVALID_INPUT_DATA, errorCode(() -> IPAddrUtil.stringToAddr("10.0.0.256")));
    IPAddrUtil.validateIPv4Addr("10.0.0.255");
    assertEquals(IPDRException.IPDR_IPV4_ADDR, errorCode(() -> IPAddrUtil.validateIPv4Addr("10.0.0")));
    assertEquals(IPDRException.IPDR_IPV4_ADDR, errorCode(() -> IPAddrUtil.validateIPv4Addr("10.0.0.1.")));
    assertEquals(IPDRException.IPDR_IPV4_ADDR, errorCode(() -> IPAddrUtil.validateIPv4Addr("10..0.0.1")));

    // Each of the eight groups becomes two big-endian bytes, so db8 gives 0x0d, 0xb8, and the text
    // comes back without leading zeros. The :: shorthand is refused, and 10000 needs more than 16
    // bits.
    byte[] v6 = IPV6AddrUtil.convIPV6AddrToByteArray("2001:db8:0:0:a0:0:fe:1");
    assertArrayEquals(new byte[] {0x20, 1, 0x0d, (byte) 0xb8, 0, 0, 0, 0, 0, (byte) 0xa0, 0, 0, 0, (byte) 0xfe, 0, 1}, v6);
    assertEquals("2001:db8:0:0:a0:0:fe:1", IPV6AddrUtil.IPV6AddrToString(v6));
    assertEquals(IPDRException.IPDR_IPV6_ADDR, errorCode(() -> IPV6AddrUtil.validateIPv6Addr("2001:db8::1")));
    assertEquals(IPDRException.IPDR_IPV6_ADDR, errorCode(() -> IPV6AddrUtil.validateIPv6Addr("2001:db8:0:0:0:0:0:10000")));
  }

  @Test
  public void everyCodeHasAMessage() throws Exception
  {
    // Each public static int field of either class is taken as a code and must map to a non-empty
    // message.
    for (Class type : new Class[] {ErrorMessage.class, IPDRException.class})
    {
      for (Field field : type.getFields())
      {
        if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class)
        {
          String message = type == ErrorMessage.class ? ErrorMessage.getMessage(field.getInt(null))
              : IPDRException.getMessage(field.getInt(null));
          assertFalse(field.getName(), message.isEmpty());
        }
      }
    }
    assertEquals("Mandatory attribute in schema not found", ErrorMessage.getMessage(ErrorMessage.IPDR_MANDATORY_ATTR_NOT_FOUND));
    assertEquals("The file does not exist", IPDRException.getMessage(IPDRException.IPDR_FILE_NOT_EXIST));
  }

  static FNFData record(OpenType... types)
  {
    // Values stay null, and the type ex:SessionUsage holds the given types in the given order.
    return new FNFData(new Object[types.length], new FNFType("ex:SessionUsage", types, ""));
  }

  static int[] codes()
  {
    // Copies the codes and then empties the list, so the next check starts from nothing.
    int[] codes = new int[IPDRDocWriter.errorList_.size()];
    for (int i = 0; i < codes.length; i++)
      codes[i] = ((ErrorMessage) IPDRDocWriter.errorList_.get(i)).getCode();
    IPDRDocWriter.errorList_.clear();
    return codes;
  }

  @Test
  public void validationReportsEachRuleItChecks() throws Exception
  {
    Schema schema = new Schema();
    // Mapping the ex prefix to the example namespace lets names like ex:bytesIn be looked up in
    // the service definition.
    schema.setSchemaData(new NameSpaceInfo[] {new NameSpaceInfo("http://www.torvonix.org/namespaces/example", "ex")},
        new String[] {"example/service.xsd"}, "http://www.torvonix.org/namespaces/ipdr");
    OpenType subscriber = SimpleType.createStringSimpleType("ex:subscriberId", "");
    OpenType start = SimpleType.createIntegerSimpleType("ex:startTime", "");
    OpenType host = SimpleType.createUnsignedIntSimpleType("ex:hostAddress", "");
    OpenType group = SimpleType.createIntegerSimpleType("ex:destinationGroupID", "");
    OpenType bytes = SimpleType.createLongSimpleType("ex:bytesIn", "");

    // A record with every mandatory attribute in schema order leaves no findings. Validation also
    // sets startTime's derived type to the schema's dateTime.
    SchemaUtil.validateAgainstSchema(record(subscriber, start, host, group, bytes), schema);
    assertArrayEquals(new int[0], codes());
    assertEquals("dateTime", start.getDerivedType());

    // Each later record differs by one change and gives exactly one code: destinationGroupID left
    // out, bytesIn as a string, an extra bytesOut, and hostAddress placed before startTime.
    SchemaUtil.validateAgainstSchema(record(subscriber, start, host, bytes), schema);
    assertArrayEquals(new int[] {ErrorMessage.IPDR_MANDATORY_ATTR_NOT_FOUND}, codes());
    SchemaUtil.validateAgainstSchema(record(subscriber, start, host, group, SimpleType.createStringSimpleType("ex:bytesIn", "")), schema);
    assertArrayEquals(new int[] {ErrorMessage.IPDR_DATATYPE_MISMATCH_IN_SCHEMA_AND_FNFDATA}, codes());
    SchemaUtil.validateAgainstSchema(record(subscriber, start, host, group, bytes, SimpleType.createLongSimpleType("ex:bytesOut", "")), schema);
    assertArrayEquals(new int[] {ErrorMessage.IPDR_NO_SUCH_ATTRIBUTE_IN_SCHEMA}, codes());
    SchemaUtil.validateAgainstSchema(record(subscriber, host, start, group, bytes), schema);
    assertArrayEquals(new int[] {ErrorMessage.IPDR_ORDER_MISMATCH}, codes());
    // An unknown prefix is thrown as IPDR_NSURI_NOT_FOUND instead of being added to the list.
    assertEquals(IPDRException.IPDR_NSURI_NOT_FOUND,
        errorCode(() -> SchemaUtil.validateAgainstSchema(record(SimpleType.createStringSimpleType("zz:subscriberId", "")), schema)));
  }
}
