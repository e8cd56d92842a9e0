/*
 * Serves remote resource queries that arrive as XML request documents and answers them with XML
 * response documents. Spring calls afterPropertiesSet once the adapter provider is injected, and
 * that method pulls the admin objects out of the provider and keeps them in fields the query
 * methods share. Each query builds a mapper from the request's language and turns the request into
 * a search pattern or into plain arguments. It then asks the matching admin for internal objects
 * and has the mapper write them into a freshly created response document. Exceptions raised during
 * lookup and conversion are wrapped in a ResourceException.
 */
package com.galvofen.wsf.sdk.resource.impl;

import com.ibm.ws.fabric.client.ClientAdapterAccess;
import com.galvofen.wsf.client.resource.ApplicationAdmin;
import com.galvofen.wsf.client.resource.ApplicationPattern;
import com.galvofen.wsf.client.resource.ApplicationSuite;
import com.galvofen.wsf.client.resource.ApplicationSuiteAdmin;
import com.galvofen.wsf.client.resource.ApplicationSuitePattern;
import com.galvofen.wsf.client.resource.AssetsAdmin;
import com.galvofen.wsf.client.resource.BusinessServiceAdmin;
import com.galvofen.wsf.client.resource.BusinessServicePattern;
import com.galvofen.wsf.client.resource.ResourcePattern;
import com.galvofen.wsf.schema.sdk.resource.AllApplicationSuiteRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.AllApplicationSuiteResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationRequest;
import com.galvofen.wsf.schema.sdk.resource.ApplicationRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteRequest;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteResponse;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.BusinessServiceRequest;
import com.galvofen.wsf.schema.sdk.resource.BusinessServiceRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.BusinessServiceResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetRequest;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.WResourcePattern;
import com.galvofen.wsf.sdk.mapper.impl.Internal2XmlMapper;
import com.galvofen.wsf.sdk.resource.ResourceException;
import com.galvofen.wsf.sdk.resource.remote.ResourceManagerService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

/**
 * Implementation of an XML-enabled remote access to resource manager.
 */
public class ResourceManagerServiceImpl implements ResourceManagerService, InitializingBean {

    /**
     * Injected through setAdapterProvider and required before afterPropertiesSet runs, which
     * throws IllegalStateException when it is still null.
     */
    private ClientAdapterAccess _adapterProvider;

    /**
     * Admin references cached by afterPropertiesSet; they stay null until it has run, so a query
     * called earlier would reach a null reference inside its try block.
     */
    private ApplicationSuiteAdmin _applicationSuiteAdmin;
    private ApplicationAdmin _applicationAdmin;
    private BusinessServiceAdmin _businessServiceAdmin;
    /**
     * Filled by afterPropertiesSet straight from the provider with no null check; only
     * getKnowledgeAssets reads it.
     */
    private AssetsAdmin _assetsAdmin;


    /**
     * Runs every check before assigning any field, so a failed check leaves all admin fields null
     * and the IllegalStateException makes Spring abort creating the bean.
     */
    public void afterPropertiesSet() throws Exception {
        if (null == _adapterProvider) {
            throw new IllegalStateException("AdapterProvider is null");
        }
        if (null == _adapterProvider.getApplicationSuiteAdmin()) {
            throw new IllegalStateException("ApplicationSuiteAdmin admin is null");
        }
        if (null == _adapterProvider.getApplicationAdmin()) {
            throw new IllegalStateException("ApplicationAdmin admin is null");
        }
        if (null == _adapterProvider.getBusinessServiceAdmin()) {
            throw new IllegalStateException("BusinessServiceAdmin admin is null");
        }
        // The getters are called again here; these cached values are what the query methods use
        // from then on.
        _applicationSuiteAdmin = _adapterProvider.getApplicationSuiteAdmin();
        _applicationAdmin = _adapterProvider.getApplicationAdmin();
        _businessServiceAdmin = _adapterProvider.getBusinessServiceAdmin();
        _assetsAdmin = _adapterProvider.getAssetsAdmin();
    }

