package org.torvonix.utils;

import java.util.ArrayList;

import org.torvonix.common.FNFData;
import org.torvonix.common.FNFType;
import org.torvonix.common.IPDRDocWriter;
import org.torvonix.common.OpenType;
import org.torvonix.common.Schema;
import org.torvonix.common.SchemaElement;

public class SchemaUtil {

	/**
	 * Set by validateAgainstSchema and read by subNameSpaceIDWithURI, which therefore needs it to
	 * have been set first.
	 */
	protected static Schema schema_;

    /**
     * Validates the FNFType of the FNFData against the schema: mandatory attributes,
     * datatypes, unknown attributes and attribute order. Problems are added to
     * IPDRDocWriter.errorList_.
     */ 
    public static void validateAgainstSchema(FNFData ipdr, Schema s)throws IPDRException{
		// schema_ is replaced before the null check, so even a call that throws changes it. Apart
		// from null input and an unknown namespace prefix, problems are collected in
		// IPDRDocWriter.errorList_ rather than thrown.
		schema_ = s;
		if(ipdr == null)
	    	throw new IPDRException(IPDRException.IPDR_NULL_INPUT_PARAMETER, 0,"validateAgainstSchema");
		
		boolean orderFlag = true;
		
		/** Variables to hold FNFName in the fnfdata */
       	String nameFnf 		    	 = null;
		
		/** Variables to hold FNFName in the Schema class */
		String nameFNFWithURI	     = null;
		
		/** Variables to hold Attribute Name in the FNF Type */ 
		String attributeName	     = null;
		
		// gets the names of the schemaelements
	    ArrayList nameSchemaElement  = schema_.getNameSchemaElement();
		ArrayList indexValues        = new ArrayList();	
	    int numOfKeys     			 = nameSchemaElement.size();	
	    
	    // gets the schemaelements for each FNF Name from schemalookups
	    SchemaElement[] schemaType   = new SchemaElement[numOfKeys];
	    
	    // FNFType and the OpenType List
		FNFType fnfType     	 = (FNFType)ipdr.getType();
		String fnfServiceType    = fnfType.getName();
		OpenType[] tlist    	 = fnfType.getTypeList(); 
		int tlistLength        	 = tlist.length;

		for ( int pos = 0 ; pos < numOfKeys ; pos++){
			char typeFnf ;	
			String keySetString     = (String)nameSchemaElement.get(pos);
			schemaType[pos]         = (SchemaElement)schema_.getSchemaLookups().get(keySetString);
			// Keys have the form type$uri$attr, e.g. "Svc$ns$attr". The text before the first '$'
			// is the complex type matched against the service type.
			int     firstPosOfDollar   = keySetString.indexOf("$");
			String  complexType     = keySetString.substring(0,firstPosOfDollar);
						
			// Removes a namespace prefix, so "ns:Svc" is compared as "Svc". The stripped name is
			// also used in the unknown-attribute check further down.
			if(fnfServiceType.indexOf(":")!= -1)
				fnfServiceType  =  fnfServiceType.substring(fnfServiceType.indexOf(":")+1, fnfServiceType.length());
			
			if(fnfServiceType.equalsIgnoreCase(complexType)){	
				
				//retrieves the values from schemaType
				String nameSchema     = schemaType[pos].getAttribName();
				char typeSchema       = schemaType[pos].getAttribTypeCode();
				String schemaDerivedType = schemaType[pos].getAttribDerivedType();
				
				int counter 		  =0;
				int FNFTypePos        = 0; 	
					
				// A mandatory schema attribute must match some data attribute by its full
				// uri$name. Otherwise IPDR_MANDATORY_ATTR_NOT_FOUND is logged.
				if(!schemaType[pos].getAttribOptional()){	
					while ((FNFTypePos < tlistLength) && (counter == 0)){
						nameFnf         = tlist[FNFTypePos].getName();
						nameFNFWithURI  = subNameSpaceIDWithURI(nameFnf);							
						if(nameSchema.equals(nameFNFWithURI))
							counter = 1;	
						FNFTypePos++;
					}
					if(counter == 0){
						// uri$name becomes name by cutting at the first '$'.
						int dollarPos = nameSchema.indexOf("$");
						attributeName = nameSchema.substring(dollarPos+1,nameSchema.length());
						ErrorMessage errMsg = new ErrorMessage(ErrorMessage.IPDR_MANDATORY_ATTR_NOT_FOUND,0, "validateAgainstSchema method : attribute " + attributeName);	
        				IPDRDocWriter.errorList_.add(errMsg);
					}
				}
			
				int FNFTypePosition    = 0;
				int incr = 0;
				
				// The scan stops at the first name match whose type code differs, and logs one
				// mismatch for it. Matches whose types agree do not stop it.
				while ((FNFTypePosition < tlistLength) && (incr == 0)){
					nameFnf         = tlist[FNFTypePosition].getName();
					nameFNFWithURI  = subNameSpaceIDWithURI(nameFnf);				
					if(nameSchema.equals(nameFNFWithURI)){
						typeFnf 	= tlist[FNFTypePosition].getTypeCode();
 						if (typeSchema != typeFnf){
							incr = 1;
							int dollarPos = nameSchema.indexOf("$");
							attributeName = nameSchema.substring(dollarPos+1,nameSchema.length());
							ErrorMessage errMsg = new ErrorMessage(ErrorMessage.IPDR_DATATYPE_MISMATCH_IN_SCHEMA_AND_FNFDATA,0, "validateAgainstSchema method : attribute " + nameFnf);	
        					IPDRDocWriter.errorList_.add(errMsg);
						}
						else{
							//datatypes match, not checking namespaces	
							
							// takes the schema's derived type when the data's derived type is only
							// the type code or differs from the schema's
							
							String fnfDataDerivedType = tlist[FNFTypePosition].getDerivedType();
													
							// This modifies the caller's OpenType entries in place. Afterwards the
							// derived type equals the schema's, ignoring case.
							if(fnfDataDerivedType.equalsIgnoreCase( String.valueOf(typeFnf)) ||
													!fnfDataDerivedType.equalsIgnoreCase(schemaDerivedType) ){

								tlist[FNFTypePosition].setDerivedType(schemaDerivedType);
															
							}							
						}
					}
					FNFTypePosition++;
				}
			}	
		}
		
		// Non existent schemaelement check.
		int ndx = 0;	
		// Every data attribute must match a key for this service type. The key position of the
		// first match is recorded so the order check can use it.
		for ( int posFNFType = 0 ; posFNFType < tlistLength; posFNFType++){
				ndx = 0;	
				nameFnf         = tlist[posFNFType].getName();
				nameFNFWithURI  = subNameSpaceIDWithURI(nameFnf);
				for(int keyPos = 0; (keyPos < numOfKeys) && (ndx == 0) ; keyPos++){
					String nameSchemaWithServiceType = (String)nameSchemaElement.get(keyPos);
					int     firstPosOfDollar   = nameSchemaWithServiceType.indexOf("$");
					String  complexType     = nameSchemaWithServiceType.substring(0,firstPosOfDollar);
					String  nameSchema      = nameSchemaWithServiceType.substring(firstPosOfDollar+1,nameSchemaWithServiceType.length());	
			 		if (fnfServiceType.equalsIgnoreCase(complexType)&& nameFNFWithURI.equals(nameSchema)){
			 			 ndx = 1;
			 			 indexValues.add(new Integer(keyPos));
			 		}
			 	}
			 	if(ndx==0){
			 		int dollarPos = nameFNFWithURI.indexOf("$");
					attributeName = nameFNFWithURI.substring(dollarPos+1,nameFNFWithURI.length());
			 		ErrorMessage errMsg = new ErrorMessage(ErrorMessage.IPDR_NO_SUCH_ATTRIBUTE_IN_SCHEMA,0, "validateAgainstSchema method : attribute " + attributeName);	
        			IPDRDocWriter.errorList_.add(errMsg);
			 	}	 	
		}
		
		// consistency of schemaelement order check.
		int lengthIndexValues = indexValues.size(); 
		// Matched key positions must never decrease. Only the first decrease is reported.
		for(int i = 0; (i < lengthIndexValues-1) && orderFlag; i++){			
			int previousValue = ((Integer)indexValues.get(i)).intValue();
			int nextValue     = ((Integer)indexValues.get(i+1)).intValue();
			if(nextValue < previousValue){
				ErrorMessage errMsg = new ErrorMessage(ErrorMessage.IPDR_ORDER_MISMATCH,0, "validateAgainstSchema method");	
        		IPDRDocWriter.errorList_.add(errMsg);
        		// stops at the first ordering mistake, reporting only one error
        		orderFlag = false; 
			}		
		}
		indexValues.clear();
	}

