/*
 * Stand-in for the org.eclipse.maynstall library (no registry serves it): the XML data of an
 * entity, kept as text in one column and handed to callers as a DOM document.
 */
package org.eclipse.maynstall.common.type;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Lob;
import javax.persistence.Transient;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

@Embeddable
public class MetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Lob
	@Column(name = "DATAXML")
	private String xml;

	/** The parsed form of {@link #xml}; callers change it in place. */
	@Transient
	private transient Document document;

	public MetaData() {
	}

	public static MetaData fromXMLString(String xml) {
		MetaData metaData = new MetaData();
		metaData.xml = xml;
		return metaData;
	}

	public static MetaData fromDocument(Document document) {
		MetaData metaData = new MetaData();
		metaData.document = document;
		metaData.xml = serialize(document);
		return metaData;
	}

	public Document asDocument() {
		if (document == null) {
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(xml)));
			} catch (Exception e) {
				throw new IllegalStateException("Not a valid XML document: " + xml, e);
			}
		}
		return document;
	}

	public String asString() {
		if (document != null) {
			xml = serialize(document);
		}
		return xml;
	}

	private static String serialize(Document document) {
		try {
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer()
					.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write the XML document", e);
		}
	}
}
