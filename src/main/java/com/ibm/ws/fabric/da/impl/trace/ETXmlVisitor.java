/*
 * Renders an execution trace report as indented XML text, acting as a visitor over its parts. The
 * caller passes an ETReport to visit(ETReport), which looks up the report's summaries and actions
 * and calls accept on each one. accept calls back into the matching visit overload, which appends
 * its element and recurses into child parts the same way. All overloads share one buffer and one
 * indent counter, so nesting in the text follows nesting in the calls. Keyed messages are
 * localized through ETMLMessageTransformer and escaped before they are written, and toString
 * returns the text built so far.
 */
package com.ibm.ws.fabric.da.impl.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.websphere.fabric.types.SourceInfo;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.websphere.fabric.types.TypedValueSet;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.sca.trace.ETCalculatePolicy;
import com.ibm.ws.fabric.da.sca.trace.ETCandidateEndpoint;
import com.ibm.ws.fabric.da.sca.trace.ETContext;
import com.ibm.ws.fabric.da.sca.trace.ETContextEntry;
import com.ibm.ws.fabric.da.sca.trace.ETContextUpdates;
import com.ibm.ws.fabric.da.sca.trace.ETEndpoint;
import com.ibm.ws.fabric.da.sca.trace.ETExtractContext;
import com.ibm.ws.fabric.da.sca.trace.ETFindCandidates;
import com.ibm.ws.fabric.da.sca.trace.ETInvocationSummary;
import com.ibm.ws.fabric.da.sca.trace.ETInvokeEndpoint;
import com.ibm.ws.fabric.da.sca.trace.ETPolicyAssertion;
import com.ibm.ws.fabric.da.sca.trace.ETPropertyMap;
import com.ibm.ws.fabric.da.sca.trace.ETSelectEndpoint;
import com.ibm.ws.fabric.da.sca.trace.ETSelectionPolicy;
import com.ibm.ws.fabric.da.sca.trace.ETSelectionSummary;
import com.ibm.ws.fabric.da.sca.trace.ETSourceInfo;
import com.ibm.ws.fabric.da.sca.trace.ETUnusedEndpoint;
import com.ibm.ws.fabric.da.sca.trace.ETUpdateContext;
import com.ibm.ws.fabric.da.sca.trace.ETVisitor;
import com.ibm.ws.fabric.types.trace.ETBaseAction;
import com.ibm.ws.fabric.types.trace.ETReport;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.commons.lang.StringEscapeUtils;

public class ETXmlVisitor implements ETVisitor
{
    /**
     * Left padding in spaces, changed by 2 per level. For example, <executionTrace> sits at column
     * 0, <findCandidates> at 2, <candidateEndpoint> at 4 and <endpoint> at 6.
     */
    private int _indent = 0;
    /**
     * Collects all output and is never cleared, so visiting a second report with the same instance
     * appends a second document after the first.
     */
    private StringBuilder _sb = new StringBuilder();

