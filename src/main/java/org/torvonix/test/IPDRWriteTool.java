package org.torvonix.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.torvonix.common.BadCompositeException;
import org.torvonix.common.Descriptor;
import org.torvonix.common.FNFData;
import org.torvonix.common.FNFType;
import org.torvonix.common.IPDRDocWriter;
import org.torvonix.common.NameSpaceInfo;
import org.torvonix.common.OpenType;
import org.torvonix.common.Schema;
import org.torvonix.utils.Debug;
import org.torvonix.utils.ErrorMessage;
import org.torvonix.utils.IPDRException;
import org.torvonix.utils.UUIDUtil;
import org.xml.sax.SAXException;

//****************************************************************************
//** IPDRWriteTool
//*****************************************************************************

public class IPDRWriteTool {

    /**
     * Doc type codes passed to IPDRDocWriter; testFTP takes the same values.
     */
    static final int XDR = 1;
    static final int XML = 0;

    /**
     * Each input file begins with this many header lines: the schema line, the namespace line and
     * one more line that is never read as a record. Record i is file line i + 3.
     */
    static final int NON_RECORD_LINES = 3;

    //**********************
    //* Variable Definition
    //**********************
    protected boolean xdrFlag_ = false;
    protected boolean xmlFlag_ = false;
    protected boolean outFileFlag_ = false;
    protected boolean loadFlag_ = false;
    protected boolean roundRobinFlag_ = false;

    protected int totalArguments_;

    /**
     * Number of arguments consumed: 2 for each option with a value, 1 for -roundrobin or an input
     * file. main requires it to reach the argument count.
     */
    protected int loopIteration_ = 0;
    /**
     * These option counters start at 1 and go up when the option is accepted, so a value above 1
     * marks a repeat.
     */
    protected int loadCount_ = 1;
    protected int roundRobinCount_ = 1;
    protected int testFileCount_ = 0;
    protected int loadParam_ = 0;
    protected int outFileCount_ = 1;
    protected int docTypeCount_ = 1;

    protected File outFile_ = null;
    protected FileOutputStream fOut_ = null;

    protected ArrayList testDataFiles_ = new ArrayList();
    protected ArrayList passedArguments_ = new ArrayList();

    //*************************************************************************
    //** generateFNFDataArray
    //*************************************************************************
    /*
     *	takes an input text file and converts it to an array of FNFData
     *	objects that can be written to an ipdrDoc
     */
    public FNFData[] generateFNFDataArray(File dataFile)
	throws IPDRException, BadCompositeException, SAXException {

	try {

	    FileReader fin = new FileReader(dataFile);
	    BufferedReader br = new BufferedReader(fin);

	    ArrayList lineArray = new ArrayList();

	    int noOfLinesInFile = 0;

	    // read all Lines in the input File
	    String lineString;
	    do {

		lineString = br.readLine();

		if ( lineString != null ) {
		    noOfLinesInFile++;
		    lineArray.add ( lineString );
		}

	    } while ( lineString != null ) ;
	    br.close();

	    // get the size of the testData
	    int testDataSize = (noOfLinesInFile - NON_RECORD_LINES);

	    // get the schema Array
	    String schemaLine = lineArray.get(0).toString();

	    // find out where the schema ends
	    int strIndex = 0;
	    int strLength = schemaLine.length();
	    char charValue = 'A';

	    // The loop stops one past the first comma, so strIndex - 1 is the comma's position. For
	    // "abc,x" strIndex ends at 4 and the substring is "abc".
	    for ( strIndex = 0; strIndex < strLength && charValue != ','; strIndex++ ) {

		charValue = schemaLine.charAt ( strIndex );
	    }

	    Descriptor descriptor = new Descriptor();
	    ArrayList schemaArray = descriptor.parseSchema ( schemaLine.substring(0, strIndex - 1) );
	    ArrayList location = descriptor.getContentHandler().getSchemaLocation();

	    // get the servicetype for the set of records ( can include any Fnfnamespaceid )
	    String serviceType = descriptor.getServType();

	    // The text before the first '$' on the second file line is the namespace ID put in front
	    // of the service type, so "ns$rest" gives "ns:" + serviceType.
	    String fnfNSID = lineArray.get(1).toString();
	    int indexOfDollar = fnfNSID.indexOf( "$" );

	    // append namespaceID to serviceType, if present
	    if ( indexOfDollar != -1 ) {

		serviceType = fnfNSID.substring ( 0 , indexOfDollar ) + ":" + serviceType; }

	    for ( int uriPos = 0 ; uriPos < location.size() ; uriPos++ ) {

		try {

		    // get the ExtensionBase
		    String extn = descriptor.getContentHandler().getExtensionBase();

		    // Schema locations are parsed and appended only when the extension base is not
		    // ipdr:IPDRType, compared case-insensitively.
		    if (!extn.equalsIgnoreCase("ipdr:IPDRType")) {

			// parse the schema Descriptor
			schemaArray.addAll( descriptor.parseSchema(location.get(uriPos).toString()));
		    }


		} catch (IOException iex) {

		    throw new IPDRException ( IPDRException.IPDR_PARSING_ERROR, 0, "WriteTool");
		}
	    }

	    // get all the URIs and corresponding nameSpace ID's
	    ArrayList nameSpaceInfo = descriptor.getContentHandler().getURIStorage();

	    // get the nameSpaces from the ContentHandler
	    descriptor.getContentHandler().getNameSpaceURI();

	    String nameSpaceURI = null;
	    String nameSpaceID = null;

	    ArrayList localNameSpaceInfo = new ArrayList();

	    // transfer only the nameSpaceInfo other than default and
	    // ipdr namespaces
	    for ( int count = 0 ; count < nameSpaceInfo.size() ; count++ ) {

		nameSpaceURI = (((NameSpaceInfo)nameSpaceInfo.get(count)).getnameSpaceURI());
		nameSpaceID = (((NameSpaceInfo)nameSpaceInfo.get(count)).getnameSpaceID());

		// The default namespace (empty ID) and the "ipdr" namespace are left out of the mapping,
		// so their fields keep only the local name.
		if (nameSpaceID.equals("") ||
		    nameSpaceID.equals("ipdr")){}
		else {

		    NameSpaceInfo NSInfo = new NameSpaceInfo ( nameSpaceURI , nameSpaceID );
		    localNameSpaceInfo.add (NSInfo);
		}
	    }

	    // map the namespaces with that of the fnfs

	    String name = null;
	    // Each field takes three consecutive entries in schemaArray, and only the first of them, a
	    // "uri$local" name, is rewritten here. A name with no '$' makes substring fail with an end
	    // index of -1.
	    for ( int i = 0 ; i < schemaArray.size() ; i += 3 ) {

		name = (String) schemaArray.get(i);
		int dollarPos = name.indexOf("$");
		String fnfURI1 = name.substring(0,dollarPos);
		String fnfNSID1 = "";

		// If several namespaces share the URI, the last one listed wins.
		for (int j =0; j < localNameSpaceInfo.size() ; j++)
		{
		    if((((NameSpaceInfo)localNameSpaceInfo.get(j)).getnameSpaceURI()).equals(fnfURI1)){

			fnfNSID1 = (((NameSpaceInfo)localNameSpaceInfo.get(j)).getnameSpaceID());
		    }
		}

		if (!fnfNSID1.equals("")){

		    // "uri$local" becomes "id:local" when the URI maps to a namespace ID.
		    name = name.substring(dollarPos + 1,name.length());
		    name = fnfNSID1 + ":" + name;
		    // Inserting at i and then removing i + 1 replaces entry i in place, which keeps the
		    // three-entry stride intact.
		    schemaArray.add(i, name );
		    schemaArray.remove( i + 1);
		}

		else {

		    // With no mapped ID, only the local part after '$' is kept.
		    name = name.substring(dollarPos + 1,name.length());
		    schemaArray.add(i, name );
		    schemaArray.remove( i + 1);
		}

	    }

	    // create an opentype Array for the corresponding fnftype
	    OpenType[] openType = descriptor.createOpenTypes ( schemaArray );

	    // Cleared only after createOpenTypes has used them.
	    schemaArray.clear();
	    location.clear();
	    localNameSpaceInfo.clear();

	    // create an FNFData Array equal in length to the records
	    FNFData[] testData = new FNFData[testDataSize];

	    // get the values of all the fnfs for each record

	    int testNdx ;
	    for ( testNdx = 0; testNdx < testDataSize; testNdx++ ) {

		testData[testNdx] = generateFNFData ( lineArray , testNdx , openType , serviceType );

	    }

	    lineArray.clear();
	    return testData;

	} catch ( IOException  e ) {

	    throw new IPDRException ( IPDRException.IPDR_FILE_NOT_EXIST, 0, "generateFNFDataArray");
	}
    }

