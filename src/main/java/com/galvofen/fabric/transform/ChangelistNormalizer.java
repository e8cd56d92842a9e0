package com.galvofen.fabric.transform;

import com.galvofen.wsf.changelist.schema.Add;
import com.galvofen.wsf.changelist.schema.ChangeList;
import com.galvofen.wsf.changelist.schema.Delete;
import com.galvofen.wsf.changelist.schema.Modify;
import com.galvofen.wsf.changelist.schema.Namespace;
import com.galvofen.wsf.changelist.schema.PredicateOperation;
import com.galvofen.wsf.changelist.schema.SubjectType;

import java.util.Arrays;
import java.util.Comparator;

/**
 * This class "normalizes" a change list by reordering the elements in a
 * canonical order. Note that any element that is an XmlObject implementation at
 * runtime is mutable. That means that if you give one of these a reference to a
 * change list, and you don't want to change said change list, you need to copy it
 * using ChangeList.Factory.newInstance, ChangeList.set(changelist),
 * ChangeListDocument.Factory.newInstance, ChangeListDocument.set(changeListDocument)
 * before giving it to this. 
 * 
 *
 */
public class ChangelistNormalizer {

    /**
     * Sorts in place, level by level: details, then namespaces, then subjects, then each subject's
     * adds, modifies and deletes. Each sorted array is written back so the document itself takes
     * the new order; the setter copies the elements into the document, so each level goes on with
     * the copies it reads back.
     */
    public void normalize(ChangeList changelist) {
        
        ChangeList.ChangeDetail[] details = sortChangeDetails(changelist);

        for (int i=0; i<details.length; i++) {

            Namespace[] namespaces = sortNamespaces(details[i]);

            for (int j=0; j<namespaces.length; j++) {

                SubjectType[] subjects = sortSubjects(namespaces[j]);

                for (int k=0; k<subjects.length; k++) {
                    sortAdds(subjects[k]);
                    sortModifys(subjects[k]);
                    sortDeletes(subjects[k]);
                    // touches are left unsorted
                }
            }
        }
        
    }

    private void sortDeletes(SubjectType subjectType) {
        Delete[] deletes = subjectType.getDeleteArray();
        // Arrays.sort on objects is stable. Operations with the same predicate URI keep their
        // document order.
        Arrays.sort(deletes, new PredicateOperationComparator());
        subjectType.setDeleteArray(deletes);
    }

    private void sortModifys(SubjectType subjectType) {
        Modify[] modifys = subjectType.getModifyArray();
        Arrays.sort(modifys, new PredicateOperationComparator());
        subjectType.setModifyArray(modifys);
    }

    private void sortAdds(SubjectType subjectType) {
        Add[] adds = subjectType.getAddArray();
        Arrays.sort(adds, new PredicateOperationComparator());
        subjectType.setAddArray(adds);
    }

    private SubjectType[] sortSubjects(Namespace namespace) {
        SubjectType[] subjects = namespace.getSubjectArray();
        Arrays.sort(subjects, new SubjectTypeComparator());
        namespace.setSubjectArray(subjects);
        return namespace.getSubjectArray();
    }

    private Namespace[] sortNamespaces(ChangeList.ChangeDetail changeDetail) {
        Namespace[] namespaces = changeDetail.getNamespaceArray();
        Arrays.sort(namespaces, new NamespaceComparator());
        changeDetail.setNamespaceArray(namespaces);
        return changeDetail.getNamespaceArray();
    }

    private ChangeList.ChangeDetail[] sortChangeDetails(ChangeList changelist) {
        ChangeList.ChangeDetail[] details = changelist.getChangeDetailArray();
        Arrays.sort(details, new ChangeDetailComparator());
        changelist.setChangeDetailArray(details);
        return changelist.getChangeDetailArray();
    }

    /**
     * Compare results are combined by precedence. Only the sign of each result is used.
     */
    private static abstract class BaseComparator implements Comparator {
        /**
         * @param compares comparison results in order of precedence
         * @return the first non-zero result, or 0 if all are zero
         */
        protected int firstNonZero(int[] compares) {
            for (int i=0; i<compares.length; i++) {
                if (compares[i] != 0)
                    return compares[i];
            }
            return 0;
        }

        protected int comparison(int i, int j) {
            return i - j;
        }

        protected int comparison(String one, String two) {
            return one.compareTo(two);
        }
    }

    /**
     * This comparison uses ChangeType, first class object URI, then first class
     * object type URI (somewhat redundant after URI). 
     */
    private static class ChangeDetailComparator extends BaseComparator {
        public int compare(Object aObj, Object bObj) {
            
            ChangeList.ChangeDetail a = (ChangeList.ChangeDetail) aObj;
            ChangeList.ChangeDetail b = (ChangeList.ChangeDetail) bObj;
            
            // Details are ordered by change type, then first-class object URI, then its type URI.
            // A tie on all three returns 0, and the stable sort keeps their document order.
            int[] compares = new int[3];
            
            compares[0] = comparison(a.getChangeType().intValue(), b.getChangeType().intValue());
            // Every detail must have a first-class object with a URI and a type URI. A null in
            // either throws NullPointerException from the compare.
            compares[1] = comparison(a.getFirstClassObject().getUri(), b.getFirstClassObject().getUri());
            compares[2] = comparison(a.getFirstClassObject().getTypeUri(), b.getFirstClassObject().getTypeUri());
            
            return firstNonZero(compares);
        }
    }

    /**
     * This comparison is really just on the namespace URI.
     */
    private static class NamespaceComparator extends BaseComparator {
        
        public int compare(Object aObj, Object bObj) {   
            Namespace a = (Namespace) aObj;
            Namespace b = (Namespace) bObj;
            // The namespace URI must be non-null. Namespaces with equal URIs stay in document
            // order.
            return a.getUri().compareTo(b.getUri());
        }
    }

    /**
     * This does the comparison based on local name.
     */
    private static class SubjectTypeComparator extends BaseComparator {
        public int compare(Object aObj, Object bObj)
        {
            SubjectType a = (SubjectType) aObj;
            SubjectType b = (SubjectType) bObj;
//            assume that localName is required and can't be null/empty
            return a.getLocalName().compareTo(b.getLocalName());
        }
    }

    /**
     * Comparison uses only the predicate uri, given that datatype, reference, string value, etc are not guaranteed.
     */
    private static class PredicateOperationComparator extends BaseComparator {
        public int compare(Object aObj, Object bObj) { 
            PredicateOperation a = (PredicateOperation) aObj;
            PredicateOperation b = (PredicateOperation) bObj;
//            assume that predicate.uri is required and can't be null/empty
            return a.getUri().compareTo(b.getUri());
        }
    }
}