    /**
     * Entry point. It writes the start time and any failure, then the selection summary, then each
     * action in a fixed order: extract, calculate policy, find candidates, select, update, invoke.
     * The invocation summary comes last. A part the report lacks is skipped without an empty
     * element.
     */
    public void visit(final ETReport r)
    {
        println("<executionTrace>");  //$NON-NLS-1$
        indent();

        // The start time is written as its string form without escaping.
        println("<startTime>" + r.getStartTime() + "</startTime>");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        if (r.isFailure()) {
            KeyedMessage errorMsg;
            // A keyed failure message is used when present. Otherwise the plain failure string
            // becomes the single argument of the ET_OPERATION_FAILED key, so it still goes through
            // localization and escaping.
            if (r.getFailureMessage() != null)
            {
                errorMsg = r.getFailureMessage();
            }
            else
            {
                errorMsg =
                    new KeyedMessage(
                        "ET_OPERATION_FAILED", new Object[]{r.getFailureMessageString()}
                    );
            }
            printElementAndValueForKeyedMessage("failureMessage", errorMsg);
        }

        // The lookup by class returns the general type, hence the cast. A null result means the
        // report has no such part, and nothing is written for it.
        ETSelectionSummary selectionSummary = (ETSelectionSummary) r.getSummary(ETSelectionSummary.class);
        if (selectionSummary != null)
            selectionSummary.accept(this);

        ETExtractContext extractContext = (ETExtractContext) r.getAction(ETExtractContext.class);
        if (extractContext != null)
            extractContext.accept(this);

        ETCalculatePolicy calculatePolicy = (ETCalculatePolicy) r.getAction(ETCalculatePolicy.class);
        if (calculatePolicy != null)
            calculatePolicy.accept(this);

        ETFindCandidates findCandidates = (ETFindCandidates) r.getAction(ETFindCandidates.class);
        if (findCandidates != null)
            findCandidates.accept(this);

        ETSelectEndpoint selectEndpoint = (ETSelectEndpoint) r.getAction(ETSelectEndpoint.class);
        if (selectEndpoint != null)
            selectEndpoint.accept(this);

        ETUpdateContext updateContext = (ETUpdateContext) r.getAction(ETUpdateContext.class);
        if (updateContext != null)
            updateContext.accept(this);

        ETInvokeEndpoint invokeEndpoint = (ETInvokeEndpoint) r.getAction(ETInvokeEndpoint.class);
        if (invokeEndpoint != null)
            invokeEndpoint.accept(this);

        final ETInvocationSummary summary = (ETInvocationSummary) r.getSummary(ETInvocationSummary.class);
        if (summary != null)
            summary.accept(this);

        // This must undo the indent above so that the closing tag returns to column 0.
        unindent();
        println("</executionTrace>");  //$NON-NLS-1$
    }

    /**
     * Writes the description, then a failure message only if the action failed, then the selection
     * policy, which appears as a <compositePolicy> element.
     */
    public void visit(final ETCalculatePolicy cp)
    {
        println("<calculatePolicy>"); //$NON-NLS-1$
        indent();

        printElementAndValueForKeyedMessage("description", cp.getDescription());

        renderFailureMessage(cp);

        if (cp.getSelectionPolicy() != null)
            cp.getSelectionPolicy().accept(this);

        unindent();
        println("</calculatePolicy>");  //$NON-NLS-1$
    }

