/*
 * Stand-in for the org.eclipse.maynstall library (no registry serves it): names the procedure
 * that exposes an entity type to the server. It has no behaviour.
 */
package org.eclipse.maynstall.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DynamicExposure {
	String procedure();
}
