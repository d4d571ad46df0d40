package com.qualara.sdk;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler in a chain of nested handlers; each keeps the handler of its enclosing element.
 */
public abstract class XmlHandlerBase extends DefaultHandler {

	protected final XmlHandlerBase parent;

	public XmlHandlerBase(XmlHandlerBase parent) {
		this.parent = parent;
	}

	public abstract Object getText();
}
