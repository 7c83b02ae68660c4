/*
 * Identifies the property scope of one user, keeping only the User object rather than a separate
 * id. Equality, hashing and toString read user.getId() on every call, so two scopes over different
 * User objects are compared by their ids, and a scope built with a null user throws
 * NullPointerException from those methods.
 */
package com.privavik.pulse2.model.properties;

import com.privavik.pulse2.model.User;

public class UserScope extends PropertyScope {
    private final User user;

    public UserScope(User user) {
        super(PropertyScopeType.USER);
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null) {
            return false;
        }
        if (o instanceof UserScope) {
            UserScope scope = (UserScope) o;
            return scope.getType() == getType()
                    && user.getId() == scope.user.getId();
        } else
            return false;
    }

    public int hashCode() {
        return 41 * getType().hashCode() + user.getId();
    }

    public String toString() {
        return new StringBuilder("user-").append(getUser().getId()).toString();
    }
}
