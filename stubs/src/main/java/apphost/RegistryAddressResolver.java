/* Stand-in for the service registry that indirect (registry) endpoints are looked up in: the
 * endpoints of a registry query are the SCA addresses of the setting apphost.registry.<query name>
 * (separated by commas or spaces), in force for the address's time to live. A query the settings
 * do not name cannot be reached. */
package apphost;

import com.ibm.ws.fabric.da.indirect.IndirectAddressResolver;
import com.ibm.ws.fabric.da.indirect.IndirectConnectionException;
import com.ibm.ws.fabric.wsrr.api.EndpointQuery;
import com.galvofen.wsf.engine.mediation.IndirectAddress;
import com.galvofen.wsf.engine.mediation.TransientAddress;
import com.galvofen.wsf.engine.mediation.WsrrAddress;
import com.galvofen.wsf.engine.mediation.impl.TransientAddresses;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RegistryAddressResolver implements IndirectAddressResolver {

    private Properties _settings = new Properties();

    public void setSettings(Properties settings) {
        _settings = settings;
    }

    public TransientAddresses resolveAddress(IndirectAddress address, long moment)
            throws IndirectConnectionException {
        EndpointQuery query = address instanceof WsrrAddress ? ((WsrrAddress) address).getEndpointQuery() : null;
        String found = query == null || query.getQueryName() == null
            ? null : _settings.getProperty("apphost.registry." + query.getQueryName());
        if (found == null) {
            throw new IndirectConnectionException("The registry has no query for " + address);
        }
        List<TransientAddress> addresses = new ArrayList<TransientAddress>();
        for (String sca : found.trim().split("[,\\s]+")) {
            if (sca.length() > 0) {
                addresses.add(new TransientAddress(sca));
            }
        }
        TransientAddresses resolved = new TransientAddresses();
        resolved.setAddresses(addresses);
        resolved.setExpirationMoment(moment + address.getTimeToLiveMillis());
        return resolved;
    }
}
