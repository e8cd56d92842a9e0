/* Stand-in for Apache Commons Id's VersionFourGenerator (the library is not served): hands on to
 * java.util.UUID, whose random UUIDs are version 4. Only the members the project calls. */
package org.apache.commons.id.uuid;

import java.util.UUID;

public final class VersionFourGenerator {
    private static final VersionFourGenerator INSTANCE = new VersionFourGenerator();

    private VersionFourGenerator() {
    }

    public static VersionFourGenerator getInstance() {
        return INSTANCE;
    }

    /** @return a new random UUID; its toString() is the UUID text. */
    public UUID nextUUID() {
        return UUID.randomUUID();
    }
}
