/*
 * Kinds of catalog: blueprints or software, each flat or tree-shaped.
 */
package com.privavik.pulse2.model;

import org.eclipse.persistence.annotations.OptimisticLocking;

@OptimisticLocking
public enum RealmCatalogType {
    BLUEPRINTS_FLAT,
    BLUEPRINTS_TREE, 
    SOFTWARE_FLAT, 
    SOFTWARE_TREE
}
