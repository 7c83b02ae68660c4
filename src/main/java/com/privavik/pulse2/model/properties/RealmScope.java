/*
 * Identifies the property scope of one realm by its integer id, taken from a loaded Realm or given
 * directly, in which case getRealm() returns null. Equality and hashing use the scope type and
 * realm id only, and toString gives keys like realm-3.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.Realm;

public class RealmScope extends PropertyScope {
    private final Realm realm;
    private final int realmID;

    /**
     * Reads the id up front, so a null realm throws NullPointerException here.
     */
    public RealmScope(Realm realm) {
        super(PropertyScopeType.REALM);
        this.realm = realm;
        this.realmID = realm.getId();
    }

    public RealmScope(int realmID) {
        super(PropertyScopeType.REALM);
        this.realm = null;
        this.realmID = realmID;
    }

    public Realm getRealm() {
        return realm;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null) {
            return false;
        }
        if (o instanceof RealmScope) {
            RealmScope scope = (RealmScope) o;
            return scope.getType() == getType()
                    && scope.realmID == this.realmID;
        } else
            return false;
    }

    public int hashCode() {
        return 41 * getType().hashCode() + realmID;
    }

    public String toString() {
        return new StringBuilder("realm-").append(getRealmID()).toString();
    }

    public int getRealmID() {
        return realmID;
    }
}
