/*
 * One ad cue with its ad count, start, end and thumbnail URL; the numbers default to zero.
 */
package com.symevia.Structures;

public class CuePoints {

	public int n_ads = 0;
	public int cue_point_start = 0;
	public int cue_point_end = 0;
	public String thumbnailURL;
	
}
