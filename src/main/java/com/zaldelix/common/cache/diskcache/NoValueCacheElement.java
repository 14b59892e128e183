/*
 * Cache element that keeps the key and attributes but never holds a value: the constructor passes
 * null to the parent in place of val, and getVal always returns null.
 */
package com.zaldelix.common.cache.diskcache;

import com.zaldelix.common.cache.engine.CacheElement;
import com.zaldelix.common.cache.engine.behavior.IElementAttributes;

import java.io.Serializable;

public class NoValueCacheElement extends CacheElement
{
	public NoValueCacheElement(String cacheName, Serializable key, Serializable val, IElementAttributes attr)
	{
		super(cacheName, key, null, attr);
	}

	/**
	 * 永远返回null值
	 */
	@Override
	public Serializable getVal()
	{
		return null;
	}
	
	private static final long serialVersionUID = -5308843980211277105L;
}
