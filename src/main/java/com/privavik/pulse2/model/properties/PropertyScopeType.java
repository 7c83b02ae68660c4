/*
 * Kinds of property scope, each with a fixed numeric priority. isHigher ranks one kind against
 * another by comparing those numbers.
 */
package com.privavik.pulse2.model.properties;

import java.io.Serializable;

public enum PropertyScopeType implements Serializable {
	
	/** 
	 * A higher number means a higher scope priority.
	 */
	 SYSTEM_DEFAULT(10),
	 SYSTEM_OVERRIDE(20),
	 CLIENT_PROPERTIES(25),
	 REALM(30),
	 BLUEPRINT(40),
	 CUSTOMIZED_BLUEPRINT(50),
	 USER(60),
	 HOST(70),
	 INSTALLER(80),
	 MEMBER_BLUEPRINT(90);
	 
	 public final int SCOPE_PRIORITY;
	 
	 private PropertyScopeType(int scopePriority) {
		 SCOPE_PRIORITY = scopePriority;
	 }
	 
	 /**
	  * True only when this priority is strictly greater. For example, HOST (70) is higher than
	  * USER (60), while comparing a kind with itself gives false.
	  */
	 public boolean isHigher(PropertyScopeType other) {
		 if(SCOPE_PRIORITY-other.SCOPE_PRIORITY>0) {
			 return true;
		 } else {
			 return false;
		 }
	 }
}
