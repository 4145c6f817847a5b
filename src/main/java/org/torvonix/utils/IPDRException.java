package org.torvonix.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class to handle Exception from the API and IPDRDocReader and IPDRDocWriter, it takes <code>Exception code</code>, 
 * <code>Location</code>, <code>IPDR count</code> and <code>Offset</code>.
 * It has an overloaded constructor which takes <code>Exception code Location IPDR count</code>,
 * since Exception Offset is sometimes not available.
 */
public class IPDRException extends Exception{
	
	/**
	 * Codes, location, IPDR count and offset mirror ErrorMessage, but the code values are numbered
	 * separately.
	 */
	protected int		exceptionCode_; 		// Exception code 
	protected int 		exceptionIpdrCount_; 	// IPDR count in stream 
	protected long 		exceptionOffset_;		// Offset of the ipdr in file
	protected String 	exceptionLocation_;  	// The string describing from where the error is called
	/**
	 * Set only by the (code, location, exception) constructor. No constructor here passes a cause
	 * or a detail message to Exception, so getCause() and the instance getMessage() both return
	 * null. The static getMessage(int) below is an overload and does not replace the instance
	 * method.
	 */
	Exception			exceptionCaught_;
	
	// Exception Codes
	public final static int	IPDR_OK							= 1; //Fine
	/**
	 * The numbering starts at IPDR_OK = 1, whereas ErrorMessage uses 0 for IPDR_OK. The values are
	 * keys in the ExceptionMessages bundle, so renumbering a code means changing that bundle's key
	 * too.
	 */
	public final static int	IPDR_ST_FOR_SCHEMA_ABSENT		= 2; //No SchemaType exception even though Schemas exists
	public final static int	IPDR_LESS_SD_THAN_NS			= 3; //There ae fewer SchemaDerived Files than Namespace objects
	public final static int	IPDR_DNS_NULL					= 4; //Null Default NameSpace Exception
	public final static int	IPDR_INVALID_FILE				= 5; //File passed to constructor is not ipdr file
	public final static int	IPDR_INVALID_STREAM_HANDLE		= 6; //The InputStream handle passed is not readable 
	public final static int	IPDR_FILE_NOT_EXIST				= 7; //The file does not exist
	public final static int	IPDR_INVALID_DOCTYPE			= 8; //Wrong document type for current operation
	public final static int	IPDR_NULL_INPUT_DATA			= 9; //Null input data
	public final static int	IPDR_STREAM_NOT_READABLE		= 10;//Stream passed is not readable
	public final static int	IPDR_STREAM_NOT_WRITABLE		= 11;//Stream passed is not writable
	public final static int IPDR_INVALID_DOCSTATE_MAKE_READABLE	= 12;//doc is in invalid state to be made readable
	public final static int	IPDR_INVALID_DOCSTATE_MAKE_UNREADABLE= 13;//doc is in invalid state to be made unreadable
	public final static int	IPDR_INVALID_DOCSTATE_MAKE_WRITABLE = 14;//doc is in invalid state to be made writable
	public final static int	IPDR_INVALID_DOCSTATE_MAKE_UNWRITABLE= 15;//doc is in invalid state to be made unwritable
	public final static int	IPDR_NULL_INPUT_PARAMETER		= 16;//inout parameter null
	public final static int	IPDR_IPV4_ADDR					= 17;//Problem in parsing or undefined IP address
	public final static int	IPDR_NON_PRIMITIVE_DATA_TYPE	= 18;//open type list containing non primitive data type
	public final static int	IPDR_MISMATCH_DESCRIPTOR_DATA_ARRAY	= 19;//Mismatch between descriptor and data array
	public final static int	IPDR_NO_DESCID					= 20;//No DescId found
	public final static int	IPDR_INVALID_DESCRIMINATOR		= 21;//Descriminator not valid
	public final static int	IPDR_INVALID_VERSION			= 22;//Descr Version not valid
	public final static int	IPDR_MISMATCH_VERSION			= 23;//Descr Version mismatch with current version
	public final static int	IPDR_MISMATCH_OPTIONAL_ATTRNAME_SCHEMA= 24;
	public final static int	IPDR_DUPLICATE_ATTRIBUTE_NAME	=25;//there are duplicate attribute name in the schema
	public final static int	IPDR_NO_SUCH_DESCRIPTOR			= 26;//there is no descriptor associated with the given id
	public final static int	IPDR_PARSING_ERROR				= 27;//Problem in parsing xml
	public final static int	IPDR_MISMATCH_XML_TAGS			= 28;//Mismatch with XML tags and expected format//for ex. <ipdr> instead of <ipdrDoc>
	public final static int	IPDR_MISMATCH_ATTRTAGS_IPDRDOC_SCHEMA=29;//Attribute Tags mismatch with ipdrDocs schemaelements
	public final static int	IPDR_EOF_ENCOUNTERED				= 30;//InputStream/Reader etc reached the end of file before attempting to read
	public final static int	IPDR_EOF_NOT_FOUND_IN_IPDRDOC	= 31;//Expected </ipdrDoc> not found
	public final static int	IPDR_NO_DOCEND					= 32;//No <docEnd> found
	public final static int	IPDR_OPENTYPE_ARRAY_FAILURE		= 33;//OpenType array failure; ex index out of bound error
	public final static int	IPDR_ARRAYINDEX_OUTOF_BOUND		= 34;//Index out of bound exception
	public final static int	IPDR_INVALID_TIME_FORMAT		= 35;//Invalid Time format
	public final static int	IPDR_MISMATCH_NS_DFLT_NS		= 36;//Mismatch between Namespaceprefix expected and linked with namespace id
	public final static int	IPDR_MISMATCH_TRGT_NS_ONS		= 37;//Mismatch between target namespaceURI in schemaDerived and otherNamespaceURI in namespace
	public final static int	IPDR_MISMATCH_TRGT_NS_DFLT_NS	= 38;//Mismatch between target namespaceURI in schemaDerived and defaultNamespaceURI in namespace
	public final static int	IPDR_NULL_KEY_VALUE				= 39;//Null hashtable key value
	public final static int	IPDR_MANDATORY_ATTR_NOT_FOUND	= 40;//Mandatory attribute not found
	public final static int IPDR_MISMATCH_INPUT_WITH_SCHEMA_DATATYPE = 41; // input data datatype mismatch with different attr_tagname	
	public final static int IPDR_NO_SUCH_ATTRIBUTE_IN_SCHEMA= 42; // No such attribute in schema
	public final static int IPDR_INVALID_INPUT_DATA			= 43; // Invalid input data
	public final static int	IPDR_IPV6_ADDR					= 44; // ipv6 address format
	public final static int	IPDR_UUID_FORMAT				= 45; // UUID in not in correct format
	public final static int	IPDR_BLANK_DEFAULTNAMESPACE		= 46; //THE DEFAULT NAMESPACE IN THE GENERATED DOCUMENT IS BLANK
	public final static int	IPDR_MACTH_ONS_DNS				= 47; // match within other namespace and default namespaces
	public final static int	IPDR_MISSING_VERSION			= 48; // version missing fails xml schema against .xml
	public final static int	IPDR_MISSING_IPDRRECORDERINFO	= 49; // ipdrrecorderinfo missing fails xml schema against .xml
	public final static int	IPDR_MISSING_CREATIONTIME		= 50; // creationTime missing fails xml schema against .xml
	public final static int	IPDR_MISSING_DOCID				= 51; // docID missing fails xml schema against .xml
	public final static int	IPDR_MISSING_NAMESPACES			= 52; // namespaces missing fails xml schema against .xml
	public final static int	IPDR_MISSING_SDURI				= 53; // schemaDerivedURI's missing fails xml schema against .xml
	public final static int IPDR_INVALID_DATA_VALUE			= 54; // value of the input data does not match schema type.
	public final static int IPDR_NSURI_NOT_FOUND			= 55; // nameSpaceID specified in the FNF Service type not found
	
