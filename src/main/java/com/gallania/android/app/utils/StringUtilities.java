package com.gallania.android.app.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

public class StringUtilities {

	public static final String TAG=StringUtilities.class.getSimpleName();
	
    /**
     * Encode a URL parameter into a valid URL format.
     * 
     * @param in
     * @return
     */
    public static String encode(String in) {
        String res = null;
        try {
            res = in == null ? "" : URLEncoder.encode(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This error should never happen with "UTF-8" it is a required
            // encoding for an Android runtime.
        }
        return res;
    }

    public static String decode(String in) {
        String res = null;
        if (in != null) {
            try {
                res = URLDecoder.decode(in, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // This error should never happen with "UTF-8" it is a required
                // encoding for an Android runtime.
            }
        }
        return res;
    }
    
    public static String convertStreamToString(java.io.InputStream is) {
    	    Scanner s = new Scanner(is).useDelimiter("\\A");
    	    return s.hasNext() ? s.next() : "";
    	}
    
    /**
     * generates string from amount of cents passed
     *
     * @param amountInCents
     * @param absoluteDollars - if true, negative amounts are formatted with the absolute dollar value
     * @return
     */
    
    public static String centsToString(int amountInCents, boolean absoluteDollars)
    {
    	String formattedStringAmt = "";
    	
    	if(absoluteDollars)
    	{
	    	if(amountInCents < 0)
	    	{
	    		int dollar = amountInCents/100;
	    		int cents = Math.abs(amountInCents % 100);
	    		formattedStringAmt = String.format(Locale.US, "$%d.%02d", Math.abs(dollar), cents);
	    	}
	    	else
	    	{
		    	int dollar = amountInCents/100;
		    	int cents = Math.abs(amountInCents % 100);
		    	
		    	formattedStringAmt = String.format(Locale.US,"$%d.%02d",dollar, cents);
	    	}
    	}
    	else
    	{
    		int dollar = amountInCents/100;
    		int cents = Math.abs(amountInCents % 100);
    		
    		formattedStringAmt = String.format(Locale.US, "%s%d.%02d", (amountInCents < 0) ? "-" : "", Math.abs(dollar), cents); 
    	}
    	
    	return formattedStringAmt;    	
    }
    
    /**
     * generates string from amount of cents passed
     *
     * @param amountInCents
     * @param absoluteDollars - if true, negative amounts are formatted with the absolute dollar value
     * @return
     */
    
    public static String centsToString(long amountInCents, boolean absoluteDollars)
    {
    	String formattedStringAmt = "";
    	
    	if(absoluteDollars)
    	{
	    	if(amountInCents < 0)
	    	{
	    		long dollar = amountInCents/100;
	    		long cents = Math.abs(amountInCents % 100);
	    		formattedStringAmt = String.format(Locale.US, "$%d.%02d", Math.abs(dollar), cents);
	    	}
	    	else
	    	{
		    	long dollar = amountInCents/100;
		    	long cents = Math.abs(amountInCents % 100);
		    	
		    	formattedStringAmt = String.format(Locale.US,"$%d.%02d",dollar, cents);
	    	}
    	}
    	else
    	{
    		long dollar = amountInCents/100;
    		long cents = Math.abs(amountInCents % 100);
    		
    		formattedStringAmt = String.format(Locale.US, "%s%d.%02d", (amountInCents < 0) ? "-" : "", Math.abs(dollar), cents); 
    	}
    	
    	return formattedStringAmt;    	
    }
    
    
    
    
    
    public static int stringAmountToCents(String amount)
    {
    	return (int) Math.round(Float.parseFloat(amount) * 100.0);
    }
    
    /**
     * Given an amount in string format, convert it into cents
     * @param amount
     * @return
     */
    public static int stringAmountToCents1(String amount)
    {
    	String cleanedAmount = amount.replaceAll("", "");
    	
    	int sign = 1;
    	
    	if(cleanedAmount.charAt(0) == '-')
    	{
    		sign = -1;
    		cleanedAmount = cleanedAmount.replace("-", "");
    	}
    	
    	//Split at the . seperator
    	String[] amountSplit = cleanedAmount.split("\\.");
    	
    	/*
    	 * Get the variables from the split array
    	 */
    	int dollar = Integer.valueOf(amountSplit[0]);
    	int cents = (amountSplit.length > 1) ? Integer.valueOf((amountSplit[1] + "00").substring(0,2)) : 0;
    	
		if(sign == -1)
		{
			//The - sign was stripped, so negate the whole amount
			return -((100*dollar)+cents);
		}
		else
		{
			return (100*dollar)+cents;
		}
    }
    
    public static String getOfferActivatedString(Date date)
    {
    	String activatedOfferString = "";
    	//Get calendar instance for am/pm
    	Calendar calendar = Calendar.getInstance();
    	
    	String calendarAmPmVal = (calendar.get(Calendar.AM_PM) == Calendar.AM)?"":"";
    	
    	String strDate = new SimpleDateFormat("").format(date);
    	
    	String strTimeZone = " "+calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT);
    	
    	activatedOfferString = strDate+calendarAmPmVal+strTimeZone;
    	
    	return activatedOfferString;
    }
    
    ///BEGIN CUSTOM HEX ENCODING
    
    /**
	 * Used to build output as Hex
	 */
	private static final char[] LOWER_HEX_DIGITS = { 
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};
	private static final char[] UPPER_HEX_DIGITS = { 
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
		
	public static String reEncodetoHex(String in, boolean bTransformToUpperCase) {
		String res = null;
		if (!TextUtils.isEmpty(in))
		{
			try {
				res = String.valueOf(encodeHex(in.getBytes("UTF-8"), (bTransformToUpperCase)?UPPER_HEX_DIGITS:LOWER_HEX_DIGITS));
			}
			catch (UnsupportedEncodingException e) {
				Log.wtf(TAG, "UTF-8 is not supported?!"); // UTF-8 is not supported?!
			}
		}
		return res;
	}
	
	public static String reEncodeToBase36(String stringToEncode)
	{
		String output = null;
		
		if(!TextUtils.isEmpty(stringToEncode))
		{
			try
			{
				output = String.valueOf(encodeBase36(stringToEncode.getBytes("UTF-8")));
			}
			catch (UnsupportedEncodingException e)
			{
				Log.wtf(TAG, "UTF-8 is not supported?!");
			}
		}
		
		return output;
	}
    
    /**
     * Used to build output as UPPER CASE Hex
     */
    public static char[] encodeHexUpper(byte[] data) 
    {
        return encodeHex(data, UPPER_HEX_DIGITS);
    }

    /**
     * Used to build output as lowercase Hex
     */
    public static char[] encodeHexLower(byte[] data) {
        return encodeHex(data, LOWER_HEX_DIGITS);
    }

    
    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     * 
     * @param data
     *            a byte[] to convert to Hex characters
     * @return A char[] containing hexadecimal characters
     */
    protected static char[] encodeHex(byte[] data, final char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }
    
    protected static String encodeBase36(byte[] input)
    {
    	return rebase(input, 36).toLowerCase();
    }
    
    
    public static String shortenString64(String s) {
    	String id_64 = s;
    	if (!TextUtils.isEmpty(id_64)) {
            StringBuilder sb = new StringBuilder();
            long i = id_64.hashCode() & 0xFFFFFFFFL;
            while (i > 0 || sb.length() == 0) {
                sb.append(BASE64_URL_ALPHABET[(int) (i % 64)]);
                i /= 64;
            }
            id_64 = sb.reverse().toString();
        }
        return id_64;
    }
    
    /**
     * Convenience method to convert a long to effectively a radix 64 representation using [A-Za-z0-9\-\_] as a character mapping
     * This is done in order to give a URL safe string of at most 11 characters
     * @param l
     * @return
     */
    public static String longTo64String(long l){
		StringBuilder sb = new StringBuilder();
		long i = Math.abs(l);
		if (i != 0) {
			while (0 != i) {
				sb.append(BASE64_URL_ALPHABET[(int) (i % 64)]);
				i = i / 64;
			}
		}
		else { // Zero is represented by "=".
			sb.append("=");
		}
		return sb.reverse().toString();
	}
    
    protected static String rebase(byte[] input, int radix)
    {
    	//Signum 1 treats the bytes as a positive magnitude
    	return new BigInteger(1, input).toString(radix);
    }
    
	    /**
	     * This static array provides the characters that form the "URL-safe" subset of base64 by specifying them in order of increasing index [0..63].
	     * These characters are: A-Za-z0-9-_.
	     **/
	    private static final char[] BASE64_URL_ALPHABET = new char[]
	    		{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
	    		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 
	    		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
	    		'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y','z',
	    		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '_'};
    ///END CUSTOM HEX ENCODING
  
}
