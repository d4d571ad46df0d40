/*
 * Static helpers with no shared state: a stream copy, title-casing of space-separated words, a
 * text summary of the device and its display, and conversion of a date string between two
 * SimpleDateFormat patterns. Each works only on its arguments and the platform calls it makes.
 */
package com.symevia.Utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class  Utils {
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. A read or write that fails is passed on,
	 * so a partial copy is not taken for a full one. Neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
          // read may fill fewer than 1024 bytes, so count, not the buffer size, limits the write
          // below.
          int count=is.read(bytes, 0, buffer_size);
          if(count==-1)
              break;
          os.write(bytes, 0, count);
        }
     }
	
    
    public static String convertFirstLetterToUpperCase(String sentence)
	{
		// Splitting on single spaces keeps empty words between doubled spaces; each of those
		// becomes a lone space in the result.
		String subString[]=sentence.split(" ");
		String finalString=new String();
		for(String tmp:subString)
		{
			// Only the first letter of each word is raised and a space is added, so "big cat"
			// gives "Big Cat " with a trailing space; a one-letter word is raised whole.
			if(tmp.length()>1)
				tmp=(tmp.substring(0,1).toUpperCase())+tmp.substring(1)+" ";
			else
				tmp=tmp.substring(0).toUpperCase()+" ";
				
			finalString+=tmp;
		}
		return finalString;
	}

	
    
    public static String getUniqueDeviceId(Context mContext)
    {
    	String device_info="";
    	try 
    	{
    		
    			DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
    		
		    	int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		    	device_info="API level - "+currentapiVersion+", MANUFACTURER - "+
						android.os.Build.MANUFACTURER+android.os.Build.MODEL+", WIDTH "+
		    			metrics.widthPixels+", Height = "+metrics.heightPixels+", Densitydpi "+
						metrics.densityDpi+", Xdpi "+metrics.xdpi+", Ydpi "+metrics.ydpi+", device ID = "+
		    			Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

    	 } 
    	catch (Exception e) 
    	{
    		// If building the full text throws, the same summary is rebuilt without the device ID.
    		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
    		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	    	device_info="API level - "+currentapiVersion+", MANUFACTURER - "+
					android.os.Build.MANUFACTURER+android.os.Build.MODEL+", WIDTH "+
	    			metrics.widthPixels+", Height = "+metrics.heightPixels+", Densitydpi "+
					metrics.densityDpi+", Xdpi "+metrics.xdpi+", Ydpi "+metrics.ydpi;
    	}
    	
    	return device_info;
    	
        	
       }
    
    
    public static String convertDateFormat(String currentFormat,String expectedFormat,String currentDate){
        
        String stringToReturn = null;
        try {
        	
        	SimpleDateFormat formatterFrom = new SimpleDateFormat(currentFormat);
        	SimpleDateFormat formatterTo = new SimpleDateFormat(expectedFormat);
            // Parses with the first pattern and formats with the second; text that does not match
            // currentFormat gives null, while an invalid pattern throws IllegalArgumentException,
            // which is not caught here.
            stringToReturn = formatterTo.format(formatterFrom.parse(currentDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringToReturn;
        
    }

}