	/**
	 * Constructs an <code>IPDRException</code> with the specified errorCode,
	 * errorIpdrCount,
	 * location,
	 * errorOffset
	 * @param errorCode
	 * @param errorIpdrCount
	 * @param location
	 * @param errorOffset */
	public IPDRException(int errorCode, int errorIpdrCount, String location,
			long errorOffset) {
		this.exceptionCode_ = errorCode;
		this.exceptionIpdrCount_ = errorIpdrCount;
		this.exceptionOffset_ = errorOffset;
		this.exceptionLocation_ = location;
	}

	/**
	 * Constructs an <code>IPDRException</code> with the specified errorCode, 
	 * errorIpdrCount, 
	 * location
	 * @param errorCode
	 * @param errorIpdrCount
	 * @param location
	 */
	public IPDRException(int errorCode,int errorIpdrCount, String location) {
		// exceptionOffset_ stays 0.
		this.exceptionCode_ = errorCode;
		this.exceptionIpdrCount_ = errorIpdrCount;
		this.exceptionLocation_ = location;
	}
	
	/**
	 * Constructs an <code>IPDRException</code> with the specified errorCode,
	 * location,
	 * exception
	 * @param errorCode
	 * @param location
	 * @param exception
	 */
	public IPDRException(int errorCode, String location, Exception exception) {
		// exceptionIpdrCount_ and exceptionOffset_ stay 0, so getIpdrCount and getOffset return 0
		// for exceptions built this way.
		this.exceptionCode_ 		= errorCode;
		this.exceptionLocation_ 	= location;
		this.exceptionCaught_ 		= exception;
	}
	
	public int getCode(){
		return exceptionCode_;
	}
	
	public String getLocation(){
		return exceptionLocation_;
	}
	
	public int getIpdrCount(){
		return exceptionIpdrCount_;
	}
	
	public long getOffset(){
		return exceptionOffset_;	
	}

	/**
   	 * Method to get the error message from the ExceptionMessages bundle
     * @return String containing the error message to be printed
     * @param pexceptioncode errorCode
     */
    public static String getMessage(int pexceptioncode){
    	Locale currentLocale = new Locale("en", "US");
    	// The lookup asks for en_US rather than the default locale.
    	ResourceBundle messages = ResourceBundle.getBundle("ExceptionMessages", currentLocale);
    	// The code's decimal string is the key. MissingResourceException is thrown if the bundle
    	// or the key is not found.
    	return messages.getString(Integer.toString(pexceptioncode));
    }
}