    //*************************************************************************
    //** generateFNFData
    //*************************************************************************
    /*
     * generates FNFData for each record
     */
    protected FNFData generateFNFData( ArrayList lineArray , int testNdx , OpenType[] openType , String serviceType )
	throws IPDRException, BadCompositeException {

	int openTypeLength = openType.length;

	// get a datastring from the array of strings
	String dataStr = lineArray.get( testNdx + NON_RECORD_LINES ).toString();

	Debug.write( Debug.DEBUG, dataStr );

	// decide upon which value needs to be stored in the object array
	char charValue,nextValue = 'A';

	int strLength = dataStr.length();
	int numAttrib = 1;

	// make sure that as many commas exist as the no of opentype-1
	int commaCount = 0;
	for ( int strNdx = 0; strNdx < strLength ; strNdx++ ) {

	    if (dataStr.charAt( strNdx ) == ',') {
		commaCount++ ;
	    }
	}

	// A record must have exactly one comma fewer than there are types, or IPDR_INVALID_FILE is thrown.
	// Blank fields still count, so "5,,7" fits three types.
	if (commaCount != openTypeLength - 1) {

	    throw new IPDRException ( IPDRException.IPDR_INVALID_FILE, 0, "generateFNFDataArray");
	}

	int commaEnding = dataStr.lastIndexOf(',');

	// break into tokens with "," as delimiter
	StringTokenizer strToken = new StringTokenizer ( dataStr, "," );
	// StringTokenizer skips empty fields, so this counts only the non-blank ones; "5,,7" yields
	// two tokens, "5" and "7".
	int nonBlankFieldsCount = strToken.countTokens();

	// create a string of nonblank values of fnfs
	String[] strObj = new String [nonBlankFieldsCount];

	String token;
	int nonBlankCounter = 0;

	while ( strToken.hasMoreTokens() ) {

	    token = strToken.nextToken();
	    strObj[nonBlankCounter] = token ;
	    nonBlankCounter++;
	}

	// create an array of null values

	String[] totalObj = new String [openTypeLength];

	// mark with "" wherever a null value occur ( total blank and partial blank )

	// Marks each empty field position with "" and leaves filled positions null, so the loop below
	// can tell them apart. For "5,,7" against three types the result is [null, "", null].
	for ( int index = 0 ; index < strLength ; index++ ) {

	    charValue = dataStr.charAt ( index );

	    // At the last character nextValue keeps the value from the previous step; the index checks
	    // below stop that leftover value from marking a field.
	    if ( index != (strLength - 1) ) {

		nextValue = dataStr.charAt(index + 1);
	    }

	    if ( charValue == ',' ) {

		if ( index == 0 ) {

		    totalObj[numAttrib -1] = "";
		    if ( nextValue == ',' ) {
			totalObj[numAttrib] = "";
		    }
		}
		else if ( nextValue == ',' && index != strLength - 1 ) {

		    totalObj[numAttrib] = "";
		}

		numAttrib++;
	    }	

	    //if comma at the end
	    else if ( strLength == ( commaEnding + 1) ) {
		totalObj[openTypeLength - 1] = "";
	    }
	}

	// create an opentype array of non blank types

	OpenType[] selOpenType = new OpenType[nonBlankFieldsCount];

	// create an object array

	Object[] obj = new Object[nonBlankFieldsCount];

	int blankCount = 0;

	int totalObjLength = totalObj.length;
	// Fills each null slot with the next non-blank token, shifting the index back by the number of
	// blanks seen so far. For "5,,7", slot 0 takes token 0, slot 1 is skipped and slot 2 takes
	// token 1 (2 - 1).
	for ( int totalCount = 0; totalCount < totalObjLength ; totalCount++ ) {

	    // if Element Value is null
	    if ( totalObj[totalCount] == null ) {

		// put the nonNull values in the array of non blank values

		totalObj[totalCount] = strObj[totalCount - blankCount];
		selOpenType[totalCount - blankCount] = openType[totalCount] ;
		obj[totalCount - blankCount] = openTypeCodeToOpenType  ( totalObj[totalCount] , selOpenType[totalCount-blankCount] );
	    }

	    // if blank
	    else if ( totalObj[totalCount].equals("") ) {

		blankCount++;
	    }
	}

	// fnfType is the sequence of opentypes and serviceType for the corresponding FNF

	FNFType fnfType = new FNFType(serviceType, selOpenType, "");
	return new FNFData ( obj , fnfType );
    }

