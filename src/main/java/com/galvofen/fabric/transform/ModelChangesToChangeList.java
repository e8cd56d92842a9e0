/*
 * Builds a ChangeList document describing the store's changes between two versions. The
 * constructor loads the ModelChanges from the source and classifies its subjects with
 * MetaModelChanges. transform sets the descriptions and submission. It then groups every operation
 * under its top-level object in a ChangeRegistry, and writes one change detail per top-level
 * object, each holding namespaces, subjects and add, modify and delete entries. A subject's top
 * level is found from its properties, read at the version MetaModelChanges picks for it, and from
 * class metadata taken at the end version. Operations whose top level cannot be resolved are
 * logged and left out.
 */
package com.galvofen.fabric.transform;

import com.ibm.websphere.repository.base.BaseOntology;
import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.ModifyChange;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.support.trackingmap.MultiValueMap;
import com.galvofen.wsf.changelist.schema.ChangeList;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.changelist.schema.Namespace;
import com.galvofen.wsf.changelist.schema.PredicateOperation;
import com.galvofen.wsf.changelist.schema.SubjectType;
import com.galvofen.wsf.changelist.schema.Submission;
import com.galvofen.wsf.changelist.schema.TopLevelObjectType;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.modelstore.ModelAccess;

import java.net.URI;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

/**
 * Utility class to convert ModelChanges into a ChangeList suited to display to a client or otherwise save into the catalog
 *
 */
public final class ModelChangesToChangeList {

    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();
    private final Log logger = CatalogServiceGlobalization.getLog(getClass());

    private final ModelAccess _source;
    private final ModelChanges _changes;
    private final MetaModelChanges _metachanges;

    /**
     * Convenience entry point that wraps one transform result in a new ChangeListDocument.
     */
    public static ChangeListDocument listChanges(long begin, long end, ModelAccess source) {
        ChangeListDocument doc = ChangeListDocument.Factory.newInstance();
        ModelChangesToChangeList transformer = new ModelChangesToChangeList(begin, end, source);
        doc.setChangeList(transformer.transform());
        return doc;
    }
    
    public ModelChangesToChangeList(long begin, long end, ModelAccess source) {
        // The changes are fetched eagerly here, so begin and end are applied once; later calls
        // work from this snapshot.
        this(source, source.listChanges(begin, end));
    }

    private ModelChangesToChangeList(ModelAccess source, ModelChanges changes) {
        _source = source;
        _changes = changes;
        _metachanges = new MetaModelChanges(changes);
    }

    /**
     * Each call builds a fresh ChangeList and rereads the store while grouping, so two calls give
     * separate documents.
     */
    public ChangeList transform() {
        final ChangeList changeList = ChangeList.Factory.newInstance();
        changeList.setShortDescription(buildShortDescription());
        changeList.setLongDescription(buildLongDescription());
   
        changeList.setSubmission(buildSubmission());
        
        final ChangeRegistry intermediate = buildIntermediate();
        
        contributeIntermediate(intermediate, changeList);

        return changeList;
    }

    private String buildShortDescription() {
        final MLMessage mlMsg = TLNS.getMLMessage("service.transform.model-short-description");
        // The arguments come from the loaded ModelChanges' basis and end versions, not directly
        // from the begin and end parameters.
        mlMsg.addArgument(_changes.getBasisVersion());
        mlMsg.addArgument(_changes.getEndVersion());
        return mlMsg.toString();
    }

    private String buildLongDescription() {
        // The long description is the same text as the short one.
        return buildShortDescription();
    }

    private Submission buildSubmission() {
        final Submission submission = Submission.Factory.newInstance();
        // No request id is set. The submitter is this class's name and the date is the time of the
        // call.
        submission.setRequestId(null);
        submission.setSubmitter(this.getClass().getName());
        submission.setSubmissionDate(Calendar.getInstance());
        submission.setBaseCatalogVersion(_changes.getBasisVersion());
        return submission;
    }

