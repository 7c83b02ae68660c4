/*
 * Entity linking an inviter, an invitee and a blueprint, each a nullable foreign key; the provider
 * assigns the id from the ID_GEN table and bumps the revision on each update for optimistic
 * locking.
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
 * An invitation from one {@link User} to another to a {@link RealmCustomizedBlueprint}.
 */
@Entity
@OptimisticLocking
public class Invitation implements Serializable {

    private static final long serialVersionUID = 6314087562187263101L;

    /**
     * Because updatable is false, the blueprint is written only on insert; calling setBlueprint on
     * a persisted invitation changes the object but not the stored row.
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private RealmCustomizedBlueprint blueprint;

    @Id
    @GeneratedValue(generator = "INVITATION")
    @TableGenerator(name = "INVITATION", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "INVITATION_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * Unlike blueprint and inviter, the invitee column is updatable, so it alone of the three
     * links can be reassigned after the invitation is stored.
     */
    @ManyToOne
    @JoinColumn(updatable = true, nullable = true, insertable = true)
    private User invitee;

    /**
     * Written only on insert, like blueprint.
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private User inviter;

    @Version
    private int revision;

    public RealmCustomizedBlueprint getBlueprint() {
        return blueprint;
    }

    public int getId() {
        return id;
    }

    public User getInvitee() {
        return invitee;
    }

    public User getInviter() {
        return inviter;
    }

    public int getRevision() {
        return revision;
    }

    public void setBlueprint(RealmCustomizedBlueprint blueprint) {
        this.blueprint = blueprint;
    }

    public void setInvitee(User invitee) {
        this.invitee = invitee;
    }

    public void setInviter(User inviter) {
        this.inviter = inviter;
    }
}
