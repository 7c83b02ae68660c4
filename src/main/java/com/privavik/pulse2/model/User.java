/*
 * Persists an account: a display name, a registration time and an embedded XML metadata blob, plus
 * the emails, enablements, payments, private data, realm memberships and invitations that point
 * back to it through their own user, invitee or inviter fields. Flags such as anonymous,
 * placeholder and the last visited realm are attributes on the root element of that XML. Their
 * readers parse it on each call, and their writers edit the document and store a fresh MetaData
 * through setDataXML, starting from an empty user root when none exists. The enablement helpers
 * scan the enablements set to pick one by type and expiry, and hasEnablementWithPayment builds on
 * getLatestEnablement. The revision column drives optimistic locking.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@OptimisticLocking
public class User implements Serializable {

    /**
     * Root attribute holding "true" or "false", written by setAnonymous and compared against
     * "true" in isAnonymous.
     */
    private static final String ANONYMOUS_ATTRIBUTE = "anonymous";

    private static final String PLACEHOLDER_ATTRIBUTE = "placeholder";
    
    /**
     * Root attribute holding the realm id as decimal text; it is removed rather than written when
     * the id is not positive.
     */
    private static final String LAST_VISITED_REALM_ATTRIBUTE = "lastVisitedRealm";

    private static final long serialVersionUID = 978611570237258076L;

    /**
     * XML metadata whose root element carries the anonymous, placeholder and lastVisitedRealm
     * attributes; it may be null, which every reader here treats as no attributes set.
     */
    @Embedded
    private MetaData dataXML;

    private String displayName;

    @OneToMany(mappedBy = "user", cascade = CascadeType.PERSIST, targetEntity = UserEmail.class)
    @PrivateOwned
    private Set<UserEmail> emails;

    @OneToMany(mappedBy = "user", cascade = CascadeType.PERSIST, targetEntity = UserEnablement.class)
    @PrivateOwned
    private Set<UserEnablement> enablements;

    /**
     * Ids come from the ID_GEN row keyed USER_VAL, while the other entities draw from their own
     * rows of the same table.
     */
    @Id
    @GeneratedValue(generator = "USER")
    @TableGenerator(name = "USER", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "USER_VAL")
    @Column(name = "ID")
    private int id;

    @OneToMany(mappedBy = "user", cascade = CascadeType.PERSIST, targetEntity = Payment.class)
    @PrivateOwned
    private Set<Payment> payments;

    @OneToOne(mappedBy = "user", cascade = CascadeType.PERSIST)
    @PrivateOwned
    private UserPrivateData privateData;

    /**
     * Unlike emails, enablements, payments and private data, memberships are not private-owned, so
     * removing one from this set does not delete it.
     */
    @OneToMany(mappedBy = "user", cascade = CascadeType.PERSIST,
               targetEntity = RealmMember.class)
    private Set<RealmMember> realms;

    @Temporal(value = TemporalType.TIMESTAMP)
    private Date registeredOn;
    
    @OneToMany(mappedBy = "invitee", cascade = CascadeType.PERSIST,
    		   targetEntity = Invitation.class)
    private Set<Invitation> invitationsAsInvitee;

    @OneToMany(mappedBy = "inviter", cascade = CascadeType.PERSIST,
    		   targetEntity = Invitation.class)
    private Set<Invitation> invitationsAsInviter;

    /**
     * Version column checked by optimistic locking; an update carrying a stale revision fails
     * instead of overwriting newer data.
     */
    @Version
    private int revision;

    public MetaData getDataXML() {
        return dataXML;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Set<UserEmail> getEmails() {
        return emails;
    }

    public Set<UserEnablement> getEnablements() {
        return enablements;
    }
    
    /**
     * Returns an enablement of the given type without expiry date if present,
     * otherwise the unexpired one that expires last.
     */
    @ComputedAccessor
    public UserEnablement getLatestEnablement(UserEnablementType type) {
        // A null set yields null, as does a set with no unexpired match of the type.
        Set<UserEnablement> enablements = getEnablements();
        UserEnablement latest = null;
        if (enablements == null) {
            return latest;
        }
        for (UserEnablement enablement : enablements) {
            if (!enablement.getType().equals(type)) {
                continue;
            }
            // A non-expiring match wins outright, so the loop stops even if later entries would
            // expire further ahead.
            if (enablement.getExpiresOn() == null) {
                latest = enablement;
                break;
            }
            // Matches already past their expiry are skipped, measured against the current time on
            // each call.
            if (enablement.getExpiresOn().before(new Date())) {
                continue;
            }
            // Keeps the match expiring last; for example, of unexpired matches ending next week
            // and next year, the one ending next year is returned.
            if (latest == null
                || enablement.getExpiresOn().after(latest.getExpiresOn())) {
                latest = enablement;
            }
        }
        return latest;
    }
    
    /**
     * Like {@link #getLatestEnablement(UserEnablementType)}, but also considers
     * already expired enablements.
     */
    @ComputedAccessor
    public UserEnablement getLatestEnablement2(UserEnablementType type) {
        Set<UserEnablement> enablements = getEnablements();
        UserEnablement latest = null;
        if (enablements == null) {
            return latest;
        }
        for (UserEnablement enablement : enablements) {
            if (!enablement.getType().equals(type)) {
                continue;
            }
            if (enablement.getExpiresOn() == null) {
                latest = enablement;
                break;
            }
            // Without the expiry filter, of matches that ended last month and last week, the one
            // ending last week is returned.
            if (latest == null
                || enablement.getExpiresOn().after(latest.getExpiresOn())) {
                latest = enablement;
            }
        }
        return latest;
    }
    
    @ComputedAccessor
    public boolean hasEnablementWithPayment(UserEnablementType type) {
    	// Only the enablement chosen by getLatestEnablement is checked, so an expired enablement
    	// with a payment does not count.
    	UserEnablement en = getLatestEnablement(type);
        if (en == null) {
        	return false;
        }
        if (en.getPayment() != null) {
        	return true;
        }
        return false;
    }
    
    @ComputedAccessor
    public boolean isAnonymous() {
        MetaData data = getDataXML();
        if (data == null)
            return false;
        Element root = data.asDocument().getDocumentElement();
        // Only the exact text "true" counts; a missing attribute or any other value reads as
        // false.
        return Boolean.TRUE.toString().equals(root.getAttribute(ANONYMOUS_ATTRIBUTE));
    }
    
    @ComputedAccessor
    public boolean isPlaceholder() {
        MetaData data = getDataXML();
        if (data == null)
            return false;
        Element root = data.asDocument().getDocumentElement();
        return Boolean.TRUE.toString().equals(root.getAttribute(PLACEHOLDER_ATTRIBUTE));
    }

    @ComputedAccessor
    public boolean isPulseAdmin() {
        Set<UserEnablement> enablements = getEnablements();
        if (enablements == null)
            return false;
        for (UserEnablement en : enablements) {
            // Any PULSEADMIN enablement counts, whatever its expiry date.
            if (en.getType() == UserEnablementType.PULSEADMIN)
                return true;
        }
        return false;
    }

    @ComputedAccessor
    public int getLastVistedRealmId() {
        MetaData data = getDataXML();
        if (data == null)
            return -1;
        Element root = data.asDocument().getDocumentElement();
        String lastVisitedRealmValue = root.getAttribute(LAST_VISITED_REALM_ATTRIBUTE);
        // An unset attribute yields -1; text that is not an integer makes parseInt throw
        // NumberFormatException.
        if (lastVisitedRealmValue == null || lastVisitedRealmValue.length() == 0)
            return -1;
        return Integer.parseInt(lastVisitedRealmValue);
    }

    @ComputedAccessor
    public void setLastVistedRealmId(int lastVisitedRealm) {
        MetaData data = getDataXML();
        if (data == null)
            data = MetaData.fromXMLString("<user></user>");
        Document metaDocument = data.asDocument();
        Element root = metaDocument.getDocumentElement();

        // Zero and negative ids clear the attribute, so setting 0 and reading back gives -1, while
        // setting 7 reads back 7.
        if (lastVisitedRealm > 0) {
            root.setAttribute(LAST_VISITED_REALM_ATTRIBUTE, String.valueOf(lastVisitedRealm));
        } else {
            root.removeAttribute(LAST_VISITED_REALM_ATTRIBUTE);
        }
        // The edited document is stored through setDataXML, which also covers the case where the
        // metadata was created just above and is not yet on the entity.
        setDataXML(MetaData.fromDocument(metaDocument));
    }

    public int getId() {
        return id;
    }

    public Set<Payment> getPayments() {
        return payments;
    }

    public UserPrivateData getPrivateData() {
        return privateData;
    }

    public Set<RealmMember> getRealms() {
        return realms;
    }

    public Date getRegisteredOn() {
        return registeredOn;
    }

    public int getRevision() {
        return revision;
    }

    @ComputedAccessor
    public void setAnonymous(boolean anonymous) {
        MetaData data = getDataXML();
        if (data == null)
            data = MetaData.fromXMLString("<user></user>");
        Document metaDocument = data.asDocument();
        Element root = metaDocument.getDocumentElement();
        // String.valueOf writes "true" or "false", matching what isAnonymous compares against.
        root.setAttribute(ANONYMOUS_ATTRIBUTE, String.valueOf(anonymous));
        setDataXML(MetaData.fromDocument(metaDocument));
    }
    
    @ComputedAccessor
    public void setPlaceholder(boolean placeholder) {
        MetaData data = getDataXML();
        if (data == null)
            data = MetaData.fromXMLString("<user></user>");
        Document metaDocument = data.asDocument();
        Element root = metaDocument.getDocumentElement();
        root.setAttribute(PLACEHOLDER_ATTRIBUTE, String.valueOf(placeholder));
        setDataXML(MetaData.fromDocument(metaDocument));
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmails(Set<UserEmail> emails) {
        this.emails = emails;
    }

    public void setEnablements(Set<UserEnablement> enablements) {
        this.enablements = enablements;
    }

    public void setPayments(Set<Payment> payments) {
        this.payments = payments;
    }

    public void setPrivateData(UserPrivateData privateData) {
        this.privateData = privateData;
    }

    public void setRealms(Set<RealmMember> realms) {
        this.realms = realms;
    }

    public void setRegisteredOn(Date registeredOn) {
        this.registeredOn = registeredOn;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    @ComputedAccessor
    public String toString() {
        // Yields "id:displayName", for example "42:Ann", or "42:null" while no name is set.
        return new StringBuilder().append(getId()).append(":")
                                  .append(getDisplayName())
                                  .toString();
    }

	public Set<Invitation> getInvitationsAsInvitee() {
		return invitationsAsInvitee;
	}

	public void setInvitationsAsInvitee(Set<Invitation> invitationsAsInvitee) {
		this.invitationsAsInvitee = invitationsAsInvitee;
	}

	public Set<Invitation> getInvitationsAsInviter() {
		return invitationsAsInviter;
	}

	public void setInvitationsAsInviter(Set<Invitation> invitationsAsInviter) {
		this.invitationsAsInviter = invitationsAsInviter;
	}
    
    
}