    //*************************************************************************
    //** openTypeCodeToOpenType
    //*************************************************************************
    protected Object openTypeCodeToOpenType(String value, OpenType type) throws BadCompositeException {

	switch (type.getTypeCode()) {

	// 'U', 'J' and 'K' become Long. On text that does not fit the type, numeric parsing throws
	// NumberFormatException, which is unchecked and not declared here.
	case 'U':
	    return new Long(value);

	case 'X':
	    return value;

	case 'I':
	    return new Integer(value);

	case 'J':
	case 'K':
	    return new Long(value);

	case 'F':
	    return new Float(value);

	case 'D':
	    return new Double(value);

	case 'A':

	    // Bytes come from the platform default charset.
	    return value.getBytes();

	default:
	    throw new BadCompositeException ( "Unrecognized type: " + type.getTypeCode() );
	}
    }

    //*************************************************************************
    //** testToolUsage
    //*************************************************************************
    protected void testToolUsage () {

	System.out.println("Usage \n\nRequired arguments: \n" +
			   "<-doctype> [XDR] and [XML] \n" +
			   "Atleast one Input comma delimited file\n" +
			   "<path of input file or files> \n" +
			   "and <-outfile> [path of the output file]\n\n\n" +
			   "Optional Arguments: \n" +
			   "<-recordcount> [number in integer] \n" +
			   "and <-roundrobin> \n");
	// Exits with status 0 on every path, usage errors included; no caller continues past this
	// call.
	System.exit(0);
    }

    //*************************************************************************
    //** inputFileProcessing
    //*************************************************************************
    protected ArrayList inputFileProcessing(ArrayList testDataFiles)
	throws IPDRException, SAXException, BadCompositeException {

	ArrayList testArrayList = new ArrayList();

	// Records from all files are joined in argument order.
	for(int i=0 ; i < testDataFiles.size();i++)
	{
	    FNFData[] testData = generateFNFDataArray( new File (testDataFiles.get(i).toString()));
	    int testDataLength = testData.length;

	    for (int k = 0; k < testDataLength ; k++)
		testArrayList.add( testData[k] );
	}

	return testArrayList;
    }

    //**************************************************************************
    //** simpleProcessing
    //**************************************************************************
    protected void simpleProcessing ( IPDRDocWriter docWriter , ArrayList testDataFiles )
	throws IPDRException, SAXException, BadCompositeException {

	ArrayList testArrayList = inputFileProcessing ( testDataFiles );

	int j = 0;
	while ( j < testArrayList.size() ) {

	    try {

		docWriter.writeIPDR(((FNFData)testArrayList.get(j)));
		Debug.write ( Debug.DEBUG , testArrayList.get(j).toString());
		j++;

	    } catch (IOException e) {

		throw new IPDRException ( IPDRException.IPDR_FILE_NOT_EXIST, 0, "simpleProcessing");
	    }
	}

	testArrayList.clear();
    }


    //**************************************************************************
    //** loadProcessing
    //**************************************************************************
    protected void loadProcessing ( IPDRDocWriter docWriter , ArrayList testDataFiles , int loadParam)
	throws SAXException, IPDRException, BadCompositeException {

	ArrayList testArrayList = inputFileProcessing ( testDataFiles );

	// The requested count is split into whole passes plus a partial one. With 5 records and a
	// count of 12, two full passes write 10 and the remainder writes records 0 and 1. An empty
	// record list makes this division throw ArithmeticException.
	int quotient = loadParam / testArrayList.size();

	// write the quotient times from the beginning
	for( int i = 0; i < quotient ; i++) {

	    for(int j = 0; j < testArrayList.size(); j++) {

		try {

		    docWriter.writeIPDR ( ((FNFData)testArrayList.get(j)) );

		}catch (IOException e) {

		    throw new IPDRException ( IPDRException.IPDR_FILE_NOT_EXIST , 0 , "loadProcessing");
		}

		Debug.write( Debug.DEBUG , testArrayList.get(j).toString());
	    }
	}

	// write the rest records from begining
	int len = loadParam % testArrayList.size();

	int j = 0;
	while ( j < len ) {

	    try {

		docWriter.writeIPDR ( ((FNFData)testArrayList.get(j)) );
		Debug.write ( Debug.DEBUG , testArrayList.get(j).toString());
		j++;

	    } catch (IOException e) {

		throw new IPDRException ( IPDRException.IPDR_FILE_NOT_EXIST, 0, "loadProcessing");
	    }
	}

	testArrayList.clear();
    }


