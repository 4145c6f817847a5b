package org.torvonix.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class TimeUtil {

    /**
    * Converts number of milliseconds elapsed since midnight, January 1, 1970 Universal Coordinated Time
    * to string containing date and time.
    * @param timeMilliSec number of milliseconds elapsed since midnight, January 1, 1970 Universal Coordinated Time
    * @return string that contains date and time
    */
    public static String convLongToTime(long timeMilliSec ) {

        Date dateObject = new Date(timeMilliSec);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both formatters are pinned to GMT so the text does not depend on the JVM default zone.
        // For example, 0 gives "1970-01-01T00:00:00.000Z".
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeStr = timeFormat.format(dateObject);
        String dateStr = dateFormat.format(dateObject);
        return dateStr + "T" + timeStr + "Z";
    }

    /**
    * Converts string containing date and time to number of milliseconds elapsed since
    * midnight, January 1, 1970
    * @param strTime string to be converted
    * @return number of milliseconds
    */
    public static long convTimeToLong(String strTime) throws IPDRException {
        if(strTime == null)
            throw new IPDRException(IPDRException.IPDR_NULL_INPUT_PARAMETER, 0, "convTimeToLong");
        // A value without a fraction has its last character (taken as the 'Z') replaced by
        // ".000Z". For example, "2004-05-06T07:08:09Z" becomes "2004-05-06T07:08:09.000Z", which
        // gives the four time tokens isValidDate requires.
        if(strTime.indexOf(".") == -1) {
            strTime = strTime.substring(0, strTime.length() - 1) + ".000Z";
        }
        // 1 means invalid; so does a throw, for a string without 'T' or with a non-numeric field.
        int flag;
        try {
            flag = isValidDate(strTime);
        } catch (RuntimeException ex) {
            flag = 1;
        }
        /**
        * Checks for Date Validation. If valid date continues else throws exception
        */
        if(flag == 1)
            throw new IPDRException(IPDRException.IPDR_INVALID_TIME_FORMAT, 0, "convTimeToLong");
        int strLen = strTime.length();
        int index = strTime.indexOf("T");

        /**
        * Splits the input string into two parts: date string and time string
        */
        String dateStr = strTime.substring(0, index);
        // Drops the final character, the trailing 'Z', from the time part.
        String timeStr = strTime.substring(index + 1, strLen - 1);
        String finalStr = dateStr + "-" + timeStr;
        // The parser is pinned to GMT, as the text is UTC. It is lenient by default, so a seconds
        // value of 60 rolls into the next minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        ParsePosition pos = new ParsePosition(0);
        // With a ParsePosition, parse does not throw. It stops at the first character it cannot
        // match.
        Date dateObject = dateFormat.parse(finalStr, pos);

        return dateObject.getTime();
    }

    /**
    * Converts number of seconds elapsed since midnight, January 1, 1970 Universal Coordinated Time
    * to string containing date and time.
    * @param timeSec number of seconds elapsed since midnight, January 1, 1970 Universal Coordinated Time
    * @return string that contains date and time
    */
    public static String convIntToDateTime(int timeSec) {
        // The long literal keeps the multiply in 64 bits. In int arithmetic, any timeSec above
        // 2147483 would overflow.
        long timeMilliSec = timeSec * 1000L;
        Date dateObject = new Date(timeMilliSec);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeStr = timeFormat.format(dateObject);
        String dateStr = dateFormat.format(dateObject);
        return dateStr + "T" + timeStr + "Z";
    }

    /**
    * Converts string containing date and time to number of seconds elapsed since
    * midnight, January 1, 1970
    * @param strDateTime string to be converted
    * @return number of seconds
    * @exception IPDRException
    */
    public static int convDateTimeToInt(String strDateTime) throws IPDRException {
        if(strDateTime == null)
            throw new IPDRException(IPDRException.IPDR_NULL_INPUT_PARAMETER, 0, "convDateTimeToInt");
        int flag;
        try {
            flag = dateValidation(strDateTime);
        } catch (RuntimeException ex) {
            // a string without 'T' or with a non-numeric field is invalid too
            flag = 1;
        }
        /**
        * Checks for Date Validation. If valid date continues else throws exception
        */
        if(flag == 1)
            throw new IPDRException(IPDRException.IPDR_INVALID_TIME_FORMAT, 0, "convDateTimeToInt");
        int strLength = strDateTime.length();

        /**
        * Gets the delimiter "T"
        */
        int index = strDateTime.indexOf("T");

        /**
        * Splits the input string into two parts: date string and time string
        */
        String dateStr = strDateTime.substring(0, index);
        // Drops the trailing 'Z'. Unlike convTimeToLong, there is no fraction here, so the time
        // part must be exactly hh:mm:ss.
        String timeStr = strDateTime.substring(index + 1, strLength - 1);
        String finalStr = dateStr + "-" + timeStr;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        ParsePosition pos = new ParsePosition(0);
        Date dateObject = dateFormat.parse(finalStr,pos);
        long totalMilliseconds = dateObject.getTime();

        return (int) (totalMilliseconds/1000L);
    }

    /**
    * Checks for Date Validation
    * @param date string to be converted
    * @return 1 if invalid date 0 if valid date
    * @exception IPDRException
    */
    protected static int isValidDate(String date) throws IPDRException {
        // Precondition: the string contains 'T' and ends with one designator character. Without
        // 'T', indexOf gives -1 and substring throws, which convTimeToLong takes as invalid.
        int strLen = date.length();
        int index = date.indexOf("T");
        String dateStr = date.substring(0, index);
        String timeStr = date.substring(index+1, strLen - 1);
        StringTokenizer dateTZ = new StringTokenizer(dateStr, "-");
        // The '.' delimiter splits off the fraction, so a valid time yields exactly hour, minute,
        // second and millisecond. StringTokenizer yields no empty tokens for adjacent delimiters.
        StringTokenizer timeTZ = new StringTokenizer(timeStr, ":.");

        /**
        * Checks for discontinuity of string delimiter
        */
        if(dateTZ.countTokens() != 3 || timeTZ.countTokens() != 4)
            return 1;
        // The count check above guarantees exactly three tokens, so this loop body runs once.
        while(dateTZ.hasMoreTokens()) {
            String strYearToken = dateTZ.nextToken();
            String strMonthToken = dateTZ.nextToken();
            String strDayToken = dateTZ.nextToken();
	          int yearToken = Integer.parseInt(strYearToken);
            int monthToken = Integer.parseInt(strMonthToken);
            int dayToken = Integer.parseInt(strDayToken);

			/**
            * Checks for correctness of year, month, day value
            */
            if(yearToken < 1970)
                return 1;
			/**
            * Month must be 1 to 12
            */
            if(monthToken < 1 || monthToken > 12)
                return 1;
            /**
            * Day must be 1 to the respective month length
            */
            if( dayToken < 1 || dayToken > getDaysOfMonth(monthToken, yearToken))
                return 1;
        }
        // Runs once, since exactly four tokens were confirmed.
        while(timeTZ.hasMoreTokens()) {
            String strHour = timeTZ.nextToken();
            String strMin = timeTZ.nextToken();
            String strSec = timeTZ.nextToken();
            String strMillisec = timeTZ.nextToken();
            int hour = Integer.parseInt(strHour);
            int min = Integer.parseInt(strMin);
            int sec = Integer.parseInt(strSec);
            int millisec = Integer.parseInt(strMillisec);

            /**
            * Checks for correctness of hour( 0 - 23), min( 0 - 60), sec(0 - 60), millisec(0 - 1000)
            */
            if (hour < 0 || hour > 23 || min < 0 || min > 60 || sec < 0 || sec > 60 || millisec < 0 || millisec > 1000) {
                return 1;
            }
        }
        return 0;
    }

    /**
    * Checks for Date Validation
    * @param date string to be converted 
    * @return 1 if invalid date, 0 if valid date
    * @exception IPDRException
    */
    protected static int dateValidation(String date) throws IPDRException {
        int strLen = date.length();
        int index = date.indexOf("T");
        String dateStr = date.substring(0, index);
        String timeStr = date.substring(index+1, strLen - 1);
        StringTokenizer dateTZ = new StringTokenizer(dateStr, "-");
        // Only ':' splits the time, so a fractional part makes the seconds token non-numeric and
        // parseInt throws, which convDateTimeToInt takes as invalid.
        StringTokenizer timeTZ = new StringTokenizer(timeStr, ":");

        /**
        * Checks for discontinuity of string delimiter
        */
        if(dateTZ.countTokens() != 3 || timeTZ.countTokens() != 3)
            return 1;
        while(dateTZ.hasMoreTokens()) {
            String strYearToken = dateTZ.nextToken();
            String strMonthToken = dateTZ.nextToken();
            String strDayToken = dateTZ.nextToken();
            int yearToken = Integer.parseInt(strYearToken);
            int monthToken = Integer.parseInt(strMonthToken);
            int dayToken = Integer.parseInt(strDayToken);

			/**
            * Checks for correctness of year, month, day value
            */
            if(yearToken < 1970)
                return 1;
			/**
            * Month must be 1 to 12
            */
            if(monthToken < 1 || monthToken > 12)
                return 1;
            /**
            * Day must be 1 to the respective month length
            */
            if( dayToken < 1 || dayToken > getDaysOfMonth(monthToken, yearToken))
                return 1;
        }
        // Runs once, since exactly three tokens were confirmed.
        while(timeTZ.hasMoreTokens()) {
            String strHour = timeTZ.nextToken();
            String strMin = timeTZ.nextToken();
            String strSec = timeTZ.nextToken();
            int hour = Integer.parseInt(strHour);
            int min = Integer.parseInt(strMin);
            int sec = Integer.parseInt(strSec);

            /**
            * Checks for correctness of hour( 0 - 23), min( 0 - 60), sec(0 - 60)
            */
            if (hour < 0 || hour > 23 || min < 0 || min > 60 || sec < 0 || sec > 60) {
                return 1;
            }
        }
        return 0;
    }

    /**
    * Gets the days of respective month
    * @param month month
    * @param year year
    * @return int number of days in a given month        
    */
    protected static int getDaysOfMonth(int month , int year) {
        switch (month) {
            case 1:
            case 3 :
            case 5 :
            case 7 :
            case 8 :
            case 10 :
            case 12 :
                return 31;
            case 2 :
                return isLeapYear(year);
            // Covers April, June, September, November and any out-of-range month, including 0.
            default :
                return 30;
        }
    }

    /**
    * Check whether the given year is a leap year or not
    * @param year year
    * @return 29 if it is a leap year and 28 if it is not a leap year
    */
    protected static int isLeapYear(int year) {
        // Gregorian rule: 2004 gives 29, 1900 gives 28 (divisible by 100), and 2000 gives 29
        // (divisible by 400).
        if ( (year % 4) == 0) {
            if ( (year % 100) != 0 || (year % 400) == 0) {
                return 29;
            }
            else
                return 28;
        }
        else
            return 28;
    }
}
