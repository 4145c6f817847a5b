package org.torvonix.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.torvonix.common.BadCompositeException;
import org.torvonix.common.Descriptor;
import org.torvonix.common.FNFData;
import org.torvonix.common.FNFType;
import org.torvonix.common.IPDRDocReader;
import org.torvonix.common.IPDRDocWriter;
import org.torvonix.common.IPDRHeader;
import org.torvonix.common.NameSpaceInfo;
import org.torvonix.common.OpenType;
import org.torvonix.common.Schema;
import org.torvonix.utils.Debug;
import org.torvonix.utils.ErrorMessage;
import org.torvonix.utils.IPDRException;
import org.xml.sax.SAXException;

/**
 * This class is used for reading IPDR documents with xdr or xml format file.  
 * It retrieves data from an IPDR document and generates a corresponding .csv file.
 *
 **/

public class IPDRReadTool {
	/**
	 * Holds the record most recently read. It is static, so it is shared across calls.
	 */
	protected static FNFData dataFromFile_ = null;
	
	/**
	 * These values are passed straight to IPDRDocReader as the document type.
	 */
	public final static int XDR = 1;
	public final static int XML = 0;
	
	//flag used for schema validation
	public static boolean flag_ = false;
	//flag that indicates doc type as xdr or xml
	boolean xdrFlag_ = false;
	boolean xmlFlag_ = false;
	
	//flag that indicates output file path is given
	static boolean outFileFlag_ = false;

	//name of input file
	String inputFileName_ = null;
	
	//directory where output file is to be written
	static String outFileDir_;
	
	//storage for input file
	File fInput_ = null;
	
	//used for keeping track of parameters
	int loopIteration_ = 0;
	
	/**
	 * Both maps are keyed by service type name without a namespace prefix: one holds the open .csv
	 * stream, the other the schema field list. They are static and keep entries between calls.
	 */
	public static HashMap fileStorage_= new HashMap();
	public static HashMap openTypeStorage_ = new HashMap();
	
