package org.torvonix.utils;

import java.util.StringTokenizer;

/**
 * Holds static methods that deal with IP Addresses.
 */
public class IPAddrUtil {

    public IPAddrUtil() {
    }

    /**
     * Convert an IP address String into an integer
     * @param s String
     * @throws IPDRException
     * @return integer representation of Ip address
     */
    public static int stringToAddr(String s) throws IPDRException {
	int addr = 0;
	int octets = 0;
	try {
	    int len = s.length();
	    for (int i = 0; i < len; ++i) {
		int b = 0;
		int c = s.charAt(i);
		// an octet starts with a digit, so an empty one is refused
		if (c == '.')
		    throw new NumberFormatException("Unable to parse IP Address: '"
			    + s + "': Digit expected.");

		while (true) {
		    if (c == '.')
			break;
		    if (c < '0' || c > '9') {
			throw new NumberFormatException(
				"Unable to parse IP Address: '"
					+ s + "': Digit expected.");
		    }
		    b = (b * 10) + (c - '0');
		    // The inner loop moves i onto the '.' itself, and the outer ++i then steps past it.
		    i++;
		    if (i >= len)
			break;
		    c = s.charAt(i);
		}

		// An octet is checked only once its digit run has ended.
		if (b > 255) {
		    throw new NumberFormatException(
			    "Unable to parse IP Address: '" + s
				    + "': Octet larger than 255.");
		}
		addr = (addr << 8) + b;
		octets++;
	    } // for

	    if (octets != 4 || s.endsWith("."))
		throw new NumberFormatException("Unable to parse IP Address: '"
			+ s + "': Four octets expected.");
	} // try
	catch (NumberFormatException ex) {
	    // The parse message is printed here and does not travel with the IPDRException.
	    System.out.println(ex.getMessage());
	    throw new IPDRException(IPDRException.IPDR_INVALID_INPUT_DATA, 0,
		    "stringToAddr");
	}
	return addr;
    } // StringToAddr

    /**
     * Converts the int type ip address into a string 
     * @param addr int form of IpAddress
     * @return string representation of it.
     */
    public static String addrToString(int addr) {
	StringBuffer strBuf;

	// Write the address into a string.
	strBuf = new StringBuffer();
	// Using >>> with & 0xFF takes each byte as 0-255, most significant first, so negative ints
	// print correctly too.
	strBuf.append((addr >>> 24) & 0xFF);
	strBuf.append('.');
	strBuf.append((addr >>> 16) & 0xFF);
	strBuf.append('.');
	strBuf.append((addr >>> 8) & 0xFF);
	strBuf.append('.');
	strBuf.append((addr >>> 0) & 0xFF);

	return (strBuf.toString());
    } // AddrToStr

    /**
     * validates the ipv4 address string passed in tokens 
     * @param IPAddr ip address
     * @throws IPDRException
     */
    public static void validateIPv4Addr(String IPAddr) throws IPDRException {
	if (IPAddr == null)
	    throw new IPDRException(IPDRException.IPDR_NULL_INPUT_PARAMETER, 0,
		    "validateIPv4Addr");

	String str = IPAddr;
	StringTokenizer strTokenizer = null;

	int count = 0;
	int index = str.indexOf(".");
	int ndx = str.lastIndexOf(".");
	// StringTokenizer drops empty tokens, so a leading, trailing or doubled '.', or no '.' at
	// all, is caught before tokenizing.
	if ((index == 0) || (index == -1) || (ndx == str.length() - 1) || (str.indexOf("..") != -1))
	    throw new IPDRException(IPDRException.IPDR_IPV4_ADDR, 0,
		    "validateIPv4Addr");

	strTokenizer = new StringTokenizer(str, ".");
	count = strTokenizer.countTokens();
	// Exactly four tokens are required.
	if (count != 4)
	    throw new IPDRException(IPDRException.IPDR_IPV4_ADDR, 0,
		    "validateIPv4Addr");

	while (strTokenizer.hasMoreTokens()) {
	    String token = strTokenizer.nextToken();
	    int tokenLength = token.length();
	    // Only digits are allowed, so the parseInt below never sees a sign.
	    for (int incr = 0; incr < tokenLength; incr++)
		if (!Character.isDigit(token.charAt(incr)))
		    throw new IPDRException(IPDRException.IPDR_IPV4_ADDR,
			    0, "validateIPv4Addr");

	    // check if the address values are in the range 0-255; more than nine digits may not fit an int
	    if (tokenLength > 9 || Integer.parseInt(token) > 255) {
		throw new IPDRException(IPDRException.IPDR_IPV4_ADDR, 0,
			"validateIPv4Addr");
	    }
	}
    }

}
