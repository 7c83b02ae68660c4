/*
 * Stand-in for the org.eclipse.maynstall library (no registry serves it): binary content
 * (an icon's image, a binary property) kept in one column of its entity.
 */
package org.eclipse.maynstall.common.type;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Lob;

@Embeddable
public class BinaryData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Lob
	@Column(name = "BINARYDATA")
	private byte[] bytes;

	public BinaryData() {
	}

	public BinaryData(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