	 /**
	  * This fuction generates raw data files based on the given input file;
	  * one .csv file is written for each service type of the document.
	  *<p>
	  * 
	   * @param inputFile  input xdr/xml file
	   * @param docType     the type of document (XDR OR XML)
	  **/

public static void generateRawData(String inputFile, int docType) throws IPDRException, BadCompositeException
  {

 FileInputStream input = null;
 try
 {
	 String fileName = null;
     String fieldNameSubStr = null;
     String targetNameSpace = null;
     String subServDefURI = null;
     String subTargetNameSpace = null;
     String servTypeSchema = "";
     String servDefURI [];
     String servTypeFNF = "";
     String fnfURI = null;
     String fnfNSID = null;
     String fileStr = "";
     String fileSubStr = "";
     String extn = null;
     
	 ArrayList schemaArray = new ArrayList();
	 ArrayList nameSpaceInfo = new ArrayList();
	 ArrayList localNameSpaceInfo = null;
	 ArrayList location = new ArrayList();
	 
	 OpenType[] readFNFTypeList = null;
	 OpenType[] schemaTypeList = null;
	 OpenType[] schemaOpenType = null;
	 
	 input = new FileInputStream(inputFile);
	 IPDRDocReader readObject = new IPDRDocReader(input, docType);
	 // The header must be read before getHeader, and before any record.
	 readObject.readHeader();
	 
	 IPDRHeader header = readObject.getHeader();
	 
	 servDefURI = header.getServiceDefinitionURIs();
	 NameSpaceInfo [] otherNameSpaces = header.getOtherNameSpaces();
	 String defaultNameSpace = header.getDefaultNameSpaceURI();

	 //Schema validation is checked if flag is true.
	 if(flag_){
		// A schema is attached only when -schemaValidation was given.
		Schema s = new Schema();
		 s.setSchemaData(otherNameSpaces, servDefURI, defaultNameSpace);
		 readObject.setSchema(s);
	 }
	
	 FileOutputStream file = null;
	 FileOutputStream dataFile;

	 int servDefURILength = servDefURI.length;

	 // One .csv file is produced for each service definition URI in the header.
	 for(int numOfURIs=0; numOfURIs<servDefURILength;numOfURIs++)
	 {
		  String fieldNameStr = "";
		  String otherNameSpaceID = null;
     
		  Descriptor desc = new Descriptor();
		  schemaArray = desc.parseSchema(servDefURI[numOfURIs]);

		  servTypeSchema = desc.getServType();
		  targetNameSpace = desc.getTargetNameSpace();
		  location = desc.getContentHandler().getSchemaLocation();
  	  
		  if(outFileFlag_){
			  // The file is named after the service type, so two URIs with the same service type
			  // write to the same file name.
			  fileName = outFileDir_+File.separatorChar+servTypeSchema+".csv";
		  } else {
			  fileName = servTypeSchema+".csv";
		  }

		  dataFile = new FileOutputStream(fileName);

		  int otherNameSpacesLength = otherNameSpaces.length;
		  //to obtain the nameSpaceID for the given nameSpaceURI
		   
		  for(int num=0; num<otherNameSpacesLength; num++){
			   
			  // If several namespaces match, the ID of the last match is kept.
			  if(targetNameSpace.equals(otherNameSpaces[num].getnameSpaceURI()))
	          {
				  otherNameSpaceID = otherNameSpaces[num].getnameSpaceID();
	          }
		   
		  }

		  for(int uriPos=0; uriPos< location.size(); uriPos++)
  	   {
		  	   
			  	try {
			   		   
			  		extn = desc.getContentHandler().getExtensionBase();
			   
			  		// A schema that extends something other than ipdr:IPDRType also has its
			  		// referenced schemas parsed, and their entries are appended.
			  		if (!extn.equalsIgnoreCase("ipdr:IPDRType"))
			  			schemaArray.addAll(desc.parseSchema(location.get(uriPos).toString()));
			  		
			  	}
			  	catch(IOException iex){
			  		throw new IPDRException(IPDRException.IPDR_PARSING_ERROR, 0, "ReadTool");
			  	}
  	   }
/*
 * Following code replaces the namespace URIs of the names in schemaArray
 * with their namespace IDs
 */    
		  nameSpaceInfo = desc.getContentHandler().getURIStorage();
		  desc.getContentHandler().getNameSpaceURI();

		  localNameSpaceInfo = new ArrayList();
 
		  for (int count=0; count<nameSpaceInfo.size(); count++)
		  {
			  String nameSpaceURI = ((NameSpaceInfo) nameSpaceInfo.get(count)).getnameSpaceURI();
	          String nameSpaceID = ((NameSpaceInfo) nameSpaceInfo.get(count)).getnameSpaceID();
			
	          // Namespaces with an empty ID or the ID "ipdr" get no prefix.
	          if(!nameSpaceID.equals("") && !(nameSpaceID.equals("ipdr")))
			  {
				  NameSpaceInfo NSInfo = new NameSpaceInfo(nameSpaceURI, nameSpaceID);
				  localNameSpaceInfo.add(NSInfo);
			  }
		   		 
  	   }
 
		  String name = null;
		  
 		  // schemaArray holds triples whose first element is "URI$name", and each name must
 		  // contain '$'. The element is replaced in place with "ID:name", or with "name" when the
 		  // URI has no ID. The add at i followed by remove at i+1 keeps the triple layout.
 		  for(int i=0;i< schemaArray.size();i+=3)
 		  { 
 			 name =(String)schemaArray.get(i);

 			 int dollarPos = name.indexOf("$");
 			 fnfURI = name.substring(0,dollarPos);

 			 fnfNSID = "";

 			 for (int j=0; j< localNameSpaceInfo.size(); j++)
 			 { 
 				if(((NameSpaceInfo) localNameSpaceInfo.get(j)).getnameSpaceURI().equals(fnfURI))
 				fnfNSID = ((NameSpaceInfo)localNameSpaceInfo.get(j)).getnameSpaceID();
 			 }      
  
 			 if(!fnfNSID.equals(""))
 			 {
 				name = name.substring(dollarPos+1,name.length());
 				name = fnfNSID+":"+name;
 				schemaArray.add(i,name);
 				schemaArray.remove(i+1);
 			 }
 			 else{
 				name = name.substring(dollarPos+1,name.length());
 			 	schemaArray.add(i,name);
 			 	schemaArray.remove(i+1);
 			 }
 		  }

 	// retrieve array of OpenType object from schemaArray 	  	
		  schemaTypeList = desc.createOpenTypes(schemaArray);
         
		  // One comma is appended per field to the namespace, the URI and the field list, and then
		  // one is stripped. With fields a,b,c: "ns" becomes "ns,,", matching the three columns of
		  // "a,b,c". With exactly one field the namespace and URI keep their trailing comma.
		  int schemaTypeListLength = schemaTypeList.length;
		  for(int num=0; num<schemaTypeListLength; num++)
		  {
			  targetNameSpace = targetNameSpace+",";
			  servDefURI[numOfURIs] = servDefURI[numOfURIs]+",";
			  fieldNameStr= fieldNameStr + schemaTypeList[num].getName()+",";
          
		  }
         
		  if(schemaTypeListLength == 1)
		  {
			  subTargetNameSpace = targetNameSpace;
			  subServDefURI = servDefURI[numOfURIs];
		  }
		  else  {
			  subTargetNameSpace = targetNameSpace.substring(0,targetNameSpace.length()-1);
			  subServDefURI = servDefURI[numOfURIs].substring(0,servDefURI[numOfURIs].length()-1);
		  }
		  fieldNameSubStr = fieldNameStr.substring(0,fieldNameStr.length()-1);

		  // The header of each file has three lines: the service definition URI, the target
		  // namespace (as "ID$..." when it is declared in the document's other namespaces), and
		  // the field names.
		  dataFile.write((subServDefURI+"\n").getBytes());

		  if(otherNameSpaceID == null || otherNameSpaceID.equals("")){ 
		  
			  dataFile.write((subTargetNameSpace + "\n").getBytes());
		  }
		  else
			  dataFile.write((otherNameSpaceID+"$"+subTargetNameSpace + "\n").getBytes());
      
		  dataFile.write((fieldNameSubStr + "\n").getBytes());
      
		  //to create Hashmap with service type as key and
		  //dataFile as values
		  fileStorage_.put(servTypeSchema, dataFile);
		  openTypeStorage_.put(servTypeSchema,schemaTypeList);
       
			fileStr = "";
	 
		  //Clear all array lists  
		  schemaArray.clear();
		  location.clear();
		  localNameSpaceInfo.clear();
	 }

	 // Records are read until readIPDR returns null.
	 dataFromFile_ = readObject.readIPDR();
   
	 //retrieving the data from the given document
	 while (dataFromFile_ != null) {

		 	fileStr = "";
		 
		 	FNFType readFNFType = (FNFType)dataFromFile_.getType();
		 	readFNFTypeList = readFNFType.getTypeList();

		 	servTypeFNF = readFNFType.getName();

		 	//strip the namespace prefix from the servTypeFNF
		 	int indexOfColon = servTypeFNF.indexOf(":");
		 	// Stripping the "prefix:" makes the record's type name match the unprefixed keys of
		 	// fileStorage_.
		 	if(indexOfColon!= -1)
		 		servTypeFNF = servTypeFNF.substring(indexOfColon+1,servTypeFNF.length());

		 	int readFNFTypeListLength = readFNFTypeList.length;
		 	file = (FileOutputStream) fileStorage_.get(servTypeFNF);
      
		 	schemaOpenType = (OpenType[])openTypeStorage_.get(servTypeFNF); 
 
		 	int schemaOpenTypeLength = schemaOpenType.length;
 
		 	// Columns follow schema order, and each field is looked up by name in the record. A
		 	// field absent from the record leaves its column empty; schema a,b,c with b missing
		 	// gives "1,,3".
		 	for(int posSchemaOpenType=0; posSchemaOpenType<schemaOpenTypeLength; posSchemaOpenType++)
		 	{ 
		 		int flag = 0;
		 		String nameSchema = schemaOpenType[posSchemaOpenType].getName();
            
		 		for( int posReadOpenType=0; posReadOpenType<readFNFTypeListLength && flag==0; posReadOpenType++)
		 		{
		 	 		String nameFNF = readFNFTypeList[posReadOpenType].getName();

		 	 		// match the name from FNFData and schema
		 	 		if(nameSchema.equals(nameFNF))
		 	 		{
		 		 		Object field = dataFromFile_.getField(nameFNF);
		 		 		// byte arrays go back to the text the write tool took them from
		 		 		fileStr = fileStr+(field instanceof byte[] ? new String((byte[])field) : field.toString())+",";
            	
		 		 		flag = 1;
		 	 		}             
		 		}
            
		 		if(flag == 0){
		 			fileStr = fileStr+",";
		 		}
		 	}
      
		 	// Every column added exactly one trailing comma, so removing the last one leaves one
		 	// value per column.
		 	fileSubStr = fileStr.substring(0,fileStr.length()-1);
            file.write((fileSubStr+"\n").getBytes());
		 
		 	dataFromFile_ = readObject.readIPDR();
	 }
	 
	 // Only XDR documents report a descriptor count.
	 if(docType == XDR)
		 System.out.println("read " + readObject.getIpdrCount() + " records," +
				 " with " + readObject.getDescriptorCount() + " descriptors from file " + inputFile);
	 if(docType == XML)
		 System.out.println("read " + readObject.getIpdrCount() + " records" + 
				 " from file " + inputFile);
  } 
  catch (IOException e)   		  {
	  
	// I/O failures map to IPDR_FILE_NOT_EXIST. SAX parse failures map to IPDR_PARSING_ERROR.
	throw new IPDRException(IPDRException.IPDR_FILE_NOT_EXIST, 0, "generateRawData");

  }
  catch(SAXException sax)
  {
	throw new IPDRException(IPDRException.IPDR_PARSING_ERROR, 0, "generateRawData");			
  }
  finally
  {
	 // The input and every .csv stream are closed, whether records went to them or not, and on
	 // failure too.
	 try {
		 if(input != null)
			 input.close();
		 for(Object out : fileStorage_.values())
			 ((FileOutputStream) out).close();
	 }
	 catch (IOException e) {
		 throw new IPDRException(IPDRException.IPDR_FILE_NOT_EXIST, 0, "generateRawData");
	 }
  }
  }

