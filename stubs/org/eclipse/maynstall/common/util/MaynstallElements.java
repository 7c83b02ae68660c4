/*
 * Stand-in for the org.eclipse.maynstall library (no registry serves it): helpers over the
 * DOM elements of an entity's XML data.
 */
package org.eclipse.maynstall.common.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class MaynstallElements {

	private MaynstallElements() {
	}

	/** The direct children with that tag, as a copy that callers may change the parent under. */
	public static List<Element> findChildren(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tag.equals(node.getNodeName())) {
				children.add((Element) node);
			}
		}
		return children;
	}

	public static Element findFirstChild(Element parent, String tag) {
		List<Element> children = findChildren(parent, tag);
		return children.isEmpty() ? null : children.get(0);
	}

	public static String extractText(Element element) {
		return element == null ? null : element.getTextContent();
	}

	public static void encodeText(Element element, String text) {
		element.setTextContent(text);
	}

	public static Element createElement(Element parent, String tag) {
		Element child = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(child);
		return child;
	}
}