    /**
     * Returns whatever the suite admin lists, with no filtering; the request contributes only its
     * language. An empty collection yields a response element with no suite children.
     */
    public AllApplicationSuiteResponseDocument getAllApplicationSuite(AllApplicationSuiteRequestDocument doc)
            throws ResourceException {

        // Built before the try block, so a failure while reading the request here propagates as is
        // rather than as a ResourceException.
        Internal2XmlMapper mapper = new Internal2XmlMapper(doc.getAllApplicationSuiteRequest().getLang());
        try {
            Collection suites = _applicationSuiteAdmin.getAllApplicationSuites();
            AllApplicationSuiteResponseDocument reply = AllApplicationSuiteResponseDocument.Factory.newInstance();
            ApplicationSuiteResponse result = reply.addNewAllApplicationSuiteResponse();
            // Raw iterator: each element is cast to ApplicationSuite, so a non-suite element
            // throws ClassCastException, which the catch wraps.
            for (Iterator it = suites.iterator(); it.hasNext();) {
                ApplicationSuite suite = (ApplicationSuite) it.next();
                // addNewApplicationSuites appends one new child element per suite, and the mapper
                // fills that child in place.
                mapper.convertApplicationSuite(suite, result.addNewApplicationSuites());
            }
            return reply;
        } catch (Exception e) {
            throw new ResourceException(e);
        }
    }

    /**
     * Looks suites up by id when the request carries one, otherwise by label pattern, and lets the
     * mapper convert the whole result collection in one call.
     */
    public ApplicationSuiteResponseDocument getApplicationSuites(ApplicationSuiteRequestDocument doc)
            throws ResourceException {

        Internal2XmlMapper mapper = new Internal2XmlMapper(doc.getApplicationSuiteRequest().getLang());
        ApplicationSuiteRequest request = doc.getApplicationSuiteRequest();
        try {
            Collection results = getMatchingApplicationSuites(toApplicationSuitePattern(request));
            ApplicationSuiteResponseDocument reply = ApplicationSuiteResponseDocument.Factory.newInstance();
            mapper.convertApplicationSuites(results, reply.addNewApplicationSuiteResponse());
            return reply;
        } catch (Exception e) {
            throw new ResourceException(e);
        }
    }

    /**
     * Same flow as getApplicationSuites, applied to applications and the application admin.
     */
    public ApplicationResponseDocument getApplications(
            ApplicationRequestDocument doc) throws ResourceException {

        Internal2XmlMapper mapper = new Internal2XmlMapper(doc.getApplicationRequest().getLang());
        ApplicationRequest request = doc.getApplicationRequest();
        try {
            Collection apps = getMatchingApplications(toApplicationPattern(request));
            ApplicationResponseDocument reply = ApplicationResponseDocument.Factory.newInstance();
            mapper.convertApplications(apps, reply.addNewApplicationResponse());
            return reply;
        } catch (Exception e) {
            throw new ResourceException(e);
        }
    }

    /**
     * Same flow as getApplicationSuites, applied to business services and the business service
     * admin.
     */
    public BusinessServiceResponseDocument getBusinessServices(
            BusinessServiceRequestDocument doc) throws ResourceException {

        Internal2XmlMapper mapper = new Internal2XmlMapper(doc.getBusinessServiceRequest().getLang());
        BusinessServiceRequest request = doc.getBusinessServiceRequest();
        try {
            Collection results = getMatchingBusinessServices(toBusServicePattern(request));
            BusinessServiceResponseDocument reply = BusinessServiceResponseDocument.Factory.newInstance();
            mapper.convertBusinessServices(results, reply.addNewBusinessServiceResponse());
            return reply;
        } catch (Exception e) {
            throw new ResourceException(e);
        }
    }

