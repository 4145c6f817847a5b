/*
 * Parses the XSD named by the first argument into an FNFType descriptor, with four named optional
 * attributes, and logs the result. It then prints the errors gathered in IPDRDocWriter's static
 * errorList_. An IPDRException prints its location and message, a SAX failure prints its message,
 * an IOException is thrown on, and any other exception is printed.
 */
package org.torvonix.test;

import java.io.IOException;

import org.torvonix.common.BadCompositeException;
import org.torvonix.common.Descriptor;
import org.torvonix.common.FNFType;
import org.torvonix.common.IPDRDocWriter;
import org.torvonix.utils.Debug;
import org.torvonix.utils.ErrorMessage;
import org.torvonix.utils.IPDRException;
import org.xml.sax.SAXException;

/**
 * Test class for Descriptor class
 * 
 * This will take an XSD URI as argument, parse the schema file
 * and create a Descriptor using it.
 * 
 */
public class TestDescriptor
{

    public static void main(String[] args) throws BadCompositeException, IPDRException, IOException
    {
    // Enables logging at every level.
    int [] k = {Debug.INFO, Debug.DEBUG, Debug.ERROR};
    Debug.logLevel(k);

     // With no argument, the usage line is printed and the JVM exits with status 0, so no parsing
     // starts.
     if(args.length < 1) {
            System.out.println("Usage: java Descriptor [XSD URI]");
            System.exit(0);
         }
     
         String uri = args[0];
         
         Descriptor descObject = new Descriptor();
         
         try {
         // These attribute names are passed to generateDescriptor along with the URI.
         String [] selectedOptionalAttributes = {
                 "qosDelivered",
                 "qosRequested",
                 "qosMeasurement",
         "destinationGroupID"};
         
         Debug.write(Debug.DEBUG,uri);
         FNFType schema = descObject.generateDescriptor(uri, selectedOptionalAttributes);
         
         Debug.write(Debug.DEBUG,schema.toString());
         
         Debug.write(Debug.INFO, "Descriptor Created Successfully");
         
         // Each collected entry is printed as its location and the message text looked up from its
         // code.
         for (int j = 0; j < IPDRDocWriter.errorList_.size(); j++) {
         ErrorMessage em = (ErrorMessage)IPDRDocWriter.errorList_.get(j);
         System.out.println(em.getLocation() + " : "+ErrorMessage.getMessage(em.getCode()));
         }
         
         }
         
         catch (IPDRException ex)
         {
             System.out.println("Caught Exception: " + ex.getLocation() + " : "+IPDRException.getMessage(ex.getCode()));
         }
         catch(IOException iex){
             throw new IOException();
         }
         catch(SAXException iex){
             System.out.println(iex.getMessage());
         }
         catch (Exception iex) {
             System.out.println("Exception Raised: " + iex);
         }
     

    }

}
