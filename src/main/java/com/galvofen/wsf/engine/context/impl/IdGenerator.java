package com.galvofen.wsf.engine.context.impl;

/**
 * Abstraction for a class used to generate string identifiers for context objects.
 * 
 */
abstract class IdGenerator {

    /**
     * Generate a new identifier.
     * @return an identifier string.
     */
    abstract String generateId();
    
}