    protected void testToolUsage()
    {
        System.out.println(
            "Read Tool Usage: \n\n" +
            "Required Arguments: \n" +
            "<-doctype> [XDR/XML] \n" +
            "Input filename with .<xdr/xml> extension \n\n" +
            "Optional Arguments: \n" +
            "<-schemaValidation> [Default is NO]\n" +
            "<-outFileDir> <Path for output file> [Default is current directory]\n");
        // Printing the usage always ends the JVM with status 0.
        System.exit(0);
    }

/**
 * loopIteration_ counts the arguments consumed: 2 for an option with a value, 1 otherwise. Any
 * argument that is not an option is taken as the input file name, and the last one given wins.
 */
protected void parameterHandling(String []args) throws IPDRException, BadCompositeException
{
	int argLength = args.length; 
	      
	   if(argLength<1){
	            Debug.write(Debug.ERROR, "Number of arguments are wrong\n");
	            testToolUsage(); 
	   }
	   
	   for(int len=0;len<argLength;len++)
	   {
		  if(args[len].equalsIgnoreCase("-doctype"))
		  {
			  //handling wrong usage: when flag is the last argument
			  if(len==argLength-1){
				  Debug.write(Debug.ERROR, "<-doctype> cannot be the last argument");
				  testToolUsage();
			  }
			  
			  // The document type value is matched case-insensitively.
			  if(args[len+1].equalsIgnoreCase("XDR"))
			  {
			      xdrFlag_=true;
			      len = len+1;
			      loopIteration_ = loopIteration_+2;
			  }
			  else if(args[len+1].equalsIgnoreCase("XML"))  
			  {
				  xmlFlag_=true;
				  len = len+1;
			      loopIteration_ = loopIteration_+2;
			  }
			  else
			  {
				  Debug.write(Debug.ERROR, "doctype should be XDR/XML");
				  testToolUsage();
			  }
			  
		  }
		  else if (args[len].equalsIgnoreCase("-schemaValidation"))  
 		  {
			  flag_ = true;
			  loopIteration_++;
 		  }
		  else if (args[len].equalsIgnoreCase("-outFileDir"))  
		  {
			  //handling wrong usage: when flag is the last argument
			  if(len==argLength-1){
				  Debug.write(Debug.ERROR, "<-outFileDir> cannot be the last argument");
				  testToolUsage();
			  }
			  
			  File fout = new File(args[len+1]);
			  // -outFileDir must name an existing directory; a plain file or a missing path ends
			  // with the usage text.
			  if(fout.isDirectory()) {
				  outFileFlag_ = true;
				  outFileDir_ = args[len+1];
				  len = len+1;
				  loopIteration_ = loopIteration_+2;
				 }
			  else {
				  Debug.write(Debug.ERROR, "File path not found");
				  testToolUsage();
			  }
 		  }
		  else {
			  inputFileName_ = args[len];
			  fInput_ = new File(inputFileName_);
			  loopIteration_++;
		  }
	   } // for loop end
   
	   if(loopIteration_<argLength)
	   { 
		   Debug.write(Debug.ERROR, "Number of arguments are wrong\n");
		   testToolUsage();
	   }
	   else if(fInput_ != null && fInput_.exists() && fInput_.isFile() && xdrFlag_)
	   {
		   IPDRReadTool.generateRawData(inputFileName_, IPDRReadTool.XDR);
	   }
	   else if(fInput_ != null && fInput_.exists() && fInput_.isFile() && xmlFlag_)
	   {
		   IPDRReadTool.generateRawData(inputFileName_, IPDRReadTool.XML);
	   }
	   else
	   {
		  Debug.write(Debug.ERROR, "Wrong file / file not found");
		  testToolUsage();  
	   }
	      
}//end of parameterHandling()
	
public static void main(String [] args)
  {
	try{  
   // Only ERROR messages are logged.
   int[] level = {Debug.ERROR};
   Debug.logLevel(level);
   
   System.out.println("Start time is " + System.currentTimeMillis());
   IPDRReadTool rt = new IPDRReadTool();
   rt.parameterHandling(args);
   System.out.println("End time is " + System.currentTimeMillis());
   
   //showing error list to user
   for (int j = 0; j < IPDRDocWriter.errorList_.size(); j++) {
   ErrorMessage em = (ErrorMessage)IPDRDocWriter.errorList_.get(j);
   System.out.println(em.getLocation() + " : " + ErrorMessage.getMessage(em.getCode()));
   }
	}  
	catch (IPDRException ex)
{
	  	System.out.println("Caught Exception: " + ex.getLocation() + " : "+IPDRException.getMessage(ex.getCode()));
}
   catch(BadCompositeException e){
	   	System.out.println("Caught Exception: "+e);
   } 
  }
	 
