/*
 * Contract for objects that expose a MetaData instance.
 */
package com.privavik.pulse2.model.properties;

import org.eclipse.maynstall.common.type.MetaData;

public interface IPropertyMeta {
	public abstract MetaData getMetaData();
}
