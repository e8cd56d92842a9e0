package com.galvofen.wsf.modelstore.adapter;

import com.ibm.tyto.governance.conflicts.GovernanceConflictException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The implementation supporting an {@link AdapterObjectAdmin}. Invocations of methods on this
 * class are delegated to a target {@link AdapterObjectAdmin}, wrapped in a working session
 * that is committed on success and rolled back on failure.
 * 
 * <p>Governance conflicts raised on commit are recorded through {@link GovernanceConflictUtil}.</p>
 */
public class AdapterObjectAdminProxyHandler implements InvocationHandler {
	private static final Log LOG = LogFactory.getLog(AdapterObjectAdminProxyHandler.class);
	
	private AdapterObjectAdmin _target;
    private AdapterObjectTemplate _template;
	
	public AdapterObjectAdminProxyHandler(AdapterObjectSessionProfile profile, AdapterObjectAdmin target) {
		_target = target;
        _template = AdapterObjectTemplate.getTemplate(profile);
        // Injects the template only into support-based targets. setTemplate throws if a template
        // is already set, so such a target cannot serve two handlers.
        if (_target instanceof AdapterObjectAdminSupport) {
            ((AdapterObjectAdminSupport)_target).setTemplate(_template);
        }
	}
		
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object result;
        
        // only the method which actually starts the session should close it
        boolean isSessionCreator = _template.startWorkingSessionIfNeeded(this);
        if (isSessionCreator && LOG.isDebugEnabled()) {
            LOG.debug("Declaring transaction boundary for " + method.getName());
        }
		
		try {
			result = method.invoke(_target, args);
			if (isSessionCreator) {
                try {
                    _template.internalCommit();
                    // Clears a conflict left by an earlier commit, so a successful commit is not
                    // reported as conflicted.
                    GovernanceConflictUtil.setException(null);
                } 
                // a conflict on commit is recorded and logged rather than thrown; the conflicting
                // changes are dropped and the boundary cleared, so later calls commit again
                catch (GovernanceConflictException ex) {
                    _template.internalRollback(ex);
                	String exception = ex.getLocalizedMessage();
                	GovernanceConflictUtil.setException(exception);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(exception, ex);
                    }
                }
				if (LOG.isDebugEnabled()) {
					LOG.debug("Commit for " + method.getName() + " completed.");
				}
			}	
		}
        catch (Throwable thr) {
			// Method.invoke wraps the target's exception in InvocationTargetException. Rethrowing
			// the inner one gives callers the target's own exception type.
			Throwable inner = unwrapException(thr);
			if (isSessionCreator) {
                _template.internalRollback(inner);
				if (LOG.isDebugEnabled()) {
					LOG.debug("Rolling back on " + method.getName() + " because of "
                            + inner.getMessage());
				}
            }
			throw inner;
		}
		return result;
	}
	
	private Throwable unwrapException(Throwable thr) {
		Throwable inner = thr;
		if (thr instanceof InvocationTargetException) {
			inner = ((InvocationTargetException)thr).getTargetException();
		}
		return inner;
	}
}