 /**
  * Runs the tool without argument parsing. A docType other than XML or XDR leaves both flags unchanged
  * but is still passed to the reader. Output always goes to outFileDir, and the static
  * outFileFlag_ stays set for later calls.
  */
 public void testFTP(int docType, String inputFile, String outFileDir){
	 
	 try{
		 
		 System.out.println("Start time is " + System.currentTimeMillis());
		 
		 if(docType == XDR){
			 xdrFlag_ = true;
			 xmlFlag_ = false;
		 }
		 else if(docType == XML){
			 xmlFlag_ = true;
			 xdrFlag_ = false;
		 }
		 
		 outFileFlag_ = true;
		 outFileDir_ = outFileDir;
		 inputFileName_ = inputFile;
		 fInput_ = new File(inputFileName_);
		 
		 IPDRReadTool.generateRawData(inputFileName_, docType);

		 System.out.println("End time is " + System.currentTimeMillis());
		 
		 for (int j = 0; j < IPDRDocWriter.errorList_.size(); j++) {
		 ErrorMessage em = (ErrorMessage)IPDRDocWriter.errorList_.get(j);
		 System.out.println(em.getLocation() + " : " + ErrorMessage.getMessage(em.getCode()));
	     }
		}  
		catch (Exception ex)
		{
			// Every exception is caught here and only printed.
			System.out.println(ex);
		}
  }
 
}//end of class IPDRReadTool