    //**************************************************************************
    //** roundRobinProcessing
    //**************************************************************************
    protected void roundRobinProcessing ( IPDRDocWriter docWriter , ArrayList testDataFiles )
	throws BadCompositeException, IOException, IPDRException, SAXException {

	ArrayList testArrayList = new ArrayList();
	ArrayList arrayLength = new ArrayList();

	for (int i=0 ; i < testDataFiles.size(); i++) {

	    FNFData[] testData = generateFNFDataArray( new File (testDataFiles.get(i).toString()));
	    int testDataLength = testData.length;

	    // store the length of each FNFDataArray
	    arrayLength.add(new Integer(testDataLength));

	    for(int j=0;j< testDataLength;j++)
		testArrayList.add( testData[j] );

	}

	// find the largest of all the lengths of the ArrayList

	int max = 0;
	for (int k = 0; k < arrayLength.size(); k++) {

	    max = Math.max((((Integer)arrayLength.get(k)).intValue()),max);
	}

	// testArrayList holds every file's records end to end, and arrLength is the offset of file r's
	// first record. With files of 2 and 3 records the order is f1[0], f2[0], f1[1], f2[1], f2[2].
	for( int counter = 0 ; counter < max ; counter++ ) {

	    int arrLength = 0;

	    // loop through all the arrayLength Values
	    for (int r = 0 ; r < arrayLength.size() ; r++) {

		if ( counter < (((Integer)arrayLength.get(r)).intValue())) {

		    docWriter.writeIPDR (((FNFData)testArrayList.get(counter + arrLength)));
		    Debug.write (Debug.DEBUG , testArrayList.get(counter + arrLength).toString());
		}

		// add the arrayLength of the previous file name
		arrLength = ((Integer)arrayLength.get(r)).intValue() + arrLength;

	    }
	}

	testArrayList.clear();
	arrayLength.clear();
    }


    //**************************************************************************
    //** loadAndRoundRobinProcessing
    //**************************************************************************
    protected void loadAndRoundRobinProcessing ( IPDRDocWriter docWriter , ArrayList testDataFiles , int loadParam)
	throws BadCompositeException, IOException, IPDRException, SAXException {

	ArrayList testArrayList = new ArrayList();
	ArrayList arrayLength = new ArrayList();

	for (int i=0 ; i < testDataFiles.size(); i++){

	    FNFData[] testData = generateFNFDataArray( new File (testDataFiles.get(i).toString()));
	    int testDataLength = testData.length;

	    // store the length of each FNFDataArray
	    arrayLength.add(new Integer(testDataLength));

	    for ( int j = 0; j < testDataLength; j++ ) {

		testArrayList.add (testData[j]);
	    }

	}

	// find the largest of all the lengths of the ArrayList
	int max = 0;

	for ( int k = 0; k < arrayLength.size(); k++ ) {

	    max = Math.max((((Integer)arrayLength.get(k)).intValue()),max);
	}

	int num = 0;
	// Repeats round-robin passes until exactly loadParam records are written, stopping partway
	// through a pass if needed. Files without records give nothing to repeat.
	while( num < loadParam && max > 0) {

	    for ( int counter = 0; counter < max; counter++ ) {

		int arrLength = 0;

		// loop through all the arrayLength Values

		for ( int r = 0; r < arrayLength.size(); r++ ) {

		    // Once the count is reached, the remaining iterations write nothing.
		    if(num < loadParam) {

			if( counter < ((Integer)arrayLength.get(r)).intValue()) {

			    docWriter.writeIPDR(((FNFData)testArrayList.get(counter + arrLength)));
			    Debug.write ( Debug.DEBUG , testArrayList.get(counter + arrLength).toString());
			    num++;
			}

			// add the arrayLength of the previous file name
			arrLength = ((Integer)arrayLength.get(r)).intValue() + arrLength;
		    }
		}
	    }
	}

	testArrayList.clear();
	arrayLength.clear();
    }


