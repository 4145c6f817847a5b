package org.torvonix.utils;

import java.util.StringTokenizer;

public class IPV6AddrUtil {
    
	/**
	 * IPV6AddrToString reads exactly this many bytes, so a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int IPV6_SIZE = 16;
	
	public IPV6AddrUtil() { 
	}  // Constructor
    
   /**
     * validates the ipv6 address string passed in tokens 
     * @param IPAddr ip address
     * @throws IPDRException
     */
     public static void validateIPv6Addr(String IPAddr) throws IPDRException {
    	  // Null is reported as IPDR_IPV6_ADDR here. convIPV6AddrToByteArray checks for null first
    	  // and reports IPDR_NULL_INPUT_PARAMETER instead.
    	  if(IPAddr==null){
		 	 throw new IPDRException(IPDRException.IPDR_IPV6_ADDR,0, "validateIPv6Addr");		  
    	  }
    	 
		  try{  
			String str = IPAddr;			
			StringTokenizer strTokenizer = null;		
	
			int count = 0;
			// 0xFFFF = 65535 is the largest value a 16-bit group can hold.
			int value = 0xFFFF;
		  
			int index = str.indexOf(":");
			int ndx   = str.lastIndexOf(":");
			// StringTokenizer drops empty tokens, so a leading or trailing ':' is rejected here. A
			// "::" shorthand yields fewer than eight tokens and fails the count below.
			if((index==0) || (index == -1) || (ndx == str.length() - 1))
				throw new IPDRException(IPDRException.IPDR_IPV6_ADDR,0, "validateIPv6Addr");	
		
			strTokenizer = new StringTokenizer(str, ":" );
			count = strTokenizer.countTokens();
			// Only the full eight-group form is accepted.
			if(count != 8)
				throw new IPDRException(IPDRException.IPDR_IPV6_ADDR,0, "validateIPv6Addr");	  	
		  
			// A token that is not hex throws NumberFormatException, which is mapped to
			// IPDR_IPV6_ADDR below.
			while(strTokenizer.hasMoreTokens()) {
		 		String token   = strTokenizer.nextToken();
		 
		 		//check if the address values are in the range 0 - FFFF     
		 		int tokenValue = Integer.parseInt(token, 16);
			 	if(tokenValue > value)
			    	throw new IPDRException(IPDRException.IPDR_IPV6_ADDR,0, "validateIPv6Addr");	  
			}
		}catch(NumberFormatException e){
			throw new IPDRException(IPDRException.IPDR_IPV6_ADDR,0, "validateIPv6Addr");	  	
		}
     }
    
   /**
     * Method that converts an IPV6 Address to a byte array
     * @param IPV6Addr ip address in string form
     * @throws IPDRException
     * @return the byte[] array representation of the IPV6 address
     */ 	
	public static byte[] convIPV6AddrToByteArray(String IPV6Addr) throws IPDRException{
		if(IPV6Addr == null)
			throw new IPDRException(IPDRException.IPDR_NULL_INPUT_PARAMETER,0, "convIPV6AddrToByteArray");		  
		 
		// After validation there are exactly eight groups, each 0-FFFF.
		validateIPv6Addr(IPV6Addr);	
			 	
		StringTokenizer strTokenizer = new StringTokenizer(IPV6Addr, ":" );
		StringBuffer hexStr = new StringBuffer(IPV6Addr.length());
	
		String finalHexStr = null;
			 
		while(strTokenizer.hasMoreTokens()) {
			String token   = strTokenizer.nextToken();	
		 	// Each group is left-padded to four hex digits, e.g. "db8" becomes "0db8", so the
		 	// joined string is 32 hex digits.
		 	while(token.length() < 4) {
		 		token = "0" + token;
		  	}	
		
		 	hexStr.append(token);
		 	finalHexStr = hexStr.toString();
		}  
	  
		int hexStrLength = finalHexStr.length();
		byte[] byteArray = new byte[hexStrLength/2];
		int index = 0;
	
		// Each pair of hex digits becomes one byte, e.g. "fe" gives 15*16 + 14 = 254, which is
		// stored as the byte -2.
		for (int incr=0; incr<hexStrLength; incr+=2) {
			String firstSubStr = finalHexStr.substring(incr, incr+1);
			String secondSubStr = finalHexStr.substring(incr+1, incr+2);
			byteArray[index++] = (byte)(Byte.parseByte(firstSubStr, 16)*16 + 
								Byte.parseByte(secondSubStr, 16)); 
		}
	
		return byteArray;
	}
	

    /**
 	 * method to convert byte array to IPV6Addr
 	 * @param IPV6Addr IPV6 address bytes
 	 * @throws IPDRException
 	 * @return String IPv6 address
 	 */
	public static String IPV6AddrToString(byte[] IPV6Addr)
			throws IPDRException {

		// Null input returns null instead of throwing.
		if (IPV6Addr == null)
			return null;

		int size = IPV6_SIZE;
		StringBuffer byteStr = new StringBuffer("");
		StringBuffer byteHexStr = new StringBuffer("");

		for (int pos = 0; pos < size; pos++) {
			byte b = IPV6Addr[pos];
			byteStr.append(Character.forDigit((b >> 4) & 0x0F, 16));
			byteStr.append(Character.forDigit((b) & 0x0f, 16));
			// A colon follows every second byte except the last, giving eight four-digit groups.
			if (pos == 1 || pos == 3 || pos == 5 || pos == 7 || pos == 9
					|| pos == 11 || pos == 13)
				byteStr.append(":");
		}

		int byteStrLength = byteStr.length();
		int mark = 0;

		// drop leading zeros of each group
		for (int index = 0; index < byteStrLength; index++) {
		
			// mark counts the characters kept in the current group. Zeros are skipped only before
			// the group's first kept character, so "00a0" becomes "a0" and "0a00" becomes "a00"; the
			// last digit is always kept, so "0000" becomes "0".
			if (byteStr.charAt(index) != '0' || mark != 0 || index == byteStrLength - 1
					|| byteStr.charAt(index + 1) == ':') {
				mark++;
				byteHexStr.append(byteStr.charAt(index));
			}

			if (byteStr.charAt(index) == ':')
				mark = 0;
		}
		return byteHexStr.toString();
	}
}
