/*
 * Persists one grant of a capability type to a user, recording when it started, when it expires
 * and why, when to warn, and the payment behind it. User reads these rows to find the latest
 * enablement of a type and to test for an administrator grant. Ids come from the
 * USERENABLEMENT_VAL row of ID_GEN, and the revision field drives optimistic locking.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.persistence.annotations.OptimisticLocking;

@Entity
@OptimisticLocking
public class UserEnablement implements Serializable {

    private static final long serialVersionUID = -2788416644898050030L;

    @Embedded
    private MetaData dataXML;

    @Temporal(value = TemporalType.TIMESTAMP)
    private Date enabledOn;

    /**
     * Null means no expiry; User.getLatestEnablement returns such a match ahead of any dated one.
     */
    @Column(nullable = true)
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date expiresOn;

    private UserEnablementExpiresReason expiresReason;

    private String expiresReasonDetails;

    @Id
    @GeneratedValue(generator = "USERENABLEMENT")
    @TableGenerator(name = "USERENABLEMENT", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "USERENABLEMENT_VAL")
    @Column(name = "ID")
    private int id;
    
    /**
     * Written on insert only; because updatable is false, later changes to this field are not sent
     * in updates.
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private Payment payment;

    @Version
    private int revision;

    /**
     * Stored by ordinal like expiresReason; User.isPulseAdmin and the latest-enablement lookups
     * select on this value.
     */
    private UserEnablementType type;

    /**
     * Owning side of User.enablements, fixed at insert in the same way as payment.
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private User user;

    /**
     * Nullable warning time, stored independently of expiresOn.
     */
    @Column(nullable = true)
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date warnOn;

    public MetaData getDataXML() {
        return dataXML;
    }

    public Date getEnabledOn() {
        return enabledOn;
    }

    public Date getExpiresOn() {
        return expiresOn;
    }

    public UserEnablementExpiresReason getExpiresReason() {
        return expiresReason;
    }

    public String getExpiresReasonDetails() {
        return expiresReasonDetails;
    }

    public int getId() {
        return id;
    }

    public Payment getPayment() {
        return payment;
    }

    public int getRevision() {
        return revision;
    }

    public UserEnablementType getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public Date getWarnOn() {
        return warnOn;
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setEnabledOn(Date enabledOn) {
        this.enabledOn = enabledOn;
    }

    public void setExpiresOn(Date expiresOn) {
        this.expiresOn = expiresOn;
    }

    public void setExpiresReason(UserEnablementExpiresReason expiresReason) {
        this.expiresReason = expiresReason;
    }

    public void setExpiresReasonDetails(String expiresReasonDetails) {
        this.expiresReasonDetails = expiresReasonDetails;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setType(UserEnablementType type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setWarnOn(Date warnOn) {
        this.warnOn = warnOn;
    }
}
