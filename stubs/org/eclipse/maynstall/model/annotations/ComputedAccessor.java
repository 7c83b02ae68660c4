/*
 * Stand-in for the org.eclipse.maynstall library (no registry serves it): marks a model
 * method whose value is computed rather than stored. It has no behaviour.
 */
package org.eclipse.maynstall.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ComputedAccessor {
}