    /**
     * Passes the resource id and stereotype straight to the assets admin without building a
     * pattern object; how that admin treats null values decides the result.
     */
    public KnowledgeAssetResponseDocument getKnowledgeAssets(
            KnowledgeAssetRequestDocument doc) throws ResourceException {

        Internal2XmlMapper mapper = new Internal2XmlMapper(doc.getKnowledgeAssetRequest().getLang());
        KnowledgeAssetRequest req = doc.getKnowledgeAssetRequest();
        String resourceId = req.getResourceId();
        String stereotype = req.getStereotype();
        try {
            Collection results = _assetsAdmin.getKnowledgeAssets(resourceId, stereotype);
            KnowledgeAssetResponseDocument reply = KnowledgeAssetResponseDocument.Factory.newInstance();
            mapper.convertKnowledgeAssets(results, reply.addNewKnowledgeAssetResponse());
            return reply;
        } catch (Exception e) {
            throw new ResourceException(e);
        }
    }

    // ================================================================================================================
    // PRIVATE

    private ApplicationSuitePattern toApplicationSuitePattern(ApplicationSuiteRequest request) {
        // A null id from the request leaves the pattern without an id, which makes
        // getMatchingApplicationSuites fall back to the label search.
        ApplicationSuitePattern pattern = new ApplicationSuitePattern();
        pattern.setId(request.getApplicationSuiteId());
        copyXmlResourcePattern(request.getApplicationSuitePattern(), pattern);
        return pattern;
    }

    /**
     * An id takes priority over the label: id "S1" with label "Billing" triggers a single
     * getApplicationSuite("S1") lookup and the label is ignored, while no id sends the whole
     * pattern to getApplicationSuites.
     */
    private Collection getMatchingApplicationSuites(ApplicationSuitePattern pattern) {
        if (null != pattern.getId()) {
            // The single lookup result is wrapped so both branches hand the mapper a Collection.
            return toCollection(_applicationSuiteAdmin.getApplicationSuite(pattern.getId()));
        } else {
            return _applicationSuiteAdmin.getApplicationSuites(pattern);
        }
    }

    private ApplicationPattern toApplicationPattern(ApplicationRequest request) {
        ApplicationPattern pattern = new ApplicationPattern();
        pattern.setId(request.getApplicationId());
        copyXmlResourcePattern(request.getApplicationPattern(), pattern);
        return pattern;
    }

    /**
     * Same id-over-label rule as getMatchingApplicationSuites, using the application admin.
     */
    private Collection getMatchingApplications(ApplicationPattern pattern) {
        if (null != pattern.getId()) {
            return toCollection(_applicationAdmin.getApplication(pattern.getId()));
        } else {
            return _applicationAdmin.getApplications(pattern);
        }
    }

    private BusinessServicePattern toBusServicePattern(BusinessServiceRequest request) {
        BusinessServicePattern pattern = new BusinessServicePattern();
        pattern.setId(request.getBusinessServiceId());
        copyXmlResourcePattern(request.getBusinessServicePattern(), pattern);
        return pattern;
    }

    /**
     * Same id-over-label rule as getMatchingApplicationSuites, using the business service admin.
     */
    private Collection getMatchingBusinessServices(BusinessServicePattern pattern) {
        if (null != pattern.getId()) {
            return toCollection(_businessServiceAdmin.getBusinessService(pattern.getId()));
        } else {
            return _businessServiceAdmin.getBusinessServices(pattern);
        }
    }

    /**
     * Copies only the label; when the request has no pattern element, the label keeps whatever
     * value the new pattern object starts with.
     */
    private void copyXmlResourcePattern(WResourcePattern xmlPattern,
                                        ResourcePattern resourcePattern) {
        if (null != xmlPattern) {
            resourcePattern.setLabel(xmlPattern.getResourceLabel());
        }
    }

    /**
     * The argument's static type is Object, so varargs wraps it in a one-element array. The result
     * is a fixed-size list of size one, and a null lookup result gives a list holding a single
     * null rather than an empty list.
     */
    private List toCollection(Object object) {
        return Arrays.asList(object);
    }

    /**
     * Setter used for Spring injection; it must be called before afterPropertiesSet.
     */
    public void setAdapterProvider(ClientAdapterAccess adapterProvider) {
        _adapterProvider = adapterProvider;
    }


}