    /**
     * Writes the endpoint, its score and tier, and then a reject reason when one exists.
     */
    public void visit(final ETCandidateEndpoint ep)
    {
        println("<candidateEndpoint>"); //$NON-NLS-1$
        indent();

        ep.getEndpoint().accept(this);

        println("<score>" + ep.getScore() + "</score>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        println("<tier>" + ep.getTier() + "</tier>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        String rejectMsg = ep.getRejectReasonMessage();
        // A plain reject string wins over a keyed one. If both are null, no <rejectReason> element
        // is written.
        if (rejectMsg == null)
        {
            final KeyedMessage keyedMessage = ep.getRejectReasonKeyedMessage();
            if (keyedMessage != null)
            {
                // This calls createMLMessage directly rather than localizeMessageForXml, because
                // the string is escaped once when printed below; going through the helper would
                // escape it twice.
                rejectMsg = ETMLMessageTransformer.createMLMessage(keyedMessage).toString();
            }
        }
        if (rejectMsg != null)
            println("<rejectReason>" + StringEscapeUtils.escapeXml(rejectMsg) + "</rejectReason>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        unindent();
        println("</candidateEndpoint>"); //$NON-NLS-1$
    }

    /**
     * Wraps every entry of the context, in the iteration order of its sorted set.
     */
    public void visit(final ETContext<?> c)
    {
        println("<contextEntries>"); //$NON-NLS-1$
        indent();

        final SortedSet<ETContextEntry> contextEntries = c.getContextEntries();

        // An empty set still produces an empty <contextEntries> element.
        for (final ETContextEntry ce:contextEntries)
        {
            ce.accept(this);
        }

        unindent();
        println("</contextEntries>"); //$NON-NLS-1$
    }

    public void visit(final ETContextEntry ce)
    {
        println("<contextEntry>"); //$NON-NLS-1$
        indent();

        println("<key>" + StringEscapeUtils.escapeXml(ce.getKey()) + "</key>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        println("<value>" + StringEscapeUtils.escapeXml(ce.getValue()) + "</value>");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        unindent();
        println("</contextEntry>"); //$NON-NLS-1$
    }

    /**
     * Writes the endpoint's source information and address, which are always present. The process
     * variation name and URI each appear only when they are non-null.
     */
    public void visit(final ETEndpoint ep)
    {
        println("<endpoint>"); //$NON-NLS-1$
        indent();

        ep.getSourceInfo().accept(this);

        // escape passes its value through String.valueOf, so a null address is written as the text
        // "null" instead of throwing.
        println("<address>" + escape(ep.getAddress()) + "</address>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        String pvName = ep.getProcessVariationName();
        if (pvName != null)
            println("<processVariationName>" + escape(pvName) + "</processVariationName>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        String pvUri = ep.getProcessVariationUri();
        if (pvUri != null)
            println("<processVariationUri>" + escape(pvUri) + "</processVariationUri>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        unindent();
        println("</endpoint>"); //$NON-NLS-1$
    }

    /**
     * Writes the description and any failure, then the component, port type and operation from the
     * module identification, then both contexts, then the extractor class names.
     */
    public void visit(final ETExtractContext<?,?> ec)
    {
        println("<extractContext>"); //$NON-NLS-1$
        indent();

        println("<description>" + localizeMessageForXml(ec.getDescription()) + "</description>"); //$NON-NLS-1$//$NON-NLS-2$
        renderFailureMessage(ec);

        println("<componentName>" + escape(ec.getModuleIdentification().getComponentName()) + "</componentName>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        println("<portType>" + escape(ec.getModuleIdentification().getPortType()) + "</portType>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        println("<operationName>" + escape(ec.getModuleIdentification().getOperationName()) + "</operationName>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        renderInitialAndUpdatedContexts(ec);

        final List<String> classNames = ec.getContextExtractorClassNames();
        // If the list is null or empty, the whole <contextExtractorClassNames> wrapper is left
        // out.
        if (classNames != null && classNames.size() > 0)
        {
            println("<contextExtractorClassNames>"); //$NON-NLS-1$
            indent();
            for (String className : classNames)
            {
                println("<name>" + escape(className) + "</name>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
            }
            unindent();
            println("</contextExtractorClassNames>"); //$NON-NLS-1$
        }

        unindent();
        println("</extractContext>"); //$NON-NLS-1$
    }

    /**
     * Shared by extract and update context, both of which are ETContextUpdates. <initialContext>
     * always holds the entries. <updatedContext> holds entries only when the context changed;
     * otherwise it holds the localized text for the ET_NO_CHANGES_TO_CONTEXT key.
     */
    private void renderInitialAndUpdatedContexts(final ETContextUpdates ec)
    {
        println("<initialContext>"); //$NON-NLS-1$
        indent();

        ec.getInitialContext().accept(this);

        unindent();
        println("</initialContext>"); //$NON-NLS-1$

        println("<updatedContext>"); //$NON-NLS-1$
        indent();

        if(ec.isContextUpdated()) {
            ec.getUpdatedContext().accept(this);
        }
        else {
            println("<message>" + DaImplGlobalization.getString("ET_NO_CHANGES_TO_CONTEXT") + "</message>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        }

        unindent();
        println("</updatedContext>"); //$NON-NLS-1$
    }

    /**
     * Writes the description, any failure and whether the candidates came from the cache, then one
     * <candidateEndpoint> per candidate in list order.
     */
    public void visit(final ETFindCandidates fc)
    {
        println("<findCandidates>"); //$NON-NLS-1$
        indent();

        println("<description>" + localizeMessageForXml(fc.getDescription()) + "</description>"); //$NON-NLS-1$//$NON-NLS-2$
        renderFailureMessage(fc);

        println("<cacheHit>" + fc.isCacheHit() + "</cacheHit>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        final List<ETCandidateEndpoint> endpoints = fc.getCandidates();
        for (final ETCandidateEndpoint ep : endpoints)
        {
            ep.accept(this);
        }

        unindent();
        println("</findCandidates>"); //$NON-NLS-1$
    }

    /**
     * The invocation and response times are written as their string forms without escaping. The
     * return message may be any object; it is turned into text by escape. Both the return message
     * and the exception message are left out when null.
     */
    public void visit(final ETInvocationSummary is)
    {
        println("<invocationSummary>"); //$NON-NLS-1$
        indent();

        printElementAndValueForKeyedMessage("description", is.getDescription());
        println("<invocationDateTime>" + is.getInvocationTime() + "</invocationDateTime>");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        println("<responseTime>" + is.getResponseTime() + "</responseTime>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        final Object returnMsg = is.getReturnMessage();
        if (returnMsg != null)
            println("<returnMessage>" + escape(returnMsg) + "</returnMessage>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        final String exceptMsg = is.getExceptionMessage();
        if (exceptMsg != null)
            println("<exceptionMessage>" + escape(exceptMsg) + "</exceptionMessage>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        unindent();
        println("</invocationSummary>"); //$NON-NLS-1$
    }

    /**
     * The nested invocation summary is written only when the action carries one.
     */
    public void visit(final ETInvokeEndpoint ie)
    {
        println("<invokeEndpoint>"); //$NON-NLS-1$
        indent();

        printElementAndValueForKeyedMessage("description", ie.getDescription());
        renderFailureMessage(ie);

        if (ie.getInvocationSummary() != null)
            ie.getInvocationSummary().accept(this);

        unindent();
        println("</invokeEndpoint>"); //$NON-NLS-1$
    }

    public void visit(final ETPolicyAssertion pa)
    {
        final ETSourceInfo assertionSourceInfo = pa.getAssertionSourceInfo();
        final SourceInfo sourceInfo = assertionSourceInfo.getSourceInfo();
        // An assertion whose source info is marked as synthesized produces no element at all. A
        // null SourceInfo does not skip it, and the assertion is rendered normally.
        if (sourceInfo != null && sourceInfo.isSynthesized())
            return;

        println("<policyAssertion>"); //$NON-NLS-1$
        indent();

        assertionSourceInfo.accept(this);

        println("<typeUri>" + escape(pa.getAssertionTypeUri()) + "</typeUri>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        pa.getAssertionProperties().accept(this);

        unindent();
        println("</policyAssertion>"); //$NON-NLS-1$
    }

    /**
     * Writes one <property> per map entry, holding the key and then one <value> per typed value. A
     * key with an empty value set yields a property with only its key.
     */
    public void visit(final ETPropertyMap pm)
    {
        println("<propertyMap>"); //$NON-NLS-1$
        indent();

        for (final Map.Entry<String,TypedValueSet> entry : pm.entrySet())
        {
            println("<property>"); //$NON-NLS-1$
            indent();

            println("<key>" + escape(entry.getKey()) + "</key>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

            final TypedValueSet values = entry.getValue();
            for (final TypedValue value : values)
            {
                // Each typed value is written as its toString text, escaped.
                println("<value>" + StringEscapeUtils.escapeXml(value.toString()) + "</value>");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$                                       
            }

            unindent();
            println("</property>"); //$NON-NLS-1$
        }

        unindent();
        println("</propertyMap>"); //$NON-NLS-1$
    }

    /**
     * Writes the description, any failure and the propagated policy. The selected endpoint, if
     * any, is wrapped in <selectedEndpoint>. Unused endpoints are grouped under <unusedEndpoints>
     * only when the list is non-empty.
     */
    public void visit(final ETSelectEndpoint<?> se)
    {
        println("<selectEndpoint>"); //$NON-NLS-1$
        indent();

        printElementAndValueForKeyedMessage("description", se.getDescription());
        renderFailureMessage(se);

        if (se.getPropagatedPolicy() != null)
            se.getPropagatedPolicy().accept(this);

        final ETEndpoint selectedEp = se.getSelectedEndpoint();
        if (selectedEp != null)
        {
            println("<selectedEndpoint>"); //$NON-NLS-1$
            indent();
            selectedEp.accept(this);
            unindent();
            println("</selectedEndpoint>"); //$NON-NLS-1$
        }

        final List<ETUnusedEndpoint> unusedEps = se.getUnusedEndpoints();
        if (unusedEps.size() > 0)
        {
            println("<unusedEndpoints>"); //$NON-NLS-1$
            indent();

            for (final ETUnusedEndpoint unusedEp : unusedEps)
                unusedEp.accept(this);

            unindent();
            println("</unusedEndpoints>"); //$NON-NLS-1$
        }

        unindent();
        println("</selectEndpoint>"); //$NON-NLS-1$
    }

    /**
     * The element is named <compositePolicy>. The effective and expiration dates are written as
     * their string forms.
     */
    public void visit(final ETSelectionPolicy sp)
    {
        println("<compositePolicy>"); //$NON-NLS-1$
        indent();

        println("<effectiveDate>" + sp.getEffectiveDate() + "</effectiveDate>");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        println("<expirationDate>" + sp.getExpirationDate() + "</expirationDate>");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        final List<ETPolicyAssertion> assertions = sp.getAssertions();
        // The wrapper is written when the list is non-empty. Because visit(ETPolicyAssertion)
        // skips synthesized assertions, a list made up only of synthesized ones still yields an
        // empty <policyAssertions> element.
        if (assertions.size() > 0)
        {
            println("<policyAssertions>"); //$NON-NLS-1$
            indent();
            for (final ETPolicyAssertion pa : assertions)
            {
                pa.accept(this);
            }
            unindent();
            println("</policyAssertions>"); //$NON-NLS-1$
        }

        unindent();
        println("</compositePolicy>"); //$NON-NLS-1$
    }

    /**
     * Writes the description and the success flag. On success it writes the selected endpoint; on
     * failure it writes the error message.
     */
    public void visit(final ETSelectionSummary ss)
    {
        println("<selectionSummary>"); //$NON-NLS-1$
        indent();

        printElementAndValueForKeyedMessage("description", ss.getDescription());

        final boolean success = ss.isSelectionSuccessful();
        println("<selectionSuccessful>" + success + "</selectionSuccessful>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        if(success) {
            println("<selectedEndpoint>"); //$NON-NLS-1$
            indent();
            ss.getSelectedEndpoint().accept(this);
            unindent();
            println("</selectedEndpoint>"); //$NON-NLS-1$
        }
        else {
            KeyedMessage errorMessage = ss.getErrorMessage();
            // A missing error message falls back to the ET_UNKNOWN_REASON key, so a failed
            // selection always has an <errorMessage> element.
            if (errorMessage == null) {
                errorMessage = new KeyedMessage("ET_UNKNOWN_REASON");
            }
            println("<errorMessage>" + localizeMessageForXml(errorMessage) + "</errorMessage>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        }

        unindent();
        println("</selectionSummary>"); //$NON-NLS-1$
    }

    /**
     * The URI is always written. When SourceInfo is null, only the URI appears.
     */
    public void visit(final ETSourceInfo etSourceInfo)
    {
        final SourceInfo sourceInfo = etSourceInfo.getSourceInfo();
        println("<sourceInformation>"); //$NON-NLS-1$
        indent();

        println("<uri>" + escape(etSourceInfo.getUri()) + "</uri>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

        // Each solution, application, project, artifact and local ID field is written only when it
        // is non-null, so absent details leave no empty elements.
        if (sourceInfo != null)
        {
            if (sourceInfo.getSolutionName() != null)
                println("<solutionName>" + escape(sourceInfo.getSolutionName()) + "</solutionName>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
            if (sourceInfo.getSolutionVersion() != null)
                println("<solutionVersion>" + escape(sourceInfo.getSolutionVersion()) + "</solutionVersion>");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
            if (sourceInfo.getApplicationName() != null)
                println("<applicationName>" + escape(sourceInfo.getApplicationName()) + "</applicationName>");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
            if (sourceInfo.getApplicationVersion() != null)
                println("<applicationVersion>" + escape(sourceInfo.getApplicationVersion()) + "</applicationVersion>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
            if (sourceInfo.getProjectName() != null)
                println("<projectName>" + escape(sourceInfo.getProjectName()) + "</projectName>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
            if (sourceInfo.getArtifactPath() != null)
                println("<artifactPath>" + escape(sourceInfo.getArtifactPath()) + "</artifactPath>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
            if (sourceInfo.getLocalId() != null)
                println("<localId>" + escape(sourceInfo.getLocalId()) + "</localId>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        }

        unindent();
        println("</sourceInformation>"); //$NON-NLS-1$
    }

    /**
     * Writes the endpoint's source information, plus a localized rejection reason when one is set.
     */
    public void visit(final ETUnusedEndpoint ue)
    {
        println("<unusedEndpoint>"); //$NON-NLS-1$
        indent();

        ue.getSourceInfo().accept(this);

        final KeyedMessage rejectionReason = ue.getRejectionReason();
        if (rejectionReason != null) {
            printElementAndValueForKeyedMessage("rejectionReason", rejectionReason);
        }

        unindent();
        println("</unusedEndpoint>"); //$NON-NLS-1$
    }

    /**
     * Writes the description and any failure, then the before and after contexts through the
     * helper shared with extract context.
     */
    public void visit(final ETUpdateContext uc)
    {
        println("<updateContext>"); //$NON-NLS-1$
        indent();

        printElementAndValueForKeyedMessage("description", uc.getDescription());
        renderFailureMessage(uc);

        renderInitialAndUpdatedContexts(uc);

        unindent();
        println("</updateContext>"); //$NON-NLS-1$
    }

    /**
     * @return the value's text with the XML special characters escaped
     */
    private static String escape(Object value)
    {
        return StringEscapeUtils.escapeXml(String.valueOf(value));
    }

    /**
     * The element name is inserted as given, with no escaping. Only the message text is localized
     * and escaped.
     */
    private void printElementAndValueForKeyedMessage(String elementName, KeyedMessage keyedMessage)
    {
        final String localizedMessage = localizeMessageForXml(keyedMessage);
        println("<"+elementName+">" + localizedMessage + "</"+elementName+">");   
    }

    /**
     * Writes a <failureMessage> only when the action reports failure, using its keyed message.
     */
    private void renderFailureMessage(ETBaseAction cp) {
        if (cp.isFailure()) {
            printElementAndValueForKeyedMessage("failureMessage", cp.getFailureMessage());
        }   
    }

    private void indent()
    {
        _indent += 2;
    }

    private void unindent()
    {
        _indent -= 2;
    }

    private void println(final String msg)
    {
        padLeft();
        _sb.append(msg).append('\n');
    }

    /**
     * Counts down from the current indent. For example, an indent of 4 runs i through 3, 2, 1 and
     * 0 and appends four spaces. A negative indent appends nothing.
     */
    private void padLeft()
    {
        for (int i = _indent; --i >=0;)
            _sb.append(' ');
    }

    /**
     * Returns the XML appended so far. Call it after visit(ETReport) has returned to get the
     * complete document.
     */
    @Override
    public String toString()
    {
        return _sb.toString();
    }
    
    /**
     * Converts the key and arguments into a localized MLMessage, takes its text, and escapes XML
     * special characters so the text can be placed inside an element.
     */
    private String localizeMessageForXml(KeyedMessage message) {
        return StringEscapeUtils.escapeXml(ETMLMessageTransformer.createMLMessage(message).toString());
    }
}
