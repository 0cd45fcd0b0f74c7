/*
 * Base for the XML parsers. It holds a shared DocumentBuilderFactory, a database-helper object
 * injected through setDBBiz, and a filter for file names ending in "xml". update() runs the
 * subclass's parseXml and returns its count, or 0 if it throws.
 */
package com.cyvetor.ego.service.biz;

import java.io.File;
import java.io.FilenameFilter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public abstract class UpdateBiz {
	protected DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	protected Object biz;
	protected FilenameFilter xmlFileFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// The match ignores case and needs no dot, so "DATA.XML" and "dataxml" both pass.
			return filename.toLowerCase().endsWith("xml");
		}
	};

	{
		// Refuse DOCTYPE declarations so downloaded XML cannot pull in external entities
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// If the parser lacks this feature, the error is printed and the factory is used
			// without it.
			e.printStackTrace();
		}
	}

	protected abstract int parseXml(String xmlDir);

	public int update(String download) {
		int count = 0;
		try {
			count = parseXml(download);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	public void setDBBiz(Object biz) {
		this.biz = biz;
	}

}