    /**
     * Place each top-level object under which changes appear into a 
     * container, in order to aggregate namespaces together. 
     */
    private ChangeRegistry buildIntermediate() {
        final ChangeRegistry intermediate = new ChangeRegistry();

        // An operation whose subject resolves to no top-level object is warned about and skipped,
        // so the resulting list can hold fewer operations than the ModelChanges.
        for (Iterator i = _changes.getOperations().iterator(); i.hasNext(); ) {
            final ChangeOperation operation = (ChangeOperation) i.next();
            final URI subject = operation.getSubject();
            final URI topLevel = topLevelForSubject(subject);
            if (null == topLevel) {
                MLMessage mlMsg = TLNS.getMLMessage("service.transform.null-top-level-reference-error");
                mlMsg.addArgument(operation);
                logger.warn(mlMsg);
                continue;
            }
            
            // The registry returns the existing entry for a top-level URI. All operations under
            // one top-level object therefore share a TopLevelChange, whose change type and type
            // URI are fixed at first registration.
            final TopLevelChange topLevelChange = registerTopLevel(intermediate, topLevel);
            topLevelChange.addOperation(operation);
        }
        return intermediate;
    }

    /**
     * Place each intermediate top-level data structure into its own
     * change detail in the change list. 
     */
    private void contributeIntermediate(final ChangeRegistry intermediate, final ChangeList changeList) {
        // Detail order follows the registry's HashMap iteration and is not stable across runs;
        // ChangelistNormalizer can put it into canonical order.
        for (Iterator i = intermediate.getChanges().iterator(); i.hasNext();) {
            final TopLevelChange change = (TopLevelChange) i.next();
            
            contributeTopLevelChange(change, changeList);
        }
    }

    /**
     * Contribute the information from one top-level change set into
     * the change list, by duplicating relevant data  
     */
    private void contributeTopLevelChange(final TopLevelChange change,
        final ChangeList changeList)
    {
        // Each detail records the top-level object's change type, type URI and instance URI before
        // its namespaces are added.
        final ChangeList.ChangeDetail detail = changeList.addNewChangeDetail();
        detail.setChangeType(change.getChangeType());
        
        final TopLevelObjectType firstClassObj = detail.addNewFirstClassObject();
        firstClassObj.setTypeUri(change.getTypeUri());
        firstClassObj.setUri(change.getInstUri());
        
        // One Namespace element is written per ChangesBySubject, and inside it one SubjectType per
        // subject, named by its subject fragment.
        for (Iterator i = change.getAllChangesBySubject().iterator(); i.hasNext();) {
            final ChangesBySubject bySubject = (ChangesBySubject) i.next();
            
            final Namespace namespace = detail.addNewNamespace();
            namespace.setUri(bySubject.getNamespace());
            contributeChangesBySubject(bySubject, namespace);
        }
    }

    private void contributeChangesBySubject(final ChangesBySubject bySubject,
        final Namespace namespace)
    {
        for (Iterator i = bySubject.getAllSubjectChanges().iterator(); i.hasNext();) {
            final SubjectChanges changes = (SubjectChanges) i.next();
            
            final SubjectType subject = namespace.addNewSubject();
            subject.setLocalName(changes.getSubjectFragment());
            contributeSubjectChanges(changes, subject);
        }
    }

    private void contributeSubjectChanges(final SubjectChanges changes,
        final SubjectType subject)
    {
        // Only add, modify and remove operations are written. Any other ChangeOperation subtype
        // matches none of the branches and is dropped.
        for (Iterator i = changes.getChangeOperations().iterator(); i.hasNext();) {
            ChangeOperation change = (ChangeOperation) i.next();
            
            if (change instanceof AddChange) {
                contributeAddChange((AddChange) change, subject);
                
            } else if (change instanceof ModifyChange) {
                contributeModifyChange((ModifyChange) change, subject);
                
            } else if (change instanceof RemoveChange) {
                contributeRemoveChange((RemoveChange) change, subject);
            }
        }
    }

    private void contributeAddChange(final AddChange change,
        final SubjectType subject)
    {
        // These three helpers mirror ChangeListToModelChangesConverter. AddChange maps to add,
        // ModifyChange to modify and RemoveChange to delete, which makes the two formats
        // round-trip.
        contributeChangeValues(change, subject.addNewAdd());
    }

