/*
 * Turns a response's items array into a playlist of video ids and a parallel list of parsed Video
 * objects. On any failure parsing stops, and both lists keep the items read so far.
 */
package com.garrobex.on.androidsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoGroup 
{
	private static final String TAG = "AOLONSDK_VIDEOGROUP";
	
	private String mName = "";
	private int mId = 0;
	private List<Integer> mPlaylist = new ArrayList<Integer>();
	private List<Video> mVideoList = new ArrayList<Video>(); //list of videos -- just metadata
	
	public VideoGroup()
	{
		
	}
	
	public VideoGroup(JSONObject json)
	{

		try
		{
			JSONArray items = json.getJSONArray("items");
			
			for(int i=0; i<items.length(); i++)
			{
				// Each item's id is read before its Video is built, so a missing id stops the loop
				// before that video is added.
				JSONObject video = items.getJSONObject(i);
				
				//add to playlist
				mPlaylist.add(video.getInt("id"));
				
				//add to videoList
				mVideoList.add(new Video(video));
			}
		}
		catch(Exception e)
		{
			Log.e(TAG,"Failed to parse JSON",e);
		}
		
	}
	
	//getters
	public String getName()
	{
		return mName;
	}

	public int getId()
	{
		return mId;
	}

	public List<Integer> getPlaylist()
	{
		return mPlaylist;
	}

	public List<Video> getVideoList()
	{
		return mVideoList;
	}

	public void prependVideo(int id)
	{
		// Only the id list grows and the video list is unchanged, so after this the two lists no
		// longer match by index.
		mPlaylist.add(0,id);
	}
	
}
