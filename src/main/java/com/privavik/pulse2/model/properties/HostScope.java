/*
 * Host scope carrying no data, so any two instances are equal through PropertyScope.equals.
 */
package com.privavik.pulse2.model.properties;

public class HostScope extends PropertyScope {

	public HostScope() {
		super(PropertyScopeType.HOST);
	}
	
	@Override
	public String toString() {
		return "hostscope"; 
	}
}
