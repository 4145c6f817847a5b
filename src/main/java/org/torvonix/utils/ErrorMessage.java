package org.torvonix.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class to handle Error Messages from the API, it takes <code>Error code</code>, 
 * <code>Location</code>, <code>IPDR count</code> and <code>Offset</code>.
 * It has an overloaded constructor which takes <code>Error code Location IPDR count</code>,
 * since Error Offset is sometimes not available.
 * @see IPDRException
 */
public class ErrorMessage {

	/**
	 * Describes an error without throwing. These codes are numbered apart from IPDRException's
	 * codes, e.g. IPDR_NO_DOCEND is 18 here and 32 there, so a code has meaning only with its
	 * class.
	 */
	protected int 		errorCode_; 			// Error code 
	protected int 		errorIpdrCount_; 		// IPDR count in stream 
	protected long 		errorOffset_;			// Offset of the ipdr in file
	protected String 	errorLocation_;  		// The string describing from where the error is called
	
	// Error Codes
	public final static int	IPDR_OK							= 0;  // Fine
	public final static int	IPDR_NO_SD_URI					= 1;  // No SchemaDerived URI found in the IPDRDoc
	public final static int	IPDR_INVALID_URL				= 2;  // URL passed to the Connector Creator class does not point to valid server
	public final static int	IPDR_NO_SD_FILE					= 3;  // No SchemaDerived File (.sd) found in the IPDRDoc
	public final static int	PDR_INVALID_SD_FILE				= 4;  // Invalid SchemaDerived File
	public final static int	IPDR_NO_SCHEMA					= 5;  // No Schema Element in the IPDRDoc
	public final static int	IPDR_UNKNOWN_NS_PREFIX			= 6;  // Invalid external namespace prefix is found in complexType
	public final static int	IPDR_INVALID_SCHEMA				= 7;  // The value of Schema Element in the IPDRDoc is invalid
	public final static int	IPDR_INVALID_LOGIN				= 8;  // The login id or password is invalid
	public final static int	IPDR_CONNECTION_FAILED			= 9;  // Could not connect to the server
	public final static int	IPDR_NULL_UUID					= 10; // IPDRDoc UUID is null
	public final static int	IPDR_NULL_TIME					= 11; // IPDRDoc Time is null
	public final static int	IPDR_INVALID_TIME_FORMAT		= 12; // Invalid time format
	public final static int	IPDR_NULL_INPUT_PARAMETER		= 13; // the byte[] input is a null
	public final static int	IPDR_MISMATCH_NS_SD				= 14; // MISMATCH between NameSpace and SchemaDerived Files
	public final static int	IPDR_MISMATCH_ATTRIBUTE_DATA_ARRAY	= 15; // Mismatch between Attributes and Data array
	public final static int IPDR_INVALID_IPV4ADDR			= 16; // invalid IP Address of type IPV4
	public final static int	IPDR_INVALID_IPV6ADDR			= 17; // Invalid IP address of type IPV6
	public final static int	IPDR_NO_DOCEND					= 18; // No doc end element found in the IPDRDoc, last element of ipdrdoc
	public final static int	IPDR_IPDRRECCOUNT_NOT_INITIALISED = 19; // ipdr record count attribute of ipdrDoc element not initialised
	public final static int	IPDR_MISMATCH_INPUT_DATA_SCHEMA_LOOKUP = 20; // Number of input data entries is not equal to the schema elements
	public final static int	IPDR_MANDATORY_ATTR_NOT_FOUND			= 21; // mandatory attribute in schema not found
	public final static int IPDR_MISMATCH_INPUT_WITH_SCHEMA_DATATYPE = 22; // input data datatype mismatch with different attr_tagname
	/**
	 * No code 23 is defined here. The numbers are also the keys looked up in the ErrorMessages
	 * bundle, so renumbering a code means changing that bundle's key too.
	 */
	public final static int	IPDR_MISMATCH_IN_ENCODED_DECODED_RECORDS = 24; // mismatch between the number of input and decoded fnfData
	public final static int	IPDR_DUPLICATE_DESCID			= 25; // duplicate descriptor id
	public final static int	IPDR_INVALID_DOCTYPE_MAKE_XML	= 26; // invalid doc type for MakeXML method
	public final static int	IPDR_DESC_NOT_VALID	 			= 27; // Invalid Descriptor Id
	public final static int	IPDR_MANDATORY_PRST_IN_OPT_ARRAY= 28; // Mandatory present in optional array
	public final static int	IPDR_NO_SUCH_ATTRIBUTE_IN_SCHEMA= 29; // No such attribute in schema
	public final static int	IPDR_DATATYPE_MISMATCH_IN_SCHEMA_AND_FNFDATA = 30; //DATATYPE MISMATCH BETWEEN SCHEMA AND FNFDATA
	public final static int	IPDR_DOCEND_MISSING	 			= 31; // DOCEND MISSING IN THE DECODED DOCUMENT
	public final static int	IPDR_ORDER_MISMATCH	 			= 32; // ORDER MISMATCH IN THE FNFDATA AND SCHEMA WITH SCHEMA BEING THE CORRECT ORDER

	public ErrorMessage(int perrorCode, int perrorIpdrCount, String plocation,
			long perrorOffset) {
		this.errorCode_ = perrorCode;
		this.errorIpdrCount_ = perrorIpdrCount;
		this.errorOffset_ = perrorOffset;
		this.errorLocation_ = plocation;
	}

	/**
	 * Overloaded Constructor where the <code>errorOffset_</code> is not available
	 * @param perrorCode a user specified errorCode_ 
	 * @param perrorIpdrCount a user specified IPDR count
	 * @param plocation a user specified location of the error
	 */
	public ErrorMessage(int perrorCode, int perrorIpdrCount, String plocation) {
		// errorOffset_ keeps its default of 0, so getOffset cannot tell this case from a real
		// offset of 0.
		this.errorCode_ = perrorCode;
		this.errorIpdrCount_ = perrorIpdrCount;
		this.errorLocation_ = plocation;
	}
	
	public int getCode(){
		return errorCode_;
	}
	
	public String getLocation(){
		return errorLocation_;
	}
	
	public int getIpdrCount(){
		return errorIpdrCount_;
	}
	
	public long getOffset(){
		return errorOffset_;	
	}
	
	/**
   	 * Method to get the error message from the ErrorMessages bundle
     * @return String containing the error message to be printed
     * @param perrorcode errorCode_
     */
    public static String getMessage(int perrorcode){
    	// The lookup asks for en_US rather than the JVM's default locale.
    	Locale currentLocale = new Locale("en", "US");
		ResourceBundle messages = ResourceBundle.getBundle("ErrorMessages", currentLocale);
		// The code's decimal string is the key, e.g. 14 becomes "14". ResourceBundle throws
		// MissingResourceException when either the bundle or the key is not found.
		return messages.getString(Integer.toString(perrorcode));
    }
}
