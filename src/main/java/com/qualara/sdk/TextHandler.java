/*
 * Gathers character data from SAX callbacks into one buffer that getText returns as a string.
 */
package com.qualara.sdk;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class TextHandler extends XmlHandlerBase
{
	public final StringBuilder text = new StringBuilder();

	@Override
	public final Object getText()
	{
		return text.toString();
	}

	public TextHandler(XmlHandlerBase parent)
	{
		super(parent);
	}

	@Override
	public final void startElement(String uri, String name, String qName, Attributes attrs) throws SAXException
	{
		// Each start tag empties the buffer, so text before a nested element is dropped.
		text.setLength(0);
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException
	{
		text.append(ch, start, length);
	}
}
