package com.galvofen.wsf.engine.policy;

/**
 * A rule by which a policy may be customized.
 */
public interface PolicyRule {
}
