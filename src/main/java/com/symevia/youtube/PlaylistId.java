package com.symevia.youtube;

/**
 * Encapsulates the identifier of a YouTube playlist.
 */
public class PlaylistId extends YouTubeId
{
	/**
	 * Creates a PlaylistId with a given id. 
	 * 
	 * @param pId the id of the playlist
	 */
	public PlaylistId(String pId) {
		// Adds no state; the type only marks the id as a playlist id.
		super(pId);
	}
}
