/*
 * Chooses and runs one session-management action for each SCA message passing through, leaving the
 * session storage itself to the abstract hooks a subclass supplies. processMessage traces the
 * header and body, passes the message through unchanged outside a managed container or for
 * interaction types 10 and 11, and otherwise asks getSessionOperation for an operation object.
 * That choice depends on whether the interaction is a result, whether a session is already known,
 * whether the message carries session data, whether the target is an SCA component, and a set of
 * split-session tests. The chosen operation calls the matching hooks (createSession, splitSession,
 * restoreSessionContext, restoreUserData) and returns either the original message or whatever
 * splitSession returns.
 */
package com.ibm.ws.fabric.da.sca.session;

import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.message.InternalMsg;
import com.ibm.ws.fabric.da.sca.util.LoggingSupport;
import com.ibm.ws.fabric.da.sca.util.SdoUtil;
import com.ibm.wsspi.sca.container.Container;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionType;
import com.ibm.wsspi.sca.message.BodyElement;
import com.ibm.wsspi.sca.message.HeaderElement;
import com.ibm.wsspi.sca.message.Message;
import com.ibm.wsspi.sca.scdl.OperationType;

import commonj.sdo.DataObject;
import commonj.sdo.Sequence;
import commonj.sdo.Type;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public abstract class BaseSessionHandler extends LoggingSupport {

  protected abstract boolean sessionIsKnown();

  protected abstract SessionData createSession(final Message jServiceMessage);

  protected abstract Message splitSession(final Message msg);

  protected abstract void restoreSessionContext(final SessionData sessionData);

  protected abstract void restoreUserData(final SessionData sessionData);

  protected abstract SessionData getSessionContext();

  protected abstract SessionData getSessionContextFromMessage(final Message msg);

  @SuppressWarnings("unchecked")
  private void printSequence(String name, final Sequence seq) {
    // Only called when shouldTrace is true, so the per-element loop costs nothing otherwise.
    String msg = name + " -- size = " + seq.size();
    trace(msg);
    for( int i = 0; i < seq.size(); i++ ) {
      trace("property[" + i + "] = " + seq.getProperty(i));
      trace("value[" + i + "] = " + seq.getValue(i));
    }
  }

  @SuppressWarnings("unchecked")
  private void printMap(String name, final Map map) {
    // A null header map is traced as null instead of failing.
    if( map == null ) {
      trace(name + " -- null");
      return;
    }
    trace(name + " -- size = " + map.size());
    
    for( Iterator i = map.keySet().iterator(); i.hasNext(); ) {
      Object k = i.next();
      Object v = map.get(k);
      // Only entries whose value is a DataObject are dumped, as a full tree; other entries are
      // skipped silently.
      if( v instanceof DataObject ) {
        trace(k.toString() + " (" + k.getClass().getName() + ")");
        trace(SdoUtil.traverseDataObjectTree((DataObject) v, true));
      }
    }
    
  }

  /**
   * The returned message is what callers should pass on, since a split operation may return a
   * different message from splitSession.
   */
  public Message processMessage(final Message message) {

    final String methodName = "processMessage";

    // The header element is fetched only for tracing; nothing below reads it.
    HeaderElement headerElement = message.getHeaderElement();
    if( shouldTrace() ) {
      printSequence("headerElement", headerElement.getAny());
      printMap("headers", message.getHeaders());
    }

    BodyElement bodyElement = message.getBodyElement();
    if( shouldTrace() ) {
      printSequence("body", bodyElement.getAny());
    }

    // Outside a managed container no session work is done at all; a warning is logged and the
    // input message is returned untouched.
    if( !Container.INSTANCE.isManaged() ) {
      if( shouldLog(Level.WARNING) ) getLogger().log(Level.WARNING, DaScaMessages.getString("SESSION_NOT_SUPPORTED_J2SE"));
      return message;
    }
    final InternalMsg imsg = new InternalMsg(message);

    if( shouldLog(Level.FINER) ) logJServiceMessageInfo(imsg);

    InteractionHeader interactionHeader = imsg.getInteractionHeader();

    // Locate service call should be ignored.
    if( this.isLocateServiceCall(interactionHeader) ) {
      if( shouldLog(Level.FINEST) ) getLogger().logp(Level.FINEST, getClassName(), methodName, "It is a locate service call " + message);
      return message;
    }

    SessionManagementOperation op = getSessionOperation(message, interactionHeader);
    return op.logAndHandle(message);
  }

  /**
   * A null result from createSession is allowed; it only suppresses the FINE trace, and the
   * session data is not returned to the caller.
   */
  private void startSession(final Message message) {
    final String methodName = "startSession";

    if( shouldLog(Level.FINER) ) getLogger().entering(getClassName(), methodName, message);

    final SessionData sessionData = createSession(message);

    if( null != sessionData ) {
      if( shouldLog(Level.FINE) ) getLogger().logp(Level.FINE, getClassName(), methodName, "StartSessionTracing", sessionData);
    }
    if( shouldLog(Level.FINER) ) getLogger().exiting(this.getClass().getName(), methodName);
  }

  private boolean isLocateServiceCall(final InteractionHeader interactionHeader) {

    InteractionType interactionType = interactionHeader.getInteractionType();

    // Only the numeric values 10 and 11 are matched; every other value yields false.
    switch( interactionType.getValue() ) {
    case 10:
    case 11:
      return true;
    }

    return false;
  }

  private SessionManagementOperation getSessionOperation(final Message message, final InteractionHeader interactionHeader) {

    final String methodName = "getSessionOperation";
    if( shouldLog(Level.FINER) ) getLogger().entering(getClassName(), methodName, interactionHeader);
    try {
      // Result interactions and all others use separate decision tables, so a result message can
      // never start a session.
      return interactionHeader.getInteractionType().isResultInteractionType()
        ? opForResultInteraction(message, interactionHeader)
        : opForNonResultInteraction(message, interactionHeader);
    }
    finally {
      if( shouldLog(Level.FINER) ) getLogger().exiting(getClassName(), methodName);
    }

  }

  /**
   * Decision order: a known session only matters for split-session messages to SCA targets; an
   * unknown session is restored from the message if it carries data, else started, and split as
   * well when the target is SCA and the split tests pass. Example: an async call to an SCA
   * component with no current session and no data in the message yields
   * StartSplitSessionOperation.
   */
  private SessionManagementOperation opForNonResultInteraction(final Message message, final InteractionHeader interactionHeader) {
    if( sessionIsKnown() ) {
      if( isTargetSCA(interactionHeader) ) {
        return isSplitSessionMessage(interactionHeader)
          ? new SplitSessionOperation()
          : new DoNothingOperation();
      }
      return new DoNothingOperation();
    }
    // Only consulted when no session is known, so data carried in the message never overrides a
    // session that already exists.
    final SessionData ctxInMessage = getSessionContextFromMessage(message);
    if( null != ctxInMessage ) {
      return new RestoreSessionOperation(ctxInMessage);
    }
    if( isTargetSCA(interactionHeader) ) {
      return isSplitSessionMessage(interactionHeader)
        ? new StartSplitSessionOperation()
        : new StartSessionOperation();
    }
    // Non-SCA targets always start a plain session and are never split.
    return new StartSessionOperation();
  }

  /**
   * Both conditions are required: a known session and session data in the message; otherwise the
   * result passes through untouched. The split test is checked first, so a message matching both
   * tests is split rather than having its user data restored.
   */
  private SessionManagementOperation opForResultInteraction(final Message message, final InteractionHeader interactionHeader) {
    if( sessionIsKnown() ) {
      final SessionData ctxInMessage = getSessionContextFromMessage(message);
      if( null != ctxInMessage ) {
        if( isSplitSessionMessage(interactionHeader) ) return new SplitSessionOperation();
        if( isRestoreResultMessage(interactionHeader) ) return new RestoreUserDataOperation(ctxInMessage);
      }
    }
    return new DoNothingOperation();
  }

  /**
   * Returns true on the first of four tests that matches, in this order: async call, web service
   * import sync invocation, deferred response result, web service export sync result.
   */
  private boolean isSplitSessionMessage(final InteractionHeader interactionHeader) {
    final String methodName = "isSplitSessionMessage";

    if( shouldLog(Level.FINER) ) getLogger().entering(getClassName(), methodName, interactionHeader);

    InteractionType interactionType = interactionHeader.getInteractionType();
    String interactionTypeName = interactionType.getName();
    interactionType.getValue();

    if( InternalMsg.isAsyncCall(interactionHeader) ) // if it is a async call
    {
      if( shouldLog(Level.FINEST) ) getLogger().logp(Level.FINEST, getClassName(), methodName, "It is a async message." + interactionTypeName);
      return true;
    }

    if( isWebServiceImportSyncInvocation(interactionHeader) ) {
      if( shouldLog(Level.FINEST) ) getLogger().logp(Level.FINEST, getClassName(), methodName, "It is a sync invocation for SCAWebServiceImportBinding." + interactionTypeName);
      return true;
    }

    if( isDeferResponseInvokeResult(interactionHeader) ) {
      if( shouldLog(Level.FINEST) ) getLogger().logp(Level.FINEST, this.getClass().getName(), methodName, "It is a defer response result message." + interactionTypeName);
      return true;
    }

    if( isWebServiceExportSyncResult(interactionHeader) ) {
      if( shouldLog(Level.FINEST) ) getLogger().logp(Level.FINEST, getClassName(), methodName, "It is a sync result message for SCAWebServiceExportBinding." + interactionTypeName);
      return true;
    }

    if( shouldLog(Level.FINER) ) getLogger().exiting(getClassName(), methodName);
    return false;
  }

  /**
   * Returns true if the target of the message is a SCA component.
   */
  private boolean isTargetSCA(final InteractionHeader interactionHeader) {
    final String methodName = "isTargetSCA";

    // Defaults to true so the exiting trace in the finally block still has a value if the lookup
    // throws.
    boolean result = true;

    if( shouldLog(Level.FINER) ) getLogger().entering(getClassName(), methodName, interactionHeader);
    try {
      result = InternalMsg.isTargetScaComponent(interactionHeader);
      return result;
    }
    finally {
      if( shouldLog(Level.FINER) ) getLogger().exiting(getClassName(), methodName, result);
    }
  }

  private boolean isRestoreResultMessage(final InteractionHeader interactionHeader) {
    final String methodName = "isRestoreResultMessage";

    if( shouldLog(Level.FINER) ) getLogger().entering(getClassName(), methodName, interactionHeader);

    InteractionType interactionType = interactionHeader.getInteractionType();
    String interactionTypeName = interactionType.getName();

    // Non-result interactions never count as restore-result messages, whatever their target.
    if( interactionType.isResultInteractionType() ) {
      if( isWebServiceImportSyncResult(interactionHeader) ) {
        if( shouldLog(Level.FINEST) ) getLogger().logp(Level.FINEST, getClassName(), methodName, "It is a sync result message for SCAWebServiceImportBinding." + interactionTypeName);
        return true;
      }
      // Interaction type value 8 is accepted here without any check of target or source.
      if( ( interactionType.getValue() == 8 ) ) {
        if( shouldLog(Level.FINEST) ) getLogger().logp(Level.FINEST, getClassName(), methodName, "It is a defer response result message." + interactionTypeName);
        return true;
      }
    }
    if( shouldLog(Level.FINER) ) getLogger().exiting(getClassName(), methodName);
    return false;
  }

  @SuppressWarnings("unchecked")
  protected boolean isWebServiceImportSyncInvocation(final InteractionHeader interactionHeader) {
    final String methodName = "isWebServiceImportSyncInvocation";

    if( shouldLog(Level.FINER) ) getLogger().entering(getClassName(), methodName, interactionHeader);
    try {
      // Both conditions must hold: the interaction must be an invoke and the target a web service
      // import.
      if( !InternalMsg.isInteractionTypeInvoke(interactionHeader) ) return false;
      // requires further checking.
      return InternalMsg.isTargetWebServiceImport(interactionHeader);
    }
    finally {
      if( shouldLog(Level.FINER) ) getLogger().exiting(getClassName(), methodName);
    }
  }

  protected boolean isWebServiceImportSyncResult(final InteractionHeader interactionHeader) {
    final String methodName = "isWebServiceImportSyncResult";

    if( shouldLog(Level.FINER) ) getLogger().entering(getClassName(), methodName, interactionHeader);
    try {
      // Same target test as the sync invocation check, but for the invoke-result interaction type.
      if( !InternalMsg.isInteractionTypeInvokeResult(interactionHeader) ) return false;
      // requires further checking.
      return InternalMsg.isTargetWebServiceImport(interactionHeader);
    }
    finally {
      if( shouldLog(Level.FINER) ) getLogger().exiting(getClassName(), methodName);
    }
  }

  protected boolean isWebServiceExportSyncResult(final InteractionHeader interactionHeader) {
    final String methodName = "isWebServiceExportSyncResult";

    if( shouldLog(Level.FINER) ) getLogger().entering(getClassName(), methodName, interactionHeader);
    try {
      // Unlike the import checks, this tests the source of the message rather than its target.
      if( !InternalMsg.isInteractionTypeInvokeResult(interactionHeader) ) return false;
      // requires further checking.
      return InternalMsg.isSourceWebServiceExport(interactionHeader);
    }
    finally {
      if( shouldLog(Level.FINER) ) getLogger().exiting(getClassName(), methodName);
    }
  }

  /**
   * @param interactionHeader
   *          this is the interaction header
   * @return true if it is a defer response message
   */
  @SuppressWarnings("unchecked")
  protected boolean isDeferResponseInvokeResult(final InteractionHeader interactionHeader) {
    final String methodName = "isDeferResponseInvokeResult";

    if( shouldLog(Level.FINER) ) getLogger().entering(getClassName(), methodName, interactionHeader);

    InteractionType interactionType = interactionHeader.getInteractionType();

    OperationType operationType = interactionHeader.getOperationType();

    // Without an operation type the answer is always false.
    if( operationType != null ) {
      List exceptionTypes = operationType.getExceptionTypes();
      Type outputType = operationType.getOutputType();

      // All three must hold: interaction type value 6, a non-null output type, and an exception
      // type list that is null or empty.
      if( ( interactionType.getValue() == 6 ) &&
        ( outputType != null ) &&
        ( ( exceptionTypes == null ) || ( exceptionTypes.isEmpty() ) ) ) {
        return true;
      }
    }
    if( shouldLog(Level.FINER) ) getLogger().exiting(getClassName(), methodName);
    return false;
  }

  private void logJServiceMessageInfo(final InternalMsg msg) {
    // Reuses the name processMessage so these records appear under the public entry point that
    // calls this method.
    final String methodName = "processMessage";
    final InteractionHeader interactionHeader = msg.getInteractionHeader();
    final InteractionType interactionType = interactionHeader.getInteractionType();
    final String operationName = msg.getOperationName();

    if( shouldLog(Level.FINER) ) getLogger().logp(Level.FINER, getClassName(), methodName, "JServiceMessageTracing", new Object[] { interactionType, operationName, msg.getHeaders(), msg.getBody() });
  }

  /**
   * Each operation is built for a single message and logs its concrete class at FINEST before
   * delegating to handle, so traces show which branch was chosen.
   */
  private abstract class SessionManagementOperation {

    /**
     * Log records from every operation are attributed to processMessage, the method that triggers
     * them.
     */
    protected final String methodName = "processMessage";

    final Message logAndHandle(final Message msg) {
      if( shouldLog(Level.FINEST) ) getLogger().logp(Level.FINEST, getClassName(), methodName, this.getClass().getName());
      return handle(msg);
    }

    abstract Message handle(final Message msg);
  }

  private class StartSessionOperation extends SessionManagementOperation {

    Message handle(final Message msg) {
      // The original message is always returned; starting a session does not alter it.
      startSession(msg);
      return msg;
    }
  }

  private class SplitSessionOperation extends SessionManagementOperation {

    Message handle(final Message msg) {
      // Returns whatever splitSession produces, which may differ from the input message.
      return splitSession(msg);
    }
  }

  private class StartSplitSessionOperation extends SessionManagementOperation {

    Message handle(final Message msg) {
      // The session is created before splitting, so splitSession sees the newly created session.
      startSession(msg);
      return splitSession(msg);
    }
  }

  private class RestoreSessionOperation extends SessionManagementOperation {

    /**
     * Session data read from the message when the operation was chosen, kept so handle does not
     * read the message again.
     */
    private final SessionData _data;

    RestoreSessionOperation(final SessionData data) {
      _data = data;
    }

    Message handle(final Message msg) {
      restoreSessionContext(_data);
      return msg;
    }
  }

  private class RestoreUserDataOperation extends SessionManagementOperation {

    /**
     * Session data captured from the message during the result-interaction decision; handle passes
     * it to restoreUserData.
     */
    private final SessionData _data;

    RestoreUserDataOperation(final SessionData data) {
      _data = data;
    }

    Message handle(final Message msg) {
      restoreUserData(_data);
      return msg;
    }
  }

  private class DoNothingOperation extends SessionManagementOperation {

    /**
     * Chosen whenever no branch applies; the message passes through with no hook called.
     */
    Message handle(final Message msg) {
      return msg;
    }
  }
}
