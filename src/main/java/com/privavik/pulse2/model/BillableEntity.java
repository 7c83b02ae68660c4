/*
 * Entity holding only a generated id and a version counter; the persistence provider assigns both,
 * so neither has a setter.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * The party that is billed for a {@link Realm}.
 */
@Entity
@OptimisticLocking
public class BillableEntity implements Serializable {

    private static final long serialVersionUID = -1021764373125084619L;

    /**
     * Ids come from the shared ID_GEN table, from the row whose ID_NAME is BILLABLEENTITY_VAL; the
     * field stays 0 until the entity is persisted.
     */
    @Id
    @GeneratedValue(generator = "BILLABLEENTITY")
    @TableGenerator(name = "BILLABLEENTITY", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "BILLABLEENTITY_VAL")
    @Column(name = "ID")
    private int id;

    @Version
    private int revision;

    public int getId() {
        return id;
    }

    public int getRevision() {
        return revision;
    }
}
