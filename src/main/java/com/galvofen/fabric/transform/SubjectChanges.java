/*
 * Collects the change operations made to one subject URI, in the order they are added, and derives
 * that subject's namespace and fragment from the URI through the URIs helpers.
 */
package com.galvofen.fabric.transform;

import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.wsf.support.uri.URIs;

import java.util.ArrayList;
import java.util.List;

final class SubjectChanges {

	private final String _subjectUri;
	/**
	 * getChangeOperations hands out this same list rather than a copy, so callers see later
	 * additions and can change its contents.
	 */
	private final List _operations;
	
	public SubjectChanges(final String subjectUri) {
		_subjectUri = subjectUri;
		_operations = new ArrayList();
	}
	
	public String getSubjectUri() {
		return _subjectUri;
	}

	public String getSubjectNamespace() {
		return URIs.getNamespace(URIs.create(getSubjectUri())).toString();
	}

	public String getSubjectFragment() {
		return URIs.toUriFragment(getSubjectUri());
	}

	public List getChangeOperations() {
		return _operations;
	}
	
	public void addChangeOperation(final ChangeOperation operation) {
		_operations.add(operation);
	}
}
