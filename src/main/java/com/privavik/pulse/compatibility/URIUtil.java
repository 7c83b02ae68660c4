package com.privavik.pulse.compatibility;

import java.net.URI;
import java.net.URISyntaxException;

public class URIUtil {

	/**
	 * Parses the string as a URI; a string that is no valid URI throws.
	 */
	public static URI fromString(String uri) throws URISyntaxException {
		return new URI(uri);
	}
}
