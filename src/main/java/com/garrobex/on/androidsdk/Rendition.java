package com.garrobex.on.androidsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a video rendition.
 * 
 */
class Rendition {
    
    /**
     * Type of asset.
     */
    private String mType=null;
    
    /**
     * Video bitrate.
     */
    private int mBitrate=0;

    /**
     * Video duration
     */
    private int mDuration=0;

    /**
     * URL of the video.
     */
    private String mUrl=null;

    /**
     * Video width.
     */
    private int mWidth=0;
    
    /**
     * Video height.
     */
    private int mHeight=0;
    
    /**
     * File size.
     */
    private int mSize=0;
    
    /**
     * Format of the file.
     */
    private String mFormat="";
    
    /**
     * Constructor, parses out the properties from the json object provided.
     * 
     * @param jsonObject The object to parse.
     * @throws JSONException An error occurred accessing the data.
     */
    Rendition(JSONObject jsonObject) throws JSONException {
        // Every key is required: a missing key, or a value that can't be read as the requested
        // type, throws JSONException and no Rendition is built. getInt also accepts numeric
        // strings such as "800".
        mType = jsonObject.getString("typeName");
        mBitrate = jsonObject.getInt("bitRate");
        mDuration = jsonObject.getInt("duration");
        mUrl = jsonObject.getString("url");
        mWidth = jsonObject.getInt("width");
        mHeight = jsonObject.getInt("height");
        mSize = jsonObject.getInt("fileSize");
        mFormat = jsonObject.getString("format");
    }

    /**
     * Get the type of asset.
     * 
     * @return String containing the type name of the asset
     */
    public String getType() {
        // Never null once constructed, since the constructor uses getString, which throws rather
        // than returning null.
        return mType;
    }

    /**
     * A useful number that represents a calculated value of the data rate of the file.
     * 
     * @return Integer value of the bitrate
     */
    public int getBitrate() {
        // Values come straight from the JSON and are not checked for range or sign.
        return mBitrate;
    }

    /**
     * The duration of the video
     * 
     * @return Integer representation of the video's duration
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * URL to the video
     * 
     * @return String representation of the URL
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Width of the video
     * 
     * @return  Width of the video
     */
    public int getWidth() {
        return mWidth;
    }
    
    /**
     * Height of the video
     * 
     * @return  Height of the video
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Size of the video
     * 
     * @return int containing the file size of the video
     */
    public int getSize() {
        return mSize;
    }

    /**
     * Format of the video
     * 
     * @return String containing the name of the video format
     */
    public String getFormat() {
        return mFormat;
    }
}
