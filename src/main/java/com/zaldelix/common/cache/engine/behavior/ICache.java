package com.zaldelix.common.cache.engine.behavior;

import java.io.IOException;
import java.io.Serializable;

/**
 * Contract for one named cache region: update stores an element under its key, get returns null on
 * a miss, and remove reports whether anything was removed. Because it extends Serializable, any
 * state an implementation holds must be serializable or transient, or writing it out fails.
 */
public interface ICache extends Serializable
{
    /**
     * Puts an <code>Object</code> into the cache.
     *
     * @param ce An ICacheElement
     * @throws IOException if the element cannot be put to the cache
     */
    void update( ICacheElement ce )
        throws IOException;

    /**
     * Gets an <code>Object</code> from the cache.
     *
     * @param key the cache key for the element
     * @return ICacheElement the element or null if it is not in the cache
     */
    ICacheElement get( Serializable key )
        throws IOException;

    /**
     * Removes cache item.
     *
     * @param key the cache key
     * @throws IOException if the cache does not remove the item
     * @return true if removed
     */
    boolean remove( Serializable key )
        throws IOException;

    /**
     * Clears the region.
     *
     * @throws IOException
     */
    void removeAll()
        throws IOException;

    /**
     * Dispose is called at the end of the life of the cache and is used to
     * free resources.
     *
     * @throws IOException
     */
    void dispose()
        throws IOException;

    /**
     * Gets the size attribute of the Cache.
     *
     * @return The size value.
     */
    int getSize();

    /**
     * Gets the cache attributes.
     *
     * @return The cacheAttributes value.
     */
    ICacheAttributes getCacheAttributes();

    /**
     * Sets the cache attributes.
     *
     * @param attr The new cacheAttributes value.
     */
    void setCacheAttributes( ICacheAttributes attr );

    /**
     * Gets the cache status.
     *
     * @return The status value.
     */
    int getStatus();

    /**
     * Gets the cacheName attribute of the Cache object.
     *
     * @return The cacheName value.
     */
    String getCacheName();

    /**
     * Gets the ElementAttributes attribute of the Cache object.
     *
     * @return The ElementAttributes value.
     */
    IElementAttributes getElementAttributes();

    /**
     * Sets the ElementAttributes attribute of the Cache object.
     *
     * @param attr The new ElementAttributes value.
     */
    void setElementAttributes(IElementAttributes attr);

    /**
     * Initialize the cache.
     */
    void init();
}
