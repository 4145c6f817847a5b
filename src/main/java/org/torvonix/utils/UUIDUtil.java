package org.torvonix.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.StringTokenizer;

public class UUIDUtil {
    public static final short UUID_SIZE = 16;

    public UUIDUtil() {
    }

    /**
     * ORed into the time-high field, this sets its top four bits to 5.
     */
    protected static final short UUID_VERSION = (short)0x5000;
    /**
     * Sets the top three bits of the random word.
     */
    protected static final int UUID_VARIANT = 0xe0000000;

    /**
     * One shared generator, seeded once per class load, feeds both the host fallback and each
     * UUID.
     */
    protected static Random UUID_seed_ = new Random();

    protected static final short HOSTADDR_SIZE = 4;
    protected static byte[] hostAddrs_ = new byte[HOSTADDR_SIZE];

    static {
        try {
            InetAddress inet = InetAddress.getLocalHost();
            // For an IPv6 address this array has 16 bytes. Only the first four are copied into
            // each UUID.
            hostAddrs_ = inet.getAddress();
        } catch (UnknownHostException exc) {
            // Use random numbers.
            writeInt(hostAddrs_, 0, UUID_seed_.nextInt());
        }
    }

    /**
     * Gets a new UUID within a given byte array.
     * @param newUUID a 16 byte array to store the new UUID
     * @return UUID in byte array
     */
    public static byte[] getNewUUID(byte[] newUUID)
    {
        // Layout of the 16 bytes: time low (4), time mid (2), time high with version (2), random
        // with variant (4), host address (4). newUUID must hold at least 16 bytes or the writes
        // throw.
        long currentTime = System.currentTimeMillis();
        // The int cast keeps the low 32 bits of the millisecond clock.
        int timeLow = (int)(0xffffffff & currentTime);
        int ndx = writeInt(newUUID, 0, timeLow);
        // uint16 time_mid: bits 32-47 of the system time
        short timeMid =(short)(0xffff & (currentTime >> 32));
        ndx = writeShort(newUUID, ndx, timeMid);
        // uint16 time_high_and_version: bits 48-59 of the system time, the top 4 bits hold the version
        short timeHighNVersion = (short)( (0xfff & (currentTime >> 48)) | UUID_VERSION);
        ndx = writeShort(newUUID, ndx, timeHighNVersion);
        int tmpRand = UUID_seed_.nextInt() | UUID_VARIANT;
        ndx = writeInt(newUUID, ndx, tmpRand);
        // copy IP address - 4 bytes
        for (int i = 0; i < HOSTADDR_SIZE; i++) {
            newUUID[ndx++] = hostAddrs_[i];
        }
        return newUUID;
    }

    /**
     * Gets a new UUID in byte array
     * @return UUID in byte array
     */
    public static byte[] getNewUUID()
    {
        byte[] newUUID = new byte[UUID_SIZE];
        return getNewUUID(newUUID);
    }

    /**
    * Converts byte array to string
    * @param uuid in byte array
    * @return UUID in string
    */
    public static String toString(byte[] uuid)
    {
        if (uuid == null)
            return null;

        // Always reads exactly 16 bytes. A shorter array throws ArrayIndexOutOfBoundsException.
        int size = UUID_SIZE;
        StringBuffer byteStr = new StringBuffer("");
        for (int i = 0; i < size; i++)
        {
            byte b = uuid[i];
            // Masking after the shift discards the sign extension of negative bytes. For example,
            // byte 0xA5 prints as "a5" in lowercase.
            byteStr.append(Character.forDigit((b >> 4) & 0x0f, 16));
            byteStr.append(Character.forDigit(b & 0x0f, 16));
            // Dashes after bytes 3, 5, 7 and 9 give the 8-4-4-4-12 grouping.
            if (i == 3 || i == 5 || i == 7 || i == 9)
                byteStr.append("-");
        }
        return byteStr.toString();
    }


