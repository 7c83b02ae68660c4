package com.privavik.pulse2.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.BinaryData;
import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.OutOfBand;
import org.eclipse.persistence.annotations.OptimisticLocking;

/**
 * This is the entity that describes an icon to be used for blueprints or
 * realms.
 * 
 */
@Entity
@OptimisticLocking
public class RealmIcon implements Serializable {
    /**
     * The id comes from the shared ID_GEN table under its own "ICON_VAL" row, so it does not
     * collide with the sequences of other entities.
     */
    private static final long serialVersionUID = 2145115227769277179L;
    
    /**
     * Extra information about the entity
     */
    @Embedded
    private MetaData dataXML;

    /**
     * The id of the instance 
     */
    @Id
    @GeneratedValue(generator = "ID")
    @TableGenerator(name = "ID", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "ICON_VAL")
    @Column(name = "ID")
    private int id;
    
    /**
     * The image data of the icon
     */
    @OutOfBand
    @Embedded
    private BinaryData image;
    
    /**
     * The name of this icon
     */
    private String name;
    
    /**
     * The realm this icon belongs to
     */
    @ManyToOne
    @JoinColumn(updatable = false, nullable = true, insertable = true)
    private Realm realm;
    
    /**
     * The current revision level
     */
    @Version
    private int revision;

    public MetaData getDataXML() {
        return dataXML;
    }

    public int getId() {
        return id;
    }

    public BinaryData getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public Realm getRealm() {
        return realm;
    }

    public int getRevision() {
        return revision;
    }

    public void setDataXML(MetaData dataXML) {
        // Because asString() is called first, a null argument throws a NullPointerException before
        // the field is touched.
        dataXML.asString(); // forces the data to be loaded
        this.dataXML = dataXML;
    }

    /**
     * The id is normally generated. Setting it by hand on a new icon overrides the generator's
     * choice.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImage(BinaryData image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

}
