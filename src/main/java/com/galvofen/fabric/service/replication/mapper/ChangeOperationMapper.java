/*
 * Converts a single triple, an Arc of subject, predicate and typed object value, to and from the
 * generated ChangeOperation XML type. URIs are carried as strings, and the object is carried as
 * type, lexical form and language. One predicate, held in BAD_WPS_PREDICATE, is always written
 * with an empty lexical value. On the way back, a change that carries both a datatype and a
 * language is logged as an error but still converted.
 */
package com.galvofen.fabric.service.replication.mapper;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.fabric.catalog.replication.schema.ChangeOperation;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import org.apache.xmlbeans.XmlObject;

/**
 * Maps between the Java Arc object and its
 * corresponding generated XMLBeans data type.
 */
public class ChangeOperationMapper extends AbstractXmlMapper {

	private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();
	private final Log logger = CatalogServiceGlobalization.getLog(getClass());
	
    private static final ChangeOperationMapper _mapper = new ChangeOperationMapper();

    /**
     * Compared by exact string equality against the predicate's toString form.
     */
    private static final String BAD_WPS_PREDICATE = 
    	"http://ibm.com/wbiserver/security/auth/model#xacmlString";
    
    protected static XmlMapper getMapper() {
        return _mapper;
    }

    protected XmlObject convertToXmlObject(Object javaObj) {
        Arc jArc = (Arc) javaObj;
        ChangeOperation xArc = ChangeOperation.Factory.newInstance();
        // Subject and predicate are written from toString, and CUri.create parses them back in
        // convertToJavaObject.
        xArc.setSubjectURI(jArc.getSubject().toString());
        String predicateStr = jArc.getPredicate().toString();
        xArc.setPredicateURI(predicateStr);
        TypedLexicalValue object = jArc.getObject();
        xArc.setType(object.getType());
        // the value of this predicate is sent empty
        if(BAD_WPS_PREDICATE.equals(predicateStr)) {
        	xArc.setLexicalValue("");
        }
        else {
        	xArc.setLexicalValue(object.getLexicalForm());
        }
        xArc.setLanguage(object.getLanguage());
        return xArc;
    }

    protected Object convertToJavaObject(XmlObject xmlObj) {
        ChangeOperation xArc = (ChangeOperation) xmlObj;
        CUri subject = CUri.create(xArc.getSubjectURI());
        CUri predicate = CUri.create(xArc.getPredicateURI());
        String lexical = xArc.getLexicalValue();
        String xsdType = xArc.getType();
        String language = xArc.getLanguage();
        // A value should be either typed or language-tagged. When both are present, the error
        // message takes the whole XML element as its argument, and TypedLexicalValue.create still
        // receives all three parts.
        if(!empty(xsdType) && !empty(language)) {
        	MLMessage mlMsg = TLNS.getMLMessage("service.replication.typed-xs-plain");
        	mlMsg.addArgument(xmlObj);
        	logger.error(mlMsg);
        }
        TypedLexicalValue object =
            TypedLexicalValue.create(xsdType, lexical, language);
        return Arc.create(subject, predicate, object);
    }

	/**
	 * Null and the zero-length string both count as empty.
	 */
	private boolean empty(String value) {
		return (null == value) || (0 == value.length());
	}
}
