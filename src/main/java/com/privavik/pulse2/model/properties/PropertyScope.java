/*
 * Base of the property scopes, holding a final PropertyScopeType. By default two scopes are equal
 * when their types match, so data-free scopes such as HostScope collapse to one key in maps.
 * Subclasses with extra data override equals and hashCode using the null-safe helpers below.
 */
package com.privavik.pulse2.model.properties;

public abstract class PropertyScope {
	
	private final PropertyScopeType type;
	
	protected PropertyScope(PropertyScopeType type) {
		this.type = type;
	}
	
	public PropertyScopeType getType() {
		return type;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if(obj==this) {
			return true;
		}
		
		if(obj==null) {
			return false;
		}
		
		if(obj instanceof PropertyScope) {
			PropertyScope s = (PropertyScope) obj;
			if(s.type==this.type) {
				return true;
			} else {
				return false;
			}
			
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		int prime = 41;
		
		// Type must be non-null, or hashing throws NullPointerException.
		return prime*type.hashCode();
	}
	
	/**
	 * Two nulls count as equal and a single null as unequal; otherwise the first argument's equals
	 * decides.
	 */
	protected boolean equalsWithNullCheck(Object obj1, Object obj2) {
		if(obj1==null) {
			if(obj2==null) {
				return true;
			} else {
				return false;
			}
		} else {
			if(obj2==null) {
				return false;
			}
						
			return obj1.equals(obj2);
		}
	}
	
	/**
	 * Returns the fixed value 17 for null, so null fields can take part in a hash without
	 * throwing.
	 */
	protected int hashCodeWithNullCheck(Object obj) {
		if(obj==null) {
			return 17;
		}
		
		return obj.hashCode();
	}
}
