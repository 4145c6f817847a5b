/*
 * Reads an IPDR document record by record: the file named by the first argument, or IPDRTest.xml
 * by default. Each FNFData record is logged, then the document end and record counts, then the
 * errors collected in IPDRDocWriter's static errorList_. readHeader must run first, because the
 * Schema is built from that header and attached to the reader before the first readIPDR call.
 */
package org.torvonix.test;

import java.io.FileInputStream;

import org.torvonix.common.FNFData;
import org.torvonix.common.IPDRDocEnd;
import org.torvonix.common.IPDRDocReader;
import org.torvonix.common.IPDRDocWriter;
import org.torvonix.common.Schema;
import org.torvonix.utils.Debug;
import org.torvonix.utils.ErrorMessage;
import org.torvonix.utils.IPDRException;
import org.torvonix.utils.TimeUtil;

/**
 * Test class for reading IPDR document
 * 
 * This will take an IPDR document file name as argument, parse the document
 * and read its IPDRs.
 * 
 */
public class TestIPDRDocReader
{
    public static void main(String[] args)
    {


        int [] level = {Debug.INFO, Debug.DEBUG, Debug.ERROR};
        Debug.logLevel(level);


        try
        {
        	String fname = "IPDRTest.xml";
        	if (args.length > 0)
        	{
        		fname = args[0];
        	}

            FileInputStream f = new FileInputStream(fname);
            // The reader is always opened with the XML document type, whatever the file's
            // extension.
            IPDRDocReader r = new IPDRDocReader(f, IPDRDocWriter.XML);


            // getHeader is only used after this call, since the header supplies the namespaces,
            // service definition URIs and default namespace that the Schema needs.
            r.readHeader();

            Schema s = new Schema();
            s.setSchemaData(r.getHeader().getOtherNameSpaces(), r.getHeader().getServiceDefinitionURIs(), r.getHeader().getDefaultNameSpaceURI());
            
            r.setSchema(s);
            FNFData d = r.readIPDR();
                        
            // readIPDR returns null when no records remain, which ends the loop, so an empty
            // document logs no records.
            while (d != null)
            {
                Debug.write(Debug.INFO, d.toString());
                d = r.readIPDR();
            }

            // The document end, with its record count and end time, is read only for XML documents.
            if(r.docType_ == IPDRDocWriter.XML){
            	if(r.readXMLDocEnd() != null){
            	IPDRDocEnd docend = r.readXMLDocEnd();

                Debug.write(Debug.INFO, "num of records are " + docend.count_ );
                Debug.write(Debug.INFO, "end time is " + TimeUtil.convLongToTime(docend.endTime_) );
            	}
            }
            f.close();

            // Only XDR documents report a descriptor count.
            if(r.docType_ == IPDRDocWriter.XDR)
            	System.out.println("read " + r.getIpdrCount() + " records, with " + r.getDescriptorCount() + " descriptors from file " + fname);            

            if(r.docType_ == IPDRDocWriter.XML)
            	System.out.println("read " + r.getIpdrCount() + " records" + 
            			" from file " + fname);            


            // Each collected entry is printed as its location and the message text looked up from
            // its code.
            for (int num = 0; num < IPDRDocWriter.errorList_.size(); num++) {
                ErrorMessage em = (ErrorMessage)IPDRDocWriter.errorList_.get(num);
                System.out.println(em.getLocation() + " : " + ErrorMessage.getMessage(em.getCode()));
            }

        }
        catch (IPDRException ex)
        {
            System.out.println("Caught Exception: " + ex.getLocation() + " : "+IPDRException.getMessage(ex.getCode()));
        }
        catch(Exception e)
        {
             // Besides the message, the full stack trace is printed for any exception other than
             // IPDRException.
             System.out.println("Caught Exception: "+e);
             e.printStackTrace();
            
         }

    }
}
