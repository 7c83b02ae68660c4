/*
 * Persists a realm catalog: a typed container of categories hung under a navigation folder, with
 * extra data held in embedded XML. Its realm is reached through that folder, and flat-style
 * catalogs expose a single category through getFlatCategory.
 */
package com.privavik.pulse2.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

import org.eclipse.maynstall.common.type.MetaData;
import org.eclipse.maynstall.model.annotations.ComputedAccessor;
import org.eclipse.persistence.annotations.OptimisticLocking;
import org.eclipse.persistence.annotations.PrivateOwned;

@Entity
@OptimisticLocking
public class RealmCatalog implements Serializable {

    private static final long serialVersionUID = -8720572608818366878L;

    /**
     * Categories are private-owned, so one removed from this set is deleted; the catalog field on
     * the category side owns the relation.
     */
    @OneToMany(mappedBy = "catalog", targetEntity = RealmCategory.class, cascade = CascadeType.PERSIST)
    @PrivateOwned
    private Set<RealmCategory> categories;

    @Embedded
    private MetaData dataXML;

    @Id
    @GeneratedValue(generator = "REALMCATALOG")
    @TableGenerator(name = "REALMCATALOG", table = "ID_GEN", pkColumnName = "ID_NAME", valueColumnName = "ID_VAL", pkColumnValue = "REALMCATALOG_VAL")
    @Column(name = "ID")
    private int id;

    /**
     * getRealm reads the realm through this folder, so it must be set before that call.
     */
    @OneToOne
    private NavigationFolder parent;

    @Version
    private int revision;
    
    /**
     * Stored by constant name, so renaming a RealmCatalogType constant changes what is written and
     * read.
     */
    @Enumerated(EnumType.STRING)
    private RealmCatalogType type;

    public RealmCatalog() {
    }

    public Set<RealmCategory> getCategories() {
        return this.categories;
    }

    public MetaData getDataXML() {
        return this.dataXML;
    }

    public int getId() {
        return this.id;
    }

    public NavigationFolder getParent() {
        return this.parent;
    }

    @ComputedAccessor
    public Realm getRealm() {
        return getParent().getRealm();
    }

    public int getRevision() {
        return this.revision;
    }

    public RealmCatalogType getType() {
        return this.type;
    }

    public void setCategories(Set<RealmCategory> categories) {
        this.categories = categories;
    }

    public void setDataXML(MetaData dataXML) {
        this.dataXML = dataXML;
    }

    public void setParent(NavigationFolder parent) {
        this.parent = parent;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setType(RealmCatalogType type) {
        this.type = type;
    }
    
    @ComputedAccessor
    public RealmCategory getFlatCategory() {
        // Tree-style catalogs may hold many categories, so only the flat types are allowed here.
        if (RealmCatalogType.BLUEPRINTS_TREE.equals(type) || RealmCatalogType.SOFTWARE_TREE.equals(type)) {
            throw new IllegalStateException("Only flat style catalogs can call this method");
        }
        Set<RealmCategory> categories = getCategories();
        
        // Expects a non-null categories set; an empty set yields null.
        if (categories.isEmpty())
            return null;
        
        //return the only existing one
        //order by ID in case more than one exists
        Set<RealmCategory> ordered = new TreeSet<RealmCategory>(new Comparator<RealmCategory>() {

            @Override
            public int compare(RealmCategory o1, RealmCategory o2) {
                return o1.getId() - o2.getId();
            }

        });
        // The TreeSet sorts by ascending id and treats equal ids as one entry, so the first
        // element has the lowest id: ids 7 and 3 yield the category with id 3.
        ordered.addAll(categories);
        return ordered.iterator().next();
    }
}
