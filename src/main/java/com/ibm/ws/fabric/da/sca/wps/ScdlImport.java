package com.ibm.ws.fabric.da.sca.wps;

import com.ibm.ws.fabric.da.sca.container.WImport;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.ImportBinding;
import com.ibm.wsspi.sca.scdl.SCAImportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceImportBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An import of the SCDL model, as a {@link WImport}: an SCA binding speaks SCA, a web service
 * binding SOAP 1.1 or 1.2.
 */
public final class ScdlImport extends WImport {

    private final Import _actual;

    private ScdlImport(Import actual) {
        _actual = actual;
    }

    /**
     * @param wires a reference's wires, each the import it leads to
     * @return the wired imports that have a binding; never null
     */
    public static List<WImport> selectWiredBoundImports(List wires) {
        if (null == wires) {
            return Collections.emptyList();
        }
        List<WImport> imports = new ArrayList<WImport>(wires.size());
        for (Object wire : wires) {
            if (wire instanceof Import && null != ((Import) wire).getBinding()) {
                imports.add(new ScdlImport((Import) wire));
            }
        }
        return imports;
    }

    @Override
    public String getImportName() {
        return _actual.getName();
    }

    @Override
    public boolean isScaProtocol() {
        return _actual.getBinding() instanceof SCAImportBinding;
    }

    @Override
    public boolean isSoap11Protocol() {
        ImportBinding binding = _actual.getBinding();
        return binding instanceof WebServiceImportBinding && !((WebServiceImportBinding) binding).isSoap12();
    }

    @Override
    public boolean isSoap12Protocol() {
        ImportBinding binding = _actual.getBinding();
        return binding instanceof WebServiceImportBinding && ((WebServiceImportBinding) binding).isSoap12();
    }
}
