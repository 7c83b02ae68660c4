/*
 * Stores the bytes behind binary properties under a string id. Several BinaryProperty rows can
 * point at one content row through their content field. It is versioned for optimistic locking, so
 * two concurrent updates of the same content cannot both succeed.
 */
package com.privavik.pulse2.model.properties;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.BinaryData;
import org.eclipse.maynstall.model.annotations.OutOfBand;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;

@Entity
@OptimisticLocking
@Table(name="BINARYPROPERTYCONTENT")
public class BinaryPropertyContent {

    /**
     * No generator is declared, so the id must be set before the entity is persisted.
     */
    @Id
    @Column(name="ID")
	private String id;
	
	/**
	 * The persistence provider increments this on each update. There is no setter, and a write
	 * made against a stale revision fails.
	 */
	@Version
	private int revision;

	@OutOfBand
	@Embedded
	private BinaryData binaryData;
	
    /**
     * This is the inverse side of BinaryProperty.content. Persisting the content cascades to new
     * properties in the set, and because the set is private-owned, properties removed from it are
     * deleted.
     */
    @OneToMany(mappedBy="content", cascade=CascadeType.PERSIST, targetEntity=BinaryProperty.class)
    @PrivateOwned
	private Set<BinaryProperty> properties;
		
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public void setProperties(Set<BinaryProperty> properties) {
		this.properties = properties;
	}
	
	public Set<BinaryProperty> getProperties() {
		return properties;
	}
	
	public void setBinaryData(BinaryData binaryData) {
		this.binaryData = binaryData;
	}
	
	public BinaryData getBinaryData() {
		return binaryData;
	}
	
	public int getRevision() {
		return revision;
	}
}
