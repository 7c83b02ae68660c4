/*
 * Persists one email address of a user with its verification state, an XML metadata blob and a
 * revision for optimistic locking.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.persistence.annotations.OptimisticLocking;

@Entity
@OptimisticLocking
public class UserEmail implements Serializable {

    private static final long serialVersionUID = -2788416644898050030L;

    @Embedded
    private MetaData dataXML;

    /**
     * The id is not generated, so it has to be assigned before the entity is persisted.
     */
    @Id
    @Column(name = "ID")
    private String id;

    @Version
    private int revision;

    /**
     * Owning side of User.emails; the join column may be null and, unlike the user link on
     * UserEnablement, can be updated, so an email can move to another user or be detached.
     */
    @ManyToOne
    @JoinColumn(updatable = true, nullable = true, insertable = true)
    private User user;

    /**
     * verified and verifiedOn are set separately; nothing here keeps them in step.
     */
    private boolean verified;

    @Temporal(value = TemporalType.TIMESTAMP)
    private Date verifiedOn;

    public MetaData getDataXML() {
        return dataXML;
    }

    public String getId() {
        return id;
    }

    public int getRevision() {
        return revision;
    }

    public User getUser() {
        return user;
    }

    public Date getVerifiedOn() {
        return verifiedOn;
    }

    public boolean isVerified() {
        return verified;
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

    public void setUser(User user) {
        this.user = user;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setVerifiedOn(Date verifiedOn) {
        this.verifiedOn = verifiedOn;
    }
}