    //**************************************************************************
    //** parameterHandling
    //**************************************************************************
    protected void parameterHandling( String[] arguments ) {

	// parse the command line arguments

	for(int j = 0 ; j < totalArguments_ ; j++) {

	    if(arguments[j].equalsIgnoreCase("-doctype")) {

		// An option in last position has no value, so usage is shown before arguments[j + 1] would
		// be read.
		if ( j == ( totalArguments_ - 1 )) {

		    Debug.write( Debug.ERROR, "IPDRDoc type parameter has no corresponding agrument" );
		    testToolUsage();
		}

		if ( ( docTypeCount_ ) > 1 ) {

		    Debug.write( Debug.ERROR, "DocType cannot be specified twice" );
		    testToolUsage();
		}

		if ( (arguments[j + 1]).equalsIgnoreCase("XDR") ) {

		    xdrFlag_ = true;
		    xmlFlag_ = false;
		    docTypeCount_++;

		    loopIteration_ += 2;
		    j = j+1;
		}

		else if ( (arguments[j + 1] ).equalsIgnoreCase("XML") ) {

		    xmlFlag_ = true;
		    xdrFlag_ = false;
		    docTypeCount_++;

		    loopIteration_ += 2;
		    j = j+1;
		}
		else {

		    xdrFlag_ = false;
		    xmlFlag_ = false;
		    Debug.write( Debug.ERROR, "DocType cannot be other than XML or XDR" );
		    testToolUsage();
		}
	    }

	    else if (arguments[j].equalsIgnoreCase("-outfile")) {

		if ( j == ( totalArguments_ - 1 )) {

		    Debug.write( Debug.ERROR, "Outfile parameter has no corresponding agrument");
		    testToolUsage();
		}

		else if ( (arguments[j+1]).startsWith("-") ) {

		    Debug.write( Debug.ERROR, "Outfile missing or invalid" );
		    testToolUsage();
		}

		else {

		    // The extension is added only if -doctype appeared earlier in the argument list,
		    // because the flags are read at this point.
		    if ( xdrFlag_ && !(arguments[j+1]).endsWith(".xdr")) {

			outFile_ = new File(arguments[j+1] + ".xdr");
			loopIteration_ += 2;
			j = j+1;
		    }

		    else if  ( xmlFlag_ && !(arguments[j+1]).endsWith(".xml")) {

			outFile_ = new File(arguments[j+1] + ".xml");
			loopIteration_ += 2;
			j = j+1;
		    }

		    else {

			outFile_ = new File(arguments[j+1]);
			loopIteration_ += 2;
			j = j+1;
		    }

		    if ( outFileCount_ > 1 ) {

			Debug.write (Debug.ERROR,"Outfile can not be specified twice");
			testToolUsage();
		    }

		    // A bare file name with no parent directory is accepted as long as the name is not
		    // empty.
		    if ( outFile_.getParent() == null ) {

			if ( (outFile_.getName()).equals("")) {

			    Debug.write ( Debug.ERROR,"Please specify a file name");
			    testToolUsage();
			}
			outFileCount_++;
		    }

		    else {

			File outputFilePath = new File(outFile_.getParent());

			// The parent must already be an existing directory, and the target itself must not be
			// a directory.
			if( outputFilePath.isDirectory() && !(outFile_.isDirectory())) {

			    outFileFlag_ = true;
			    outFileCount_++;
			}
			else {

			    Debug.write( Debug.ERROR ,"Output file name is not a valid file name ");
			    testToolUsage();
			}
		    }
		}
	    }

	    else if (arguments[j].equalsIgnoreCase("-recordcount")) {

		if ( j == ( totalArguments_ - 1 )) {

		    Debug.write( Debug.ERROR ,"Load parameter has no corresponding agrument" );
		    testToolUsage();
		}

		if ( loadCount_ > 1 ) {

		    Debug.write( Debug.ERROR , "Load can not be specified twice" );
		    testToolUsage();
		}

		try {

		    // Only a positive integer is accepted; text that does not parse prints the parse
		    // message and exits.
		    if (Integer.parseInt(arguments[j+1]) <= 0) {

			Debug.write( Debug.ERROR , "Arguments for Load can not be 0 or negative  " );
			testToolUsage();

		    } else {

			loadFlag_ = true;
			loadParam_ = Integer.parseInt(arguments[j+1]);
			loadCount_++;

			loopIteration_ += 2;
			j = j + 1;
		    }

		} catch ( NumberFormatException  nex) {

		    Debug.write( Debug.ERROR , nex.getMessage());
		    testToolUsage();
		}

	    } else if (arguments[j].equalsIgnoreCase("-roundrobin")) {


		if ( roundRobinCount_ > 1 ) {

		    Debug.write( Debug.ERROR , "Round robin can not be specified twice" );
		    testToolUsage();
		}

		roundRobinFlag_ = true;
		roundRobinCount_ ++;
		loopIteration_++;
	    }

	    else {

		// Any argument that is not an option is taken as an input file path and must name an
		// existing regular file.
		File inputFile = new File( arguments[j] );

		if( !inputFile.isFile()) {

		    Debug.write( Debug.ERROR ,"Either Input File not found or not specified properly\n" +
				 "or One or more parameter is not specified properly"  );

		    testToolUsage();
		}

		testDataFiles_.add(arguments[j]);

		testFileCount_++;
		loopIteration_++;
	    }
	}

	//put all the arguments into arraylist for checking the arguments
	for ( int counter = 0;  counter < totalArguments_ ; counter++ ) {

	    passedArguments_.add (arguments[counter]);
	}

	if ( !passedArguments_.contains ("-outfile")) {

	    Debug.write( Debug.ERROR , "Output file parameter is either not present" +
			 " or not specified properly" );
	    testToolUsage();
	}

	if ( !passedArguments_.contains ("-doctype")) {

	    Debug.write( Debug.ERROR , "IPDRDoc Type parameter is either not present"
			 + " or not specified properly" );
	    testToolUsage();
	}
    }

    //*************************************************************************
    //** getHeaderInfo(BufferedReader)
    //*************************************************************************
    /*
     * Utility method that reads the next line of the input file
     * and returns the text before its first comma.
     */
    protected String getHeaderInfo ( BufferedReader br )
	throws IOException {

	String headerLine = br.readLine();

	// find out where the first comma is
	int strIndex = 0;
	// A null line at end of input throws NullPointerException here, and an empty line makes the
	// substring end at -1 and throw.
	int stringLength = headerLine.length();

	char charValue = 'A';

	for ( strIndex = 0; strIndex < stringLength && charValue != ','; strIndex++ ) {

	    charValue = headerLine.charAt ( strIndex );
	}

	// return the substring till comma
	return headerLine.substring ( 0, strIndex-1 );
    }

    //*************************************************************************
    //** readNameSpaces(BufferedReader)
    //*************************************************************************
    /*
     * reads the second line of the input text file, and extracts the
     * nameSpace information from the input String. Creates a NameSpaceInfo
     * object with the URI and ID
     */
    protected NameSpaceInfo readNameSpaces ( BufferedReader br )
	throws IOException {

	// get the header information
	String nameSpaceStr = getHeaderInfo ( br );

	// format the nameSpace String to be fit to be
	// the formal parameter of NameSpaceInfo

	String nameSpaceID = null;
	String nameSpaceURI = null;

	// store the nameSpaceID and nameSpaceURI

	int dollarPos = nameSpaceStr.indexOf( '$' );

	if ( dollarPos == -1 ) {

	    nameSpaceID = "";
	    nameSpaceURI = nameSpaceStr;
	}

	else {

	    // if the string contains $
	    nameSpaceID = nameSpaceStr.substring( 0, dollarPos );
	    nameSpaceURI = nameSpaceStr.substring( dollarPos + 1 , nameSpaceStr.length() );
	}

	return new NameSpaceInfo ( nameSpaceURI , nameSpaceID );
    }

