/*
 * Reads a wsse:Security element into a SecurityDetails value that flags whether it carries an
 * X.509 binary security token. parse checks the root name, then handleTopLevelElement walks the
 * direct children and passes each BinarySecurityToken to handleBinarySecurityToken, which reads
 * its ValueType and sets the flag. Both qualified and unqualified forms of the token and the
 * attribute are accepted, and the unqualified ones are logged with a warning.
 */
package com.galvofen.wsf.engine.security;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.fabric.xml.XmlElement;

import java.util.Iterator;

import javax.xml.namespace.QName;

public final class WsSecurityParser implements SecurityConstants {
    private static final Translations TLNS =
        CoreGlobalization.getTranslations();

    private static final Log LOG =
        CoreGlobalization.getLog(WsSecurityParser.class);

    private static final QName SECURITY_QN = new QName(NS_WSSE, SECURITY);

    private static final QName BINARY_SECURITY_TOKEN_QN =
        new QName(NS_WSSE, BINARY_SECURITY_TOKEN);

    private static final QName VALUE_TYPE_QN = new QName(NS_WSSE, VALUE_TYPE);

    public QName getRootElementName() {
        return SECURITY_QN;
    }

    public SecurityDetails parse(XmlElement element) {
        // A null element or any other name is rejected with a localized IllegalArgumentException,
        // even Security in another namespace.
        if (element == null || !SECURITY_QN.equals(element.getName())) {
            MLMessage mlMsg = TLNS.getMLMessage(
                "core.security.element-must-be"); //$NON-NLS-1$
            mlMsg.addArgument(SECURITY_QN);
            throw new IllegalArgumentException(mlMsg.toString());
        }

        SecurityDetails target = new SecurityDetails();
        // An empty Security element yields details without the X.509 flag.
        handleTopLevelElement(element, target);

        return target;
    }

    private void handleTopLevelElement(XmlElement element,
                                       SecurityDetails target) {

        for (Iterator iter = element.getChildElementIterator();
             iter.hasNext();) {
            XmlElement child = (XmlElement) iter.next();
            QName name = child.getName();
            // Only direct children are examined, so tokens nested deeper are not seen. Several
            // tokens just set the same flag again.
            if (BINARY_SECURITY_TOKEN_QN.equals(name)) {
                handleBinarySecurityToken(child, target);
            } else if (BINARY_SECURITY_TOKEN.equals(name.getLocalPart())) {
                // token element without the WS-Security namespace
                MLMessage msg = TLNS.getMLMessage(
                    "core.security.empty-namespace-usage");
                msg.addArgument(BINARY_SECURITY_TOKEN);
                LOG.warn(msg);
                handleBinarySecurityToken(child, target);
            }
        }
    }

    private void handleBinarySecurityToken(XmlElement element,
                                           SecurityDetails target) {

        // The WS-Security-qualified attribute takes precedence; the unqualified one is read only
        // when it is absent.
        String valueType = element.getAttributeValue(VALUE_TYPE_QN);

        // fall back to an unqualified attribute
        if (valueType == null) {
            valueType = element.getAttributeValue(
                new QName("", VALUE_TYPE));

            if (valueType != null) {
                MLMessage msg = TLNS.getMLMessage(
                    "core.security.empty-namespace-usage");
                msg.addArgument(VALUE_TYPE);
                LOG.warn(msg);
            }
        }

        // The match ignores case and position, so a value type of X509v3 lowercases to x509v3 and
        // sets the flag. A missing value type, or one without x509, leaves the flag unset.
        if (valueType != null && valueType.toLowerCase().indexOf("x509") >= 0) {  //$NON-NLS-1$
            // assumes X.509v3
            target.foundX509Certificate();
        }
    }
}
