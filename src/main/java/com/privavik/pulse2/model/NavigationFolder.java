/*
 * Entity tying a navigation folder to one realm through a foreign key on its own table; id and
 * revision are set by the provider.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * A folder of a {@link Realm}'s navigation, which holds its {@link RealmCatalog}s.
 */
@Entity
@OptimisticLocking
public class NavigationFolder implements Serializable {

    private static final long serialVersionUID = 8062781434961517334L;

    @Id
    @GeneratedValue(generator = "NAVIGATIONFOLDER")
    @TableGenerator(name = "NAVIGATIONFOLDER", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "NAVIGATIONFOLDER_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * The realm is stored only on insert, as updatable is false, so setParentRealm after
     * persisting does not move the folder in the database; the column may be null, and getRealm
     * reads this same field.
     */
    @OneToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private Realm parentRealm;

    /**
     * The provider increments this on each update and rejects a write made from a stale copy.
     */
    @Version
    private int revision;

    public int getId() {
        return id;
    }

    public Realm getRealm() {
        return parentRealm;
    }

    public int getRevision() {
        return revision;
    }

    public void setParentRealm(Realm parentRealm) {
        this.parentRealm = parentRealm;
    }
}
