/*
 * Base for reporting helpers that attach one action to a parent report, created by the subclass's
 * create method on first need.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.ws.fabric.types.trace.ETBaseAction;
import com.ibm.ws.fabric.types.trace.ETReport;

public abstract class ReportingBase<T extends ETBaseAction> {

  private T _operation;

  private final ETReport _parent;

  ReportingBase(ETReport parent) {
    super();
    _parent = parent;
  }

  @Override
  public String toString() {
    return super.toString();
  }

  /**
   * Creates and attaches the action only once, so the parent never receives it twice; until this
   * runs, getOperation returns null.
   */
  protected void createLazily() {
    if (_operation == null) {
      _operation = create();
      _parent.addAction(_operation);
    }

  }

  protected abstract T create();

  public T getOperation() {
    return _operation;
  }

}
