/*
 * Abstract base for binary-typed properties. The value itself lives in a separate
 * BinaryPropertyContent row that many properties can share, and the property keeps only a link to
 * it plus a text alias.
 */
package com.privavik.pulse2.model.properties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public abstract class BinaryProperty extends ScopedProperty {

	/**
	 * The join column can be inserted but not updated, so the content fixed at first insert stays
	 * in the row. A later setContent changes only the object in memory.
	 */
	@ManyToOne
	@JoinColumn(updatable = false, nullable = true, insertable= true)
	private BinaryPropertyContent content;

	/**
	 * The alias is stored in the STRINGVALUE column, up to 4096 characters.
	 */
	@Column(length = 4096, name="STRINGVALUE")
	private String alias;
	
	public void setContent(BinaryPropertyContent content) {
		this.content = content;
	}
	
	public BinaryPropertyContent getContent() {
		return content;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public String getAlias() {
		return alias;
	}
}
