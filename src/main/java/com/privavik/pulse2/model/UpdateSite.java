/*
 * Holds one update site keyed by a caller-assigned location string, together with a creation
 * timestamp, embedded XML metadata and a version for optimistic locking. getURI parses the id on
 * demand and turns a parse failure into an unchecked exception.
 */
package com.privavik.pulse2.model;

import com.privavik.pulse.compatibility.URIUtil;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;

@Entity
@OptimisticLocking
public class UpdateSite implements Serializable {

    private static final long serialVersionUID = -9154647792940442128L;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdOn;

    @Embedded
    private MetaData dataXML;

    @Id
    @Column(name = "ID")
    private String id;

    @Version
    private int revision;

    public Date getCreatedOn() {
        return createdOn;
    }

    public MetaData getDataXML() {
        return dataXML;
    }

    @Deprecated
    public String getId() {
        return id;
    }

    public int getRevision() {
        return revision;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    @ComputedAccessor
    public static MetaData createEmptyDataXML() {
        // The empty metadata is a bare updateSite root element.
        return MetaData.fromXMLString("<updateSite/>");
    }

    @ComputedAccessor
    public URI getURI() {
        // The checked URISyntaxException is rethrown as IllegalStateException with the bad id.
        // RealmUpdateSiteSet.getUpdateSiteURIs relies on this type to skip such sites.
        try {
	    return URIUtil.fromString(getId());
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Non-compliant URI: " + getId(), e);
        }
    }

}