    //*************************************************************************
    //** readServDef(BufferedReader)
    //*************************************************************************
    /*
     * reads the first line of the input text file and
     * extracts the serviceDef from the input String
     */
    protected String readServDef ( BufferedReader br )
	throws IOException {

	// get the header information
	return getHeaderInfo ( br );
    }

    //*************************************************************************
    //** main()
    //*************************************************************************
    public static void main(String args[])
	throws IPDRException, SAXException, IOException, BadCompositeException{

	int logLevel[] = { Debug.ERROR };
	Debug.logLevel(logLevel);

	IPDRWriteTool writeTool = new IPDRWriteTool();
	//**********************
	//* Argument Processing
	//**********************
	writeTool.totalArguments_ = args.length;

	if ( args.length < 1 ) {

	    writeTool.testToolUsage();
	}

	writeTool.parameterHandling(args);

	//* Note: WriteTool options:
	//*		(outfile [CSVDataFile])(doctype [XML|XDR]) (recordcount [int] ) (roundrobin)))

	// test for the proper arguments , if incorrect arguments are entered
	// proper usage should be displayed and the program should exit.

	if ( ( writeTool.testFileCount_ == 0 )) {

	    Debug.write(Debug.ERROR, "Input files are required");
	    writeTool.testToolUsage();
	}

	else if (!( writeTool.loopIteration_  >= writeTool.totalArguments_ ) ) {

	    writeTool.testToolUsage();
	}


	//****************************************************************
	//* Create Schema and IPDRDocWriter
	//****************************************************************

	else if ( writeTool.xdrFlag_ ) {

	    writeTool.fOut_ = new FileOutputStream(writeTool.outFile_);

	    IPDRDocWriter docWriter = new IPDRDocWriter( writeTool.fOut_ , XDR );

	    //****************************Read the NameSpaces section*********************************************

	    // create OtherNameSpaces
	    NameSpaceInfo[] otherNameSpaces = new NameSpaceInfo[writeTool.testDataFiles_.size()];

	    // create an array of service definition
	    String[] serviceDefs = new String[writeTool.testDataFiles_.size()];
	    // The XDR header gets no schema namespaces.
	    String[] schemaNameSpaces = null;

	    for ( int i = 0 ; i < writeTool.testDataFiles_.size() ; i++ ) {

		BufferedReader br = new BufferedReader(new FileReader((String)writeTool.testDataFiles_.get(i)));

		// readServDef must run before readNameSpaces on the same reader. Each reads one line: the
		// first line holds the service definition and the second the namespaces.
		serviceDefs[i] = writeTool.readServDef( br );
		otherNameSpaces[i] = writeTool.readNameSpaces( br );
		br.close();

	    }

	    for ( int i = 0 ; i < writeTool.testDataFiles_.size() ; i++ ) {

		Debug.write(Debug.DEBUG , serviceDefs[i]);
		Debug.write(Debug.DEBUG , ((otherNameSpaces[i]).nameSpaceURI_ ));
	    }

	    String defaultNameSpaceURI = "http://www.torvonix.org/namespaces/ipdr";

	    // create a schema with the NameSpaces, serviceDef and defaultNameSpace
	    Schema schema = new Schema();
	    schema.setSchemaData ( otherNameSpaces,	// other namespaces
				   serviceDefs,		// serviceDef
				   defaultNameSpaceURI );	// default

	    docWriter.setSchema( schema );

	    docWriter.writeHeader("IPDRDocTest", System.currentTimeMillis(),defaultNameSpaceURI, otherNameSpaces, schemaNameSpaces, serviceDefs , UUIDUtil.getNewUUID());

	    System.out.println("start time is "+System.currentTimeMillis());

	    // Processing failures other than IOException are printed and the run goes on, so writeEnd
	    // still closes the document over the records already written.
	    try {

		if ( !writeTool.loadFlag_ && !writeTool.roundRobinFlag_)
		    writeTool.simpleProcessing ( docWriter , writeTool.testDataFiles_ );

		else if( writeTool.loadFlag_ && !writeTool.roundRobinFlag_)
		    writeTool.loadProcessing ( docWriter , writeTool.testDataFiles_, writeTool.loadParam_);

		else if( !writeTool.loadFlag_ && writeTool.roundRobinFlag_)
		    writeTool.roundRobinProcessing ( docWriter , writeTool.testDataFiles_ );

		else if( writeTool.loadFlag_ && writeTool.roundRobinFlag_)
		    writeTool.loadAndRoundRobinProcessing ( docWriter , writeTool.testDataFiles_ , writeTool.loadParam_);


	    } catch (IPDRException ex) {

		System.out.println("Caught exception: " + ex.getLocation() + " : " +
				   IPDRException.getMessage(ex.getCode()));

	    } catch (java.io.IOException iex1){

		// An IOException leaves here, before writeEnd and before the stream is closed.
		throw new IPDRException ( IPDRException.IPDR_FILE_NOT_EXIST, 0, "main");

	    } catch ( SAXException iex){

		System.out.println( iex.getMessage());

	    } catch(Exception e) {

		System.out.println("Caught Exception: " + e);
		e.printStackTrace();
	    }

	    docWriter.writeEnd( System.currentTimeMillis() );
	    System.out.println("end time is "+System.currentTimeMillis());

	    writeTool.fOut_.close();
	    writeTool.testDataFiles_.clear();
	    writeTool.passedArguments_.clear();

	    System.out.println("wrote " + docWriter.getIpdrCount() +
			       " records, with " + docWriter.getDescriptorCount() + " descriptors to file " + writeTool.outFile_);

        } else if ( writeTool.xmlFlag_ ) {

	    writeTool.fOut_ = new FileOutputStream(writeTool.outFile_);

	    IPDRDocWriter docWriter = new IPDRDocWriter( writeTool.fOut_ , XML );

	    //****************************Read the NameSpaces and ServiceDef section***********************************

	    // create OtherNameSpaces
	    NameSpaceInfo[] otherNameSpaces = new NameSpaceInfo[writeTool.testDataFiles_.size()];

	    // create an array of service definition
	    String[] serviceDefs = new String[writeTool.testDataFiles_.size()];
	    String[] schemaNameSpaces = new String[writeTool.testDataFiles_.size()];

	    for ( int i = 0 ; i < writeTool.testDataFiles_.size() ; i++ ) {

		BufferedReader br = new BufferedReader(new FileReader((String) writeTool.testDataFiles_.get(i)));

		serviceDefs[i] = writeTool.readServDef(br);
		otherNameSpaces[i] = writeTool.readNameSpaces ( br );
		br.close();

	    }

	    for ( int i = 0 ; i < writeTool.testDataFiles_.size(); i++ ) {

		Debug.write(Debug.DEBUG , serviceDefs[i]);
		Debug.write(Debug.DEBUG , (otherNameSpaces[i].nameSpaceURI_));
		schemaNameSpaces[i] = otherNameSpaces[i].nameSpaceURI_;
	    }

	    // the schema namespaces are not passed to the header
	    schemaNameSpaces = null;
	    String defaultNameSpaceURI = "http://www.torvonix.org/namespaces/ipdr";

	    // create a schema with the NameSpaces, serviceDef and defaultNameSpace
	    Schema schema = new Schema();

	    schema.setSchemaData ( otherNameSpaces , serviceDefs , defaultNameSpaceURI );

	    docWriter.setSchema(schema);

	    docWriter.writeHeader ("IPDRDocTest", System.currentTimeMillis(), defaultNameSpaceURI ,
				   otherNameSpaces, schemaNameSpaces, serviceDefs , UUIDUtil.getNewUUID());

	    System.out.println("start time is "+System.currentTimeMillis());

	    try {

		if( !writeTool.loadFlag_ && !writeTool.roundRobinFlag_)
		    writeTool.simpleProcessing(docWriter , writeTool.testDataFiles_);

		else if( writeTool.loadFlag_ && !writeTool.roundRobinFlag_)
		    writeTool.loadProcessing(docWriter , writeTool.testDataFiles_, writeTool.loadParam_);

		else if( !writeTool.loadFlag_ && writeTool.roundRobinFlag_)
		    writeTool.roundRobinProcessing (docWriter , writeTool.testDataFiles_);

		else if( writeTool.loadFlag_ && writeTool.roundRobinFlag_)
		    writeTool.loadAndRoundRobinProcessing(docWriter , writeTool.testDataFiles_ , writeTool.loadParam_);

	    } catch (IPDRException ex) {

		System.out.println("Caught exception: " + ex.getLocation() + " : " +
				   IPDRException.getMessage(ex.getCode()));

	    } catch (java.io.IOException iex1){

		throw new IPDRException ( IPDRException.IPDR_FILE_NOT_EXIST, 0, "main");

	    } catch(SAXException iex){

		System.out.println(iex.getMessage());

	    } catch(Exception e) {

		System.out.println("Caught Exception: " + e);
		e.printStackTrace();
	    }

	    docWriter.writeEnd( System.currentTimeMillis() );

	    System.out.println("end time is "+System.currentTimeMillis());

	    writeTool.fOut_.close();
	    writeTool.testDataFiles_.clear();
	    writeTool.passedArguments_.clear();

	    System.out.println("wrote " + docWriter.getIpdrCount() +
			       " records to file " + writeTool.outFile_);
	}

	Debug.write ( Debug.INFO,"Program Successful" );

	// Errors gathered on IPDRDocWriter's static list are printed after the document is finished.
	for(int j = 0; j< IPDRDocWriter.errorList_.size(); j++){

	    ErrorMessage em = (ErrorMessage) IPDRDocWriter.errorList_.get(j);

	    System.out.println(em.getLocation() + " : " + ErrorMessage.getMessage(em.getCode()));
	}
    }

