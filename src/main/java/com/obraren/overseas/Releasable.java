package com.obraren.overseas;

/**
 * Lets an object drop what it holds when its owner is done.
 */
public interface Releasable {
    void release();
}
