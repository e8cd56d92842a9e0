/*
 * Starts one SdkHost with default settings and posts every request to the resource manager path.
 * The expected names and ids come from the test catalog the host loads into its working copy.
 * Suites, applications and business services can each be picked by id, by a label pattern using %
 * as a wildcard, or both, and the tests show the id wins when both are set. Knowledge assets are
 * picked by resource id and stereotype.
 */
package com.galvofen.wsf.sdk;

import static com.galvofen.wsf.sdk.SdkHost.NS;
import static org.junit.Assert.assertEquals;

import apphost.Launcher;

import com.galvofen.wsf.schema.sdk.WApplication;
import com.galvofen.wsf.schema.sdk.WApplicationSuite;
import com.galvofen.wsf.schema.sdk.WBusinessService;
import com.galvofen.wsf.schema.sdk.WKnowledgeAsset;
import com.galvofen.wsf.schema.sdk.resource.AllApplicationSuiteRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.AllApplicationSuiteResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteRequest;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.BusinessServiceRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.BusinessServiceResponseDocument;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetRequest;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetRequestDocument;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetResponseDocument;

import java.util.Set;
import java.util.TreeSet;

import org.apache.xmlbeans.XmlObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SDK resource manager service through its SOAP endpoint: suites, applications and business
 * services by id and by label pattern; knowledge assets.
 */
public class ResourceManagerServiceTest {

    /**
     * One host serves all tests; none of them changes the catalog.
     */
    private static SdkHost sdk;

    @BeforeClass
    public static void start() throws Exception {
        sdk = new SdkHost();
    }

    @AfterClass
    public static void stop() {
        sdk.close();
    }

    /**
     * Sends the request document and returns the parsed answer, which each caller casts to the
     * response type it expects.
     */
    private static XmlObject call(XmlObject request) throws Exception {
        return sdk.call(Launcher.RESOURCE_MANAGER_PATH, request);
    }

    @Test
    public void applicationSuites() throws Exception {
        // The names go into a TreeSet, so the assertion holds whatever order the service returns
        // the suites in.
        AllApplicationSuiteRequestDocument all = AllApplicationSuiteRequestDocument.Factory.newInstance();
        all.addNewAllApplicationSuiteRequest().setLang("en");
        WApplicationSuite[] suites = ((AllApplicationSuiteResponseDocument) call(all))
            .getAllApplicationSuiteResponse().getApplicationSuitesArray();
        Set<String> names = new TreeSet<String>();
        for (WApplicationSuite s : suites) {
            names.add(s.getName());
        }
        assertEquals("[Banking, Trading]", names.toString());

        // by id (the id wins over the pattern)
        ApplicationSuiteRequestDocument byId = ApplicationSuiteRequestDocument.Factory.newInstance();
        // The request sets both an id and the pattern "Bank%"; the answer is Trading, which does
        // not match the pattern, so the id decides.
        ApplicationSuiteRequest req = byId.addNewApplicationSuiteRequest();
        req.setLang("fr");
        req.setApplicationSuiteId(NS + "trading");
        req.addNewApplicationSuitePattern().setResourceLabel("Bank%");
        WApplicationSuite trading = ((ApplicationSuiteResponseDocument) call(byId))
            .getApplicationSuiteResponse().getApplicationSuitesArray(0);
        assertEquals("Trading", trading.getName());
        assertEquals(NS + "quotes", trading.getApplicationsArray(0).getId());

        // by label pattern
        req.unsetApplicationSuiteId();
        // With the id unset, the same request falls back to "Bank%", which matches one suite only.
        WApplicationSuite[] banking = ((ApplicationSuiteResponseDocument) call(byId))
            .getApplicationSuiteResponse().getApplicationSuitesArray();
        assertEquals(1, banking.length);
        assertEquals(NS + "banking", banking[0].getId());
    }

    /** An application lists its services but its access services. */
    @Test
    public void applicationsAndBusinessServices() throws Exception {
        ApplicationRequestDocument apps = ApplicationRequestDocument.Factory.newInstance();
        // "quo%" matches labels that begin with "quo".
        apps.addNewApplicationRequest().addNewApplicationPattern().setResourceLabel("quo%");
        WApplication[] found = ((ApplicationResponseDocument) call(apps)).getApplicationResponse()
            .getApplicationsArray();
        assertEquals(1, found.length);
        assertEquals(NS + "trading", found[0].getApplicationSuite().getId());
        // The application lists stockQuote as its only business service.
        assertEquals(1, found[0].getBusinessServiceArray().length);
        assertEquals(NS + "stockQuote", found[0].getBusinessServiceArray(0).getId());
        // The id is set on the request that still carries the "quo%" pattern, and the result is
        // the Quotes application.
        apps.getApplicationRequest().setApplicationId(NS + "quotes");
        assertEquals("Quotes", ((ApplicationResponseDocument) call(apps)).getApplicationResponse()
            .getApplicationsArray(0).getName());

        BusinessServiceRequestDocument services = BusinessServiceRequestDocument.Factory.newInstance();
        // The French name and the two supported channels are read for the service picked by id.
        services.addNewBusinessServiceRequest().setLang("fr");
        services.getBusinessServiceRequest().setBusinessServiceId(NS + "stockQuote");
        WBusinessService svc = ((BusinessServiceResponseDocument) call(services))
            .getBusinessServiceResponse().getBusinessServicesArray(0);
        assertEquals("Stock quote", svc.getName());
        assertEquals(NS + "quotes", svc.getApplication().getId());
        assertEquals(2, svc.getSupportedChannelArray().length);
        services.getBusinessServiceRequest().unsetBusinessServiceId();
        // "%access" matches labels ending in "access", which finds quoteAccess as the first result
        // once the id is unset.
        services.getBusinessServiceRequest().addNewBusinessServicePattern().setResourceLabel("%access");
        assertEquals(NS + "quoteAccess", ((BusinessServiceResponseDocument) call(services))
            .getBusinessServiceResponse().getBusinessServicesArray(0).getId());
    }

    @Test
    public void knowledgeAssets() throws Exception {
        // Assets are filtered by both fields: the WSDL stereotype yields one asset for quotes, and
        // switching to XSD on the same request yields none.
        KnowledgeAssetRequestDocument doc = KnowledgeAssetRequestDocument.Factory.newInstance();
        KnowledgeAssetRequest req = doc.addNewKnowledgeAssetRequest();
        req.setResourceId(NS + "quotes");
        req.setStereotype("WSDL");
        WKnowledgeAsset[] assets = ((KnowledgeAssetResponseDocument) call(doc))
            .getKnowledgeAssetResponse().getKnowledgeAssetArray();
        assertEquals(1, assets.length);
        assertEquals("http://example.org/quotes.wsdl", assets[0].getKnowledgeAssetUri());
        req.setStereotype("XSD");
        assertEquals(0, ((KnowledgeAssetResponseDocument) call(doc)).getKnowledgeAssetResponse()
            .sizeOfKnowledgeAssetArray());
    }
}
