/*
 * Abstract persistent notification addressed to a RealmMember, holding a title, a message, a
 * delivery time and a read state. All subclasses share one table and are told apart by a
 * DISCRIMINATOR string column of up to 64 characters. Each subclass supplies the displayed title
 * and message. Read state lives in the mode field: markRead sets it to READ, and hasBeenRead
 * checks for READ.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * {@link RealmMember} notifications.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name = "DISCRIMINATOR", length = 64)
@OptimisticLocking
public abstract class RealmMemberNotification implements Serializable {
	private static final long serialVersionUID = -4933335786439533456L;

	private MetaData dataXML;

	/**
	 * Key drawn from the shared ID_GEN table under the REALMMEMBERNOTIFICATION_VAL row, kept apart
	 * from the row used for blueprint join keys.
	 */
	@Id
	@GeneratedValue(generator = "REALMMEMBERNOTIFICATION")
	@TableGenerator(name = "REALMMEMBERNOTIFICATION", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMMEMBERNOTIFICATION_VAL")
	@Column(name = "ID")
	private int id;

	@ManyToOne
	@JoinColumn(updatable = true, nullable = true, insertable = true)
	private RealmMember member;
	private String message;

	/**
	 * Stored in the NOTIFICATIONMODE column; a null mode counts as unread in hasBeenRead because
	 * READ.equals(null) is false.
	 */
	@Column(name = "NOTIFICATIONMODE")
	private RealmMemberNotificationMode mode;

	@Temporal(TemporalType.TIMESTAMP)
	private Date notifiedAt;

	/**
	 * Optimistic-lock counter maintained by the persistence provider; an update carrying a stale
	 * value fails at commit.
	 */
	@Version
	private int revision;
	private String title;

	public MetaData getDataXML() {
		return dataXML;
	}

	/**
	 * Subclasses decide the text shown to the user, while getTitle and getMessage return the
	 * stored fields unchanged.
	 */
	@ComputedAccessor
	public abstract String getDisplayedMessage();

	@ComputedAccessor
	public abstract String getDisplayedTitle();

	public int getId() {
		return id;
	}

	public RealmMember getMember() {
		return member;
	}

	public String getMessage() {
		return message;
	}

	public RealmMemberNotificationMode getMode() {
		return mode;
	}

	public Date getNotifiedAt() {
		return notifiedAt;
	}

	public int getRevision() {
		return revision;
	}

	public String getTitle() {
		return title;
	}

	@ComputedAccessor
	public boolean hasBeenRead() {
		return RealmMemberNotificationMode.READ.equals(getMode());
	}

	@ComputedAccessor
	public void markRead() {
		setMode(RealmMemberNotificationMode.READ);
	}

	public void setDataXML(MetaData dataXML) {
		this.dataXML = dataXML;
	}

	public void setMember(RealmMember member) {
		this.member = member;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMode(RealmMemberNotificationMode mode) {
		this.mode = mode;
	}

	public void setNotifiedAt(Date notifiedAt) {
		this.notifiedAt = notifiedAt;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
