/*
 * JPA entity for a string property bound to one realm, stored with discriminator value 3003; many
 * such rows may reference the same realm through REALM_ID.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.Realm;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
@DiscriminatorValue("3003")
public class RealmStringProperty extends StringProperty implements
        IRealmScopedProperty {
    private static final long serialVersionUID = 4668683898842989370L;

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
