package com.galvofen.wsf.modelstore.spring;

/**
 * An administration bean that works on the things of a model store through sessions.
 */
public interface InstanceAccessAdmin {
}