    /**
    * Converts string UUID to byte array
    * @param docId string to be converted
    * @return byte array
    * @exception IPDRException the exceptions include NULL input, invalid UUID and range of allowable hex digit 
    */
    public static byte[] convUUIDToByteArray(String docId) throws IPDRException {
        if(docId == null)
            throw new IPDRException(IPDRException.IPDR_NULL_INPUT_PARAMETER, 0, "convUUIDToByteArray");
        StringTokenizer strTokenizer = new StringTokenizer(docId,"-");
        StringBuffer hexStr = new StringBuffer(docId.length());
        String finalHexStr = null;
        String firstSubStr,secondSubStr;
        
        // StringTokenizer skips empty tokens, so the dash-position check below is what rejects
        // leading, trailing or doubled dashes.
        if(strTokenizer.countTokens() != 5 )
            throw new IPDRException(IPDRException.IPDR_UUID_FORMAT, 0, "convUUIDToByteArray");
        /*
         *Parses the strings and connect the 5 different parts of string
         */
        while(strTokenizer.hasMoreTokens()){
            hexStr.append(strTokenizer.nextToken());
            finalHexStr = hexStr.toString();
        }
        int hexStrLength = finalHexStr.length();
        if (hexStrLength != 32)
            throw new IPDRException(IPDRException.IPDR_UUID_FORMAT, 0, "convUUIDToByteArray");
        byte byteArray[] = new byte[hexStrLength/2 ];
        int docIdLength = docId.length();
        /*
         *Checks for invalid input, i.e does not comply with  UUID type spec
         */
        for (int dashPos = 0; dashPos < docIdLength; dashPos++)
            if (docId.charAt(dashPos) == '-')
                if (dashPos != 8 && dashPos != 13 && dashPos != 18 && dashPos != 23)
                    throw new IPDRException(IPDRException.IPDR_UUID_FORMAT, 0, "convUUIDToByteArray");
        int position;
        int asciiValue;

        /*
         *Checks for range of allowable hex digit
         */
        for (position = 0; position < hexStrLength; position++){
            asciiValue = finalHexStr.charAt(position);

            // Accepts only 0-9, A-F and a-f.
            if((asciiValue < 0x30) || (asciiValue > 0x39 && asciiValue < 0x41) ||
               (asciiValue > 0x46 && asciiValue < 0x61) || (asciiValue > 0x66))

                throw new IPDRException(IPDRException.IPDR_UUID_FORMAT, 0, "convUUIDToByteArray");
        }
        int index = 0;

        /*
         *Converts string to byte array
         */
        for(index = 0; index < hexStrLength ; index+=2) {

            firstSubStr = finalHexStr.substring(index,index+1);
            secondSubStr = finalHexStr.substring(index+1,index+2);
            // High digit times 16 plus low digit, wrapped to a signed byte. For example, "ff"
            // gives 255, stored as -1.
            byteArray[index/2] = (byte) ( Byte.parseByte(firstSubStr,16) * 16 + Byte.parseByte(secondSubStr,16) );

        }
        return byteArray;
    }

    /**
     * Write an integer to a given byte array starting at the specified offset.
     * Return the offset with the integer length (4 bytes) included.
     * @param buf The given byte array
     * @param start The index offset of the byte array going to write
     * @param value The integer value to be written into the byte array
     * @return The offset with the 4 bytes integer written to the byte array.
     */
    public static int writeInt(byte[] buf, int start, int value)
    {
        // Big-endian: 0x01020304 is written as 01 02 03 04, and the return value is start + 4.
        buf[start++] = (byte)(0xff & (value>>>24));
        buf[start++] = (byte)(0xff & (value>>>16));
        buf[start++] = (byte)(0xff & (value>>>8));
        buf[start++] = (byte)(0xff & (value>>>0));
        return start;
    }

    /**
     * Write a short to a given byte array starting at the specified 
     * offset.
     * Return the offset with the short length (2 bytes) included.
     * @param buf The byte array to be written
     * @param start The index offset of the byte array going to write
     * @param value The short value which needs to be written to the byte array
     * @return The offset with the 2 bytes short written to the byte array.
     */
    public static int writeShort(byte[] buf, int start, short value)
    {
        // The short is sign-extended to int before the shift, and the mask keeps only the wanted
        // byte. The return value is start + 2.
        buf[start++] = (byte)(0xff & (value>>>8));
        buf[start++] = (byte)(0xff & (value>>>0));
        return start;
    }

    public static void main(String[] args)
    {
        byte[] c = UUIDUtil.getNewUUID();
        String s = UUIDUtil.toString(c);
        System.out.println(s);
    }
}
