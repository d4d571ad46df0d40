/*
 * One country entry with its display name and a flag saying whether it is checked.
 */
package com.symevia.Structures;

public class CountryCode {

	public String country;
	public String countryName;
	public boolean isChecked;


}
