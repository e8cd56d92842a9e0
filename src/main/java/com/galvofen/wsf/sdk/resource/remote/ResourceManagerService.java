package com.galvofen.wsf.sdk.resource.remote;

import com.galvofen.wsf.schema.sdk.resource.AllApplicationSuiteRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.AllApplicationSuiteResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.BusinessServiceRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.BusinessServiceResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetResponseDocument;
import com.galvofen.wsf.sdk.resource.ResourceException;

/**
 * The SDK resource manager service: the catalog's application suites, applications, business
 * services and knowledge assets, as XML documents in and out (one SOAP operation each). Names and
 * descriptions come in the language of the request's lang.
 */
public interface ResourceManagerService {

    AllApplicationSuiteResponseDocument getAllApplicationSuite(AllApplicationSuiteRequestDocument doc)
            throws ResourceException;

    /**
     * The suite of the request's id, else the suites whose label matches its pattern.
     */
    ApplicationSuiteResponseDocument getApplicationSuites(ApplicationSuiteRequestDocument doc)
            throws ResourceException;

    ApplicationResponseDocument getApplications(ApplicationRequestDocument doc)
            throws ResourceException;

    BusinessServiceResponseDocument getBusinessServices(BusinessServiceRequestDocument doc)
            throws ResourceException;

    /**
     * The knowledge assets of a resource with a stereotype.
     */
    KnowledgeAssetResponseDocument getKnowledgeAssets(KnowledgeAssetRequestDocument doc)
            throws ResourceException;
}
