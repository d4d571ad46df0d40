/*
 * Serializable record of a celebrity's mid, name and image flag, all strings that start as null.
 */
package com.symevia.tablet.stucture;

import java.io.Serializable;

public class Celebs implements Serializable
{

	private static final long serialVersionUID = 308122263686291007L;
	public String mid = null;
	public String name = null;
	public String hasImage = null;
}
