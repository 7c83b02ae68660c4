package com.privavik.pulse2.model;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * A set of enum constants that an entity embeds: the element type and the names of the
 * elements are kept in columns of their own, so that the set is rebuilt when it is loaded.
 */
@Embeddable
public class EnumSet<E extends Enum<E>> extends AbstractSet<E> implements Serializable {

    private static final long serialVersionUID = 2392734123856146311L;

    private static final String SEPARATOR = ",";

    /**
     * The class name of the elements; unknown until the first element is added to a set
     * made without one.
     */
    @Column(name = "ENUMTYPE")
    private String elementType;

    /**
     * The names of the elements, in their natural order, separated by commas.
     */
    @Column(name = "ENUMELEMENTS", length = 1024)
    private String elements;

    public EnumSet() {
    }

    public EnumSet(Class<E> elementType) {
        this.elementType = elementType.getName();
    }

    @Override
    public boolean add(E element) {
        if (elementType == null) {
            elementType = element.getDeclaringClass().getName();
        }
        java.util.EnumSet<E> set = read();
        boolean changed = set.add(element);
        write(set);
        return changed;
    }

    @Override
    public Iterator<E> iterator() {
        if (elementType == null) {
            return Collections.<E>emptySet().iterator();
        }
        final java.util.EnumSet<E> set = read();
        final Iterator<E> iterator = set.iterator();
        return new Iterator<E>() {
            public boolean hasNext() {
                return iterator.hasNext();
            }

            public E next() {
                return iterator.next();
            }

            public void remove() {
                iterator.remove();
                write(set);
            }
        };
    }

    @Override
    public int size() {
        return elements == null || elements.length() == 0 ? 0 : elements.split(SEPARATOR).length;
    }

    @SuppressWarnings("unchecked")
    private java.util.EnumSet<E> read() {
        Class<E> type;
        try {
            type = (Class<E>) Class.forName(elementType);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unknown enum type " + elementType, e);
        }
        java.util.EnumSet<E> set = java.util.EnumSet.noneOf(type);
        if (elements != null && elements.length() > 0) {
            for (String name : elements.split(SEPARATOR)) {
                set.add(Enum.valueOf(type, name));
            }
        }
        return set;
    }

    private void write(java.util.EnumSet<E> set) {
        StringBuilder names = new StringBuilder();
        for (E element : set) {
            if (names.length() > 0) {
                names.append(SEPARATOR);
            }
            names.append(element.name());
        }
        elements = names.toString();
    }
}
