/*
 * Produces random-based version 4 UUID strings from the commons-id generator's shared instance.
 */
package com.galvofen.wsf.support.uri;

import org.apache.commons.id.uuid.VersionFourGenerator;

/**
 * Utility class for generating uuid.
 */
public final class UUIDGenerator {
    private UUIDGenerator() {
    }

    public static String generate() {
        return VersionFourGenerator.getInstance().nextUUID().toString();
    }
}
