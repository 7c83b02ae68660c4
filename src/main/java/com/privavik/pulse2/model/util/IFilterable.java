package com.privavik.pulse2.model.util;

/**
 * Implementations must match everything when filters is null or has no elements.
 */
public interface IFilterable {
	/**
	 * Returns true if the object matches the filter provided as argument. If filters is null or empty,
	 * returns true. Otherwise, implementors are left to do their own determination
	 */
	public boolean matchesFilter(String[] filters);
}