    private void contributeModifyChange(final ModifyChange change,
        final SubjectType subject)
    {
        contributeChangeValues(change, subject.addNewModify());
    }

    private void contributeRemoveChange(final RemoveChange change,
        final SubjectType subject)
    {
        contributeChangeValues(change, subject.addNewDelete());
    }

    /**
     * Contribute the data from a model change operation into a predicate operation. 
     */
    private void contributeChangeValues(
        final ChangeOperation change,
        final PredicateOperation predicateOp)
    {
        // Only the literal fields are written here; no reference is set, so URI-valued operations
        // are written through their lexical form.
        predicateOp.setUri(change.getProperty().toString());
        
        String dataType = Utils.nullIfEmpty(change.getValue().getType());
        String language = Utils.nullIfEmpty(change.getValue().getLanguage());
        // This uses the same rule as asTypedLexicalValue, so a plain literal read back gets an
        // empty language again. A typed literal keeps a null language and has setLang(null)
        // applied.
        if (null == dataType && null == language) {
            // this is a plain literal, so set language to the empty string
            language = "";
        }

        predicateOp.setDatatype(dataType);
        predicateOp.setStringValue(change.getValue().getLexicalForm());
        predicateOp.setLang(language);
    }

    /**
     * The change type is decided by the top-level URI's own classification in MetaModelChanges,
     * not by the subject that triggered registration.
     */
    private TopLevelChange registerTopLevel(ChangeRegistry intermediate, URI topLevelUri) {
        return intermediate.registerTopLevelChange(
            _metachanges.changeTypeForSubject(topLevelUri.toString()),
            typeForSubject(topLevelUri).toString(),
            topLevelUri.toString());
    }

    /**
     * The TYPE_OF property is read from the subject's properties at the version that
     * MetaModelChanges picks for it.
     */
    private URI typeForSubject(URI subjectUri) {
        return (URI) propsForSubject(subjectUri).get(PredicateConstants.TYPE_OF);
    }

    /**
     * A subject whose own type is top-level is its own top level. Otherwise its
     * TOP_LEVEL_PARENT_URI property is used, and buildIntermediate skips the operation when that
     * property is missing.
     */
    private URI topLevelForSubject(URI subjectUri) {
        if (isTopLevelType(typeForSubject(subjectUri))) {
            return subjectUri;
        }
        return (URI) propsForSubject(subjectUri).get(BaseOntology.Properties.TOP_LEVEL_PARENT_URI);
    }

    /**
     * A type counts as top-level when any class in its getAllSuperClasses set is explicitly
     * marked, checked by hasTopLevelType.
     */
    private boolean isTopLevelType(URI typeUri) {
        ClassInfo classInfo = metadata().getClassInfo(typeUri);
        Set supers = classInfo.getAllSuperClasses();
        return hasTopLevelType(supers);
    }

    private boolean hasTopLevelType(final Set supers) {
        for (Iterator i = supers.iterator(); i.hasNext(); ) {
            if (isExplicitTopLevelType((ClassInfo) i.next())) {
                return true;
            }
        }
        return false;
    }

    private boolean isExplicitTopLevelType(ClassInfo info) {
        Boolean topLevel =
            (Boolean) info.getAnnotation(CoreOntology.Annotations.TOPLEVEL_URI, Boolean.class);
        // A class without the top-level annotation is treated as not top-level.
        return null == topLevel ? false : topLevel.booleanValue();
    }

    private MultiValueMap propsForSubject(URI subjectUri) {
        // An added subject is read at the end version and every other subject at the basis
        // version, so deleted subjects still have their properties.
        long version = _metachanges.versionForSubject(subjectUri.toString());
        return _source.getAllProperties(version, subjectUri);
    }

    private MetadataRegistry metadata() {
        // Metadata always comes from the end version, so class definitions added by these changes
        // are visible.
        return _source.getMetadataRegistry(_metachanges.getEndVersion());
    }
}
