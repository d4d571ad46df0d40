package com.symevia.tablet.utils;

import com.symevia.Structures.MovieData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses YouTube video listings into movie data.
 * 
 *
 */
public class YouTubeXMLParser {
    // We don't use namespaces
    private static final String ns = null;
    
    private final String ID_TAG = "id";
    private final String ITEMS_TAG = "items";
    private final String SNIPPET_TAG = "snippet";
    private final String VIDEO_ID_TAG = "videoId";
    private final String TITLE_TAG = "title";

    /**
     * Reads the whole stream as a JSON response and parses the listed videos.
     * The stream is closed afterwards.
     * 
     * @param in
     * @return the parsed movies
     * @throws XmlPullParserException
     * @throws IOException
     */
    public ArrayList<MovieData> parse(InputStream in)  throws XmlPullParserException, IOException {
        ArrayList<MovieData> movieArrayList = new ArrayList<MovieData>();
        movieArrayList.clear();
        try {
			@SuppressWarnings("deprecation")
			String response = IOUtils.toString(in); // convert streams into string
			
			movieArrayList = readMovieDataList(response); // return parsed output into the movie array list
        } finally {
            // The stream is closed even when reading throws.
            in.close();
        }
        return movieArrayList;
    }
   
    /**
   	 * Reads a list of movie data from a JSONObject. 
   	 * 
   	 * @param response
   	 * @return
   	 */
   	private ArrayList<MovieData> readMovieDataList(String response) {
   		
   		ArrayList<MovieData> arrayList = new ArrayList<MovieData>();
   		
   		try {
   			JSONObject obj = new JSONObject(response); // converts string into JSONobject	            
   			// A missing or non-array "items" gives null, so the loop runs zero times and an empty
   			// list comes back.
   			JSONArray itemsArr = obj.optJSONArray(ITEMS_TAG); // handle items arrays 

   			for (int i=0; itemsArr != null && i<itemsArr.length(); ++i) {
			
                // A non-object element throws here. The catch below ends the loop, but the items
                // already added are still returned.
                JSONObject movieJsonObject = itemsArr.getJSONObject(i); 
                
                // Items without both "id" and "snippet" objects are dropped, so readMovieData can expect
                // both objects.
                if (movieJsonObject.optJSONObject(ID_TAG) == null || movieJsonObject.optJSONObject(SNIPPET_TAG) == null){
                	continue;
                }
                else {		                
                	MovieData movieData = readMovieData(movieJsonObject); // get the movie data 
                	movieData.isYouTube = true;
                	arrayList.add(movieData); // add movie data in array list 
                }
            }	        
   		}
   		catch (JSONException e) {
   			e.printStackTrace();
   		}
   		
   		return arrayList;
   	}
   	
    	/**
	 * Reads the movie data from an JSONObject. 
	 * 
	 * @param movieJsonObject
	 * @return
	 */
	private MovieData readMovieData(JSONObject movieJsonObject)  {
		MovieData movieData = new MovieData();
		JSONObject idJsonObject = movieJsonObject.optJSONObject(ID_TAG);
		JSONObject snippetJsonObject = movieJsonObject.optJSONObject(SNIPPET_TAG);
		JSONObject thumbnailJsonObject = snippetJsonObject.optJSONObject("thumbnails");
		
		// optString gives an empty string when the key is absent, so guid and title are never null
		// here.
		movieData.guid = idJsonObject.optString(VIDEO_ID_TAG);
		movieData.title = snippetJsonObject.optString(TITLE_TAG);
		
		if (thumbnailJsonObject != null) {
			// Prefers the medium thumbnail and falls back to the default one. If neither exists,
			// thumbnailUrl is left unset.
			JSONObject mediumJsonObject = thumbnailJsonObject.optJSONObject("medium");
			if (mediumJsonObject != null) {
				movieData.thumbnailUrl = mediumJsonObject.optString("url");		
			}
			else {
				JSONObject defaultJsonObject = thumbnailJsonObject.optJSONObject("default");
				if (defaultJsonObject != null) {
					movieData.thumbnailUrl = defaultJsonObject.optString("url");
				}
			}
		}
		
		return movieData;
	}


    /**
     * Expects an RSS root. "channel" is entered rather than skipped, so its "item" children are
     * reached.
     */
    private ArrayList<MovieData> readMoviesList(XmlPullParser parser) throws XmlPullParserException, IOException {
    	ArrayList<MovieData> movieArrayList = new ArrayList<MovieData>();
    	movieArrayList.clear();

        // First required start tag.
        parser.require(XmlPullParser.START_TAG, ns, "rss");
        // Loop through remainder of page looking for list of videos. 
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the item tag
            if (name.equals("channel")) {
                continue; // go in to the channel tag
            }
            else if (name.equals("item")){
                MovieData movieData = readMovie(parser);
                movieData.isYouTube = true;
                movieArrayList.add(movieData);
            } 
            else {
                skip(parser);
            }
        }  
        
        return movieArrayList;
    }
	    
    // Parses the contents of an item.
    private MovieData readMovie(XmlPullParser parser) throws XmlPullParserException, IOException {
        
    	MovieData movieData = new MovieData();
        // Child elements are fully consumed by readText, readMedia or skip, so the next END_TAG
        // closes the item.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("guid")) {
                movieData.guid = readText(parser);
                // Keeps only the last path segment, e.g. "a/b/xyz" gives "xyz". A guid with no "/"
                // is kept whole.
                String[] parts = movieData.guid.split("/");
                if (parts.length > 0)
                	movieData.guid = parts[parts.length-1];
            } 
            else if (name.equals("title")) {
                movieData.title = readText(parser);
            } 
            else if (name.equals("media:group")) {
                movieData = readMedia(parser, movieData);
            } 
            else {
                skip(parser);
            }
        }
        
        return movieData;
    }

    // Parses the contents of a media group .
    private MovieData readMedia(XmlPullParser parser, MovieData movieData) throws XmlPullParserException, IOException {
        
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("media:thumbnail")) {
            	movieData.thumbnailUrl = parser.getAttributeValue(null,"url");  
            } 
            else {
                skip(parser);
            }
        }
        return movieData;
    }
    
    // Parses the text contents of a tag and returns it.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // Returns "" for an element with no text. nextTag leaves the parser on the closing tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    // Skips tags the parser isn't interested in. Uses depth to handle nested tags.
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Starts at 1 for the current START_TAG and stops when its matching END_TAG brings the
        // depth back to 0.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }

}
