/*
 * JPA entity for a boolean property bound to one realm, stored with discriminator value 3001; the
 * realm is a many-to-one link held in the REALM_ID column.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.Realm;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
@DiscriminatorValue("3001")
public class RealmBooleanProperty extends BooleanProperty implements
        IRealmScopedProperty {
    private static final long serialVersionUID = -5147268612609905133L;

    @ManyToOne
    @JoinColumn(name = "REALM_ID")
    private Realm realm;

    public Realm getRealm() {
        return realm;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }
}
