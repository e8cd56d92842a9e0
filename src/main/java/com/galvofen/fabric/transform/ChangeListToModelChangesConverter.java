/*
 * Converts a parsed change-list document into a ModelChanges. It first copies the submission's
 * base catalog version, request id and submitter, plus the change list id. It then walks change
 * details, namespaces and subjects in document order, and for each subject appends one operation
 * per add, modify, delete and touch element. Each subject URI is formed from its namespace URI and
 * local name. Each value is built by asTypedLexicalValue, where a reference takes priority over
 * literal fields. The converter keeps no state between calls, so one instance can serve many
 * documents.
 */
package com.galvofen.fabric.transform;

import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.ModifyChange;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.wsf.changelist.schema.Add;
import com.galvofen.wsf.changelist.schema.ChangeList;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.changelist.schema.Delete;
import com.galvofen.wsf.changelist.schema.Modify;
import com.galvofen.wsf.changelist.schema.Namespace;
import com.galvofen.wsf.changelist.schema.PredicateOperation;
import com.galvofen.wsf.changelist.schema.SubjectType;
import com.galvofen.wsf.changelist.schema.Submission;
import com.galvofen.wsf.changelist.schema.Touch;
import com.galvofen.wsf.modelstore.changes.strategy.toplevel.TouchPropertyChange;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

public class ChangeListToModelChangesConverter {
    public ChangeListToModelChangesConverter() {
        super();
    }

    /**
     * The document is read without null checks, so it must carry a change list and a submission.
     * Only the basis version is set here; the end version of the returned ModelChanges is left to
     * whatever the ModelChanges default is.
     */
    public ModelChanges convertToModelChanges(ChangeListDocument cld) {
        final ChangeList cl = cld.getChangeList();
        
        final Submission submission = cl.getSubmission();
        
        final ModelChanges mc = new ModelChanges();
        
        mc.setBasisVersion(submission.getBaseCatalogVersion());
        mc.setSubmissionId(submission.getRequestId());
        mc.setSubmitter(submission.getSubmitter());
        mc.setChangeListId(cl.getId());
        
        final ChangeList.ChangeDetail[] details = cl.getChangeDetailArray();
        
        // Details are processed in array order, so the operation order in the result follows the
        // document's element order; running ChangelistNormalizer first makes that order canonical.
        for(int i=0;i<details.length;i++) {
            addChanges(details[i], mc);
        }
        
        return mc;
    }

    private void addChanges(ChangeList.ChangeDetail detail, ModelChanges mc) {
        final Namespace[] namespaces = detail.getNamespaceArray();
        for(int i=0;i<namespaces.length;i++) {
            final Namespace ns = namespaces[i];
            final String namespaceURI = ns.getUri();
            final SubjectType[] subjects = ns.getSubjectArray();
            
            for(int j=0;j<subjects.length;j++) {
                final SubjectType s = subjects[j];
                // The subject URI is computed once per subject element and shared by every
                // operation built for it.
                final URI subjectURI = URIs.toAbsoluteURI(namespaceURI, s.getLocalName());
                
                // Within one subject the operations are appended as all adds, then modifies, then
                // deletes, then touches, whatever their interleaving in the XML.
                addAddChanges(subjectURI, s.getAddArray(), mc);
                addModifyChanges(subjectURI, s.getModifyArray(), mc);
                addDeleteChanges(subjectURI, s.getDeleteArray(), mc);
                addTouchChanges(subjectURI, s.getTouchArray(), mc);
            }
        }
    }

    private void addAddChanges(final URI subjectUri, final Add[] addChanges, final ModelChanges mc) {
        for(int i=0;i<addChanges.length;i++) {
            mc.addOperation(createAddChange(subjectUri, addChanges[i]));
        }
    }

    private void addDeleteChanges(final URI subjectUri, final Delete[] deleteChanges, final ModelChanges mc) {
        for(int i=0;i<deleteChanges.length;i++) {
            mc.addOperation(createDeleteChange(subjectUri, deleteChanges[i]));
        }
    }

    private void addModifyChanges(final URI subjectUri, final Modify[] modifyChanges, final ModelChanges mc) {
        for(int i=0;i<modifyChanges.length;i++) {
            mc.addOperation(createModifyChange(subjectUri, modifyChanges[i]));
        }
    }

    private void addTouchChanges(final URI subjectUri, final Touch[] touchChanges, final ModelChanges mc) {
        for(int i=0;i<touchChanges.length;i++) {
            mc.addOperation(createTouchChange(subjectUri, touchChanges[i]));
        }
    }

    /**
     * Builds a ModifyChange with the same subject, property and value as the other kinds; only the
     * operation class differs.
     */
    private ModifyChange createModifyChange(final URI subjectURI, final Modify modify) {
        final ModifyChange modChange = new ModifyChange();
        
        modChange.setSubject(subjectURI);
        modChange.setProperty(URIs.create(modify.getUri()));
        modChange.setValue(asTypedLexicalValue(modify));

        return modChange;
    }

    /**
     * A Delete element maps to a RemoveChange that carries the value, so a removal names a
     * specific value of the property rather than the whole property.
     */
    private RemoveChange createDeleteChange(final URI subjectURI, final Delete delete) {
        final RemoveChange remChange = new RemoveChange();

        remChange.setSubject(subjectURI);
        remChange.setProperty(URIs.create(delete.getUri()));
        remChange.setValue(asTypedLexicalValue(delete));
        
        return remChange;
    }

    private AddChange createAddChange(final URI subjectURI, final Add add) {
        final AddChange addChange = new AddChange();
        
        addChange.setSubject(subjectURI);
        addChange.setProperty(URIs.create(add.getUri()));
        addChange.setValue(asTypedLexicalValue(add));
        
        return addChange;
    }

    /**
     * A touch has no value, only the subject and the property URI.
     */
    private TouchPropertyChange createTouchChange(final URI subjectUri, final Touch touch) {
        return new TouchPropertyChange(subjectUri, URIs.create(touch.getUri()));
    }
    
    /**
     * Shared by add, modify and delete because all three are PredicateOperations. When a reference
     * is present, datatype, language and string value are ignored and the result is a URI value.
     */
    private TypedLexicalValue asTypedLexicalValue(final PredicateOperation xmlOp) {
        TypedLexicalValue asTlv;
        if (xmlOp.getReference() != null) {
          asTlv = TypedLexicalValue.forUri(CUri.create(xmlOp.getReference()));
        } else {
            // After Utils.nullIfEmpty, the null checks below decide the literal kind. With
            // datatype absent and language absent, the language becomes the empty string. With a
            // datatype present, the language stays null.
            String dataType = Utils.nullIfEmpty(xmlOp.getDatatype());
            String language = Utils.nullIfEmpty(xmlOp.getLang());
                    
            if (null == dataType && null == language) {
                // this is a plain literal, so set language to the empty string
                language = "";
            }
              
            asTlv = TypedLexicalValue.create(dataType, xmlOp.getStringValue(), language);
        }
            
        return asTlv;
    }
}