    //*************************************************************************
    //** testFTP
    //*************************************************************************
    /* writes an ipdrDoc using the docWriter methods for various
     * test cases in the test plan
     * @param docType - XML or XDR
     * @param testDataFiles[] - array of file names containing the sample data
     * @param outFile - the file name of the ipdrDoc which will be generated
     */
    public void testFTP ( int docType , String[] testDataFiles , String outFile )
	throws IPDRException, SAXException , IOException, BadCompositeException  {

	if ( docType == XDR ) {
	    xdrFlag_ = true ;
	    xmlFlag_ = false ;
	} else if ( docType == XML ) {
	    xmlFlag_ = true ;
	    xdrFlag_ = false ;

	}else {
	    // Any other doc type throws IPDR_INVALID_INPUT_DATA before any file is opened.
	    throw new IPDRException ( IPDRException.IPDR_INVALID_INPUT_DATA, 0, "testFTP");
	}

	int noOfFiles = testDataFiles.length;
	for ( int i = 0 ; i < noOfFiles ; i++ ) {

	    // The files are added to any already in testDataFiles_, which is cleared only after the
	    // document is written.
	    testDataFiles_.add ( testDataFiles[i] ) ;
	}

	outFile_ = new File ( outFile ) ;

	//****************************************************************
	//* Create Schema and IPDRDocWriter
	//****************************************************************

	if ( xdrFlag_ ) {

	    fOut_ = new FileOutputStream(outFile_);

	    IPDRDocWriter docWriter = new IPDRDocWriter( fOut_ , XDR );

	    //****************************Read the NameSpaces section********************************************

	    // create OtherNameSpaces
	    NameSpaceInfo[] otherNameSpaces = new NameSpaceInfo[testDataFiles_.size()];

	    // create an array of service definition
	    String[] serviceDefs = new String[testDataFiles_.size()];
	    String[] schemaNameSpaces = null;

	    for ( int i = 0 ; i < testDataFiles_.size() ; i++ ) {

		BufferedReader br = new BufferedReader(new FileReader((String)testDataFiles_.get(i)));

		serviceDefs[i] = readServDef( br );
		otherNameSpaces[i] = readNameSpaces( br );
		br.close();

	    }

	    for ( int i = 0 ; i < testDataFiles_.size() ; i++ ) {

		Debug.write(Debug.DEBUG , serviceDefs[i]);
		Debug.write(Debug.DEBUG , ((otherNameSpaces[i]).nameSpaceURI_ ));
	    }

	    String defaultNameSpaceURI = "http://www.torvonix.org/namespaces/ipdr";

	    // create a schema with the NameSpaces, serviceDef and defaultNameSpace
	    Schema schema = new Schema();
	    schema.setSchemaData ( otherNameSpaces,	// other namespaces
				   serviceDefs,		// serviceDef
				   defaultNameSpaceURI );	// default

	    docWriter.setSchema( schema );

	    docWriter.writeHeader("IPDRDocTest", System.currentTimeMillis(),defaultNameSpaceURI, otherNameSpaces, schemaNameSpaces, serviceDefs , UUIDUtil.getNewUUID());

	    System.out.println("start time is "+System.currentTimeMillis());

	    try {

		// Note : logic for load and all are not implemented
		simpleProcessing ( docWriter , testDataFiles_ );

	    } catch (IPDRException ex) {

		System.out.println("Caught Exception: " + ex.getLocation() + " : " +
				   IPDRException.getMessage(ex.getCode()));

	    } catch(SAXException iex){

		System.out.println(iex.getMessage());

	    } catch(Exception e) {

		System.out.println("Caught Exception: " + e);
		e.printStackTrace();
	    }

	    docWriter.writeEnd( System.currentTimeMillis() );
	    System.out.println("end time is "+System.currentTimeMillis());

	    fOut_.close();
	    testDataFiles_.clear();

	    System.out.println("wrote " + docWriter.getIpdrCount() +
			       " records, with " + docWriter.getDescriptorCount() + " descriptors to file " + outFile_);

	} else if ( xmlFlag_ ) {

	    fOut_ = new FileOutputStream(outFile_);

	    IPDRDocWriter docWriter = new IPDRDocWriter( fOut_ , XML );

	    //****************************Read the NameSpaces and ServiceDef section***********************************

	    // create OtherNameSpaces
	    NameSpaceInfo[] otherNameSpaces = new NameSpaceInfo[testDataFiles_.size()];

	    // create an array of service definition
	    String[] serviceDefs = new String[testDataFiles_.size()];
	    // Unlike main, the XML header here receives the filled schemaNameSpaces array.
	    String[] schemaNameSpaces = new String[testDataFiles_.size()];

	    for ( int i = 0 ; i < testDataFiles_.size() ; i++ ) {

		BufferedReader br = new BufferedReader(new FileReader((String) testDataFiles_.get(i)));

		serviceDefs[i] = readServDef(br);
		otherNameSpaces[i] = readNameSpaces ( br );
		br.close();

	    }

	    for ( int i = 0 ; i < testDataFiles_.size(); i++ ) {

		Debug.write(Debug.DEBUG , serviceDefs[i]);
		Debug.write(Debug.DEBUG , (otherNameSpaces[i].nameSpaceURI_));
		schemaNameSpaces[i] = (otherNameSpaces[i].nameSpaceURI_);
	    }

	    String defaultNameSpaceURI = "http://www.torvonix.org/namespaces/ipdr";

	    // create a schema with the NameSpaces, serviceDef and defaultNameSpace
	    Schema schema = new Schema();
	    schema.setSchemaData ( otherNameSpaces , serviceDefs , defaultNameSpaceURI );

	    docWriter.setSchema(schema);

	    docWriter.writeHeader ("IPDRDocTest", System.currentTimeMillis(), defaultNameSpaceURI ,
				   otherNameSpaces, schemaNameSpaces, serviceDefs , UUIDUtil.getNewUUID ());

	    System.out.println("start time is "+System.currentTimeMillis());

	    try {

		// Note : logic for load and all are not implemented
		simpleProcessing(docWriter , testDataFiles_);

	    } catch (IPDRException ex) {

		System.out.println("Caught Exception: " + ex.getLocation() + " : " +
				   IPDRException.getMessage(ex.getCode()));

	    } catch(SAXException iex){

		System.out.println(iex.getMessage());

	    } catch(Exception e) {

		System.out.println("Caught Exception: " + e);
		e.printStackTrace();
	    }

	    docWriter.writeEnd( System.currentTimeMillis() );
	    System.out.println("end time is "+System.currentTimeMillis());

	    fOut_.close();
	    testDataFiles_.clear();

	    System.out.println("wrote " + docWriter.getIpdrCount() +
			       " records to file " + outFile_);
	}

	Debug.write ( Debug.INFO,"Program Successful" );

	for(int j = 0; j< IPDRDocWriter.errorList_.size(); j++){

	    ErrorMessage em = (ErrorMessage) IPDRDocWriter.errorList_.get(j);

	    System.out.println(em.getLocation() + " : " + ErrorMessage.getMessage(em.getCode()));
	}
    }
}