     /**
     * Method that substitutes the namespace prefix with its URI
     * and returns the complete name for a namespace and namespaceID lookup
     * @param nameFnf name with optional namespace prefix
     */ 
    protected static String subNameSpaceIDWithURI(String nameFnf)throws IPDRException{
	
		// "ns:attr" becomes "<URI of ns>$attr" and an unprefixed name becomes "<default
		// URI>$attr". If a namespace ID appears more than once, the last match wins.
		int firstPosOfCol   = nameFnf.indexOf(":");
		int nameFnfLength   = nameFnf.length();
		String nameFNFWithURI = null;
		// This uses schema_, so it is valid only after validateAgainstSchema has set it. A prefix
		// with no matching ID throws IPDR_NSURI_NOT_FOUND.
		int schemaNameSpacesLength = schema_.getOtherNameSpaces().length;
		if(firstPosOfCol != -1){
			String nameFNFNameSpaceID = nameFnf.substring(0,firstPosOfCol);				
    		for(int i=0;i<schemaNameSpacesLength;i++){
     		    if(schema_.getOtherNameSpaces()[i].getnameSpaceID().equals(nameFNFNameSpaceID))
					nameFNFWithURI = schema_.getOtherNameSpaces()[i].getnameSpaceURI() + "$" + nameFnf.substring((firstPosOfCol+1), nameFnfLength); 
			}
		}
	    else{
	        String fnfURI =	schema_.getDefaultNameSpaceURI();
			nameFNFWithURI = fnfURI+"$"+nameFnf;
		}
		if(nameFNFWithURI==null)
			throw new IPDRException(IPDRException.IPDR_NSURI_NOT_FOUND, 0,"validateAgainstSchema");				
		return nameFNFWithURI;
    }
}
