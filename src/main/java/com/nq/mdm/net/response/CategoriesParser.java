/*
 * Reads a Categories element into a list of Option objects with a SAX handler, one Option per
 * Category, taking the id and name children as id and label. The flags inCategories and inCategory
 * gate text collection and field writes. text is reset after every end tag within Categories.
 * getCategories returns null if no Categories element appeared.
 */
package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.Option;
import com.nq.mdm.operator.NetworkUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class CategoriesParser extends DefaultHandler2 {
	private String text = "";
	private Option category = null;
	private ArrayList categories = null;
	
	private boolean inCategories = false;
	private boolean inCategory = false;
	
	public final ArrayList getCategories() {
		return categories;
	}
	
	/**
	 * Chunks are gathered until the next end tag, so split text is kept whole.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inCategories) { // 开始处理字符串元素
			text += new String(ch, start, length);
		}
	}

	@Override
	public final void endDocument() throws SAXException {
        super.endDocument();
    }

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (inCategories) {
			if (inCategory) {
				if (localName.equals("id")) {
					// id and name are matched only while a Category is open, so elements with
					// those names directly under Categories are ignored.
					category.id = NetworkUtils.toInt(text.trim());
				} else if (localName.equals("name")) {
					category.label = text.trim();
				} else if (localName.equals("Category")) {
					// The Option is added on Category's end tag, so the list follows document
					// order with one entry per closed Category.
					categories.add(category);
					inCategory = false;
				}
			} else {
				if (localName.equals("Categories")) {
					inCategories = false;
				}
			}
			// Cleared so the next element starts from empty text, since characters only appends.
			text = "";
		}
	}

	@Override
	public final void startDocument() throws SAXException {
        super.startDocument();
    }

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		if (localName.equals("Categories")) { // 开始处理Categories元素 
			// A second Categories element would replace the list gathered so far.
			categories = new ArrayList();
			inCategories = true;
		} else if (localName.equals("Category")) { // 开始处理Category元素
			category = new Option();
			inCategory = true;
		}
	}
}
