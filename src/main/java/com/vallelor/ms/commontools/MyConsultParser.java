package com.vallelor.ms.commontools;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.vallelor.ms.model.bbsEntity.BBSMyConsultEntity;

/**
 * Reads the XML of userthread.aspx (one page of the user's consultations):
 * <threads><thread><threadid>12</threadid><subject>..</subject><postDate>2015-01-01 10:00</postDate>
 * <totalreplies>3</totalreplies></thread>...</threads>
 */
public class MyConsultParser {

	/** The threads in order; an empty list for no threads or bad XML, never null. */
	public static ArrayList<BBSMyConsultEntity> parseXML2MyConsult(String xml) {
		// Created before parsing, so any failure still returns a list, never null.
		ArrayList<BBSMyConsultEntity> list = new ArrayList<BBSMyConsultEntity>();
		try {
			NodeList threads = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("thread");
			// Every thread element in document order becomes one entity. Values stay strings, e.g.
			// threadid "12".
			for (int i = 0; i < threads.getLength(); i++) {
				Element e = (Element) threads.item(i);
				BBSMyConsultEntity item = new BBSMyConsultEntity();
				item.setThreadid(text(e, "threadid"));
				item.setSubject(text(e, "subject"));
				item.setPostDate(text(e, "postDate"));
				item.setTotalreplies(text(e, "totalreplies"));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Text of the first matching descendant. A missing tag gives "" rather than null.
	 */
	private static String text(Element e, String tag) {
		NodeList nodes = e.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
