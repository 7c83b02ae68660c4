/*
 * Entity recording a payment against one user, with a provider-assigned id from ID_GEN and a
 * version counter for optimistic locking.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * A payment of a {@link User}, which a {@link UserEnablement} may rest on.
 */
@Entity
@OptimisticLocking
public class Payment implements Serializable {

    private static final long serialVersionUID = -3526709134419520478L;

    @Id
    @GeneratedValue(generator = "PAYMENT")
    @TableGenerator(name = "PAYMENT", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "PAYMENT_VAL")
    @Column(name = "ID")
    private int id;

    @Version
    private int revision;

    /**
     * The user is written only when the payment is inserted; later calls to setUser on a persisted
     * payment are left out of updates, so a stored payment cannot be moved to another user, and
     * the column may be null.
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private User user;

    public int getId() {
        return id;
    }

    public int getRevision() {
        return revision;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
