package com.galvofen.wsf.model.governance;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A project: the namespaces it owns and the namespaces it imports.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#FabricProject")
public interface IFabricProject extends IThing {

    /** Gets the owned namespace values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#ownedNamespace")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.governance.INamespace")
    Collection<INamespace> getOwnedNamespace();

    /** Gets the import namespace values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#importNamespace")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.governance.INamespace")
    Collection<INamespace> getImportNamespace();
}
