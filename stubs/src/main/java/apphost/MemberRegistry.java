/* Stand-in for the application server's member registry (its virtual member manager): the
 * server's users by unique name, each with its attributes (uid, givenName, sn, mail, ...), kept in
 * memory. The server has one registry; users are added to it by name. */
package apphost;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MemberRegistry {

    private static final MemberRegistry INSTANCE = new MemberRegistry();

    private final Map<String, Map<String, String>> _members =
        new LinkedHashMap<String, Map<String, String>>();

    /** @return the server's registry. */
    public static MemberRegistry getInstance() {
        return INSTANCE;
    }

    /** Adds a user, or replaces the attributes of the user of the name. */
    public synchronized void addMember(String uniqueName, Map<String, String> attributes) {
        _members.put(uniqueName, Collections.unmodifiableMap(
            new LinkedHashMap<String, String>(attributes)));
    }

    public synchronized void removeMember(String uniqueName) {
        _members.remove(uniqueName);
    }

    /** @return the users' attributes by unique name. */
    public synchronized Map<String, Map<String, String>> getMembers() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, Map<String, String>>(_members));
    }
}
