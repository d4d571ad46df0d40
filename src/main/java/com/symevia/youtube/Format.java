package com.symevia.youtube;

/**
 * Encapsulates the format information for video resources.
 */
public class Format {

	protected int mId;
	
	/**
	 * Creates a format from its string description, e.g. {@code 6/160}.
	 * The first part being the {@link #getId() id}.
	 * 
	 * @param pFormatString string describing the format.
	 */
	public Format(String pFormatString) {
		// Only the text before the first "/" is used: "6/160" gives 6. A non-numeric first part
		// throws NumberFormatException.
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}
	
	/**
	 * Creates a format from the given id.
	 * 
	 * @param pId id of the format
	 */
	public Format(int pId) {
		mId	= pId;
	}
	
	/**
	 * Returns the id of the format. 
	 * 
	 * @return the id of the format
	 */
	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object pObject) {
		// Two formats are equal exactly when their ids match.
		return 	pObject instanceof Format &&
				((Format) pObject).mId == mId;
	}

	@Override
	public int hashCode() {
		return mId;
	}
}
