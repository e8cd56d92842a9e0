package com.ibm.ws.fabric.da.sca.util;

import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

/**
 * Helper class for working with Name Space Bindings.
 */
public final class NameSpaceBindingHelper {

	public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008.";
	
    private final static Logger LOGGER = Logger.getLogger(NameSpaceBindingHelper.class.getSimpleName());

	private NameSpaceBindingHelper() {
		// Not instantiated.
	}

	/**
	 * Method for retrieving String Name Space bindings. If no binding could be
	 * found for JNDI path, then, null will be passed back.
	 * 
	 * @param jndiName
	 *            The JNDI path
	 * @return String representation of the binding
	 */
	public static String getStringBindingValue(String jndiName) {

		// Lookup order is the server context, then node persistent, then cell persistent, and the
		// first non-null value wins. Any failure is logged and the next step is tried. Null is
		// returned if every step fails.
		String retval = null;
		Object obj = null;
		Context initial = null;
		Context root = null;

		// First we try to get the binding from the server context:
		try {
			root = new InitialContext();
			initial = root;
			obj = initial.lookup(jndiName);
			// A bound value that is not a String throws ClassCastException. The generic catch logs
			// it as severe and the search continues.
			retval = (String) obj;
			LOGGER.info("Name Space binding found in server context: " + retval);

		} catch (NameNotFoundException e) {
			// NOTE: In this case, we don't complain as this NotFoundException is
			// expected if the lookup fails.
		} catch (Exception e) {
			LOGGER.severe("Error with NameSpace binding lookup in server context."
					+ e.getMessage());
		}

		// Also taken when the server lookup failed with any exception, not just when the name was
		// not found.
		if (retval == null) {
			// If we cannot find the binding in the server
			// context, then we need to go to the node context
			// and do say the lookup there:
			try {
				// Replaces initial, so the cell step below resolves against whatever context
				// initial holds after this step.
				initial = (Context) initial.lookup("thisNode");
				obj = initial.lookup("persistent/" + jndiName);

				retval = (String) obj;
				LOGGER
						.info("Name Space binding found in node context: " + retval);

			} catch (NameNotFoundException e) {
				// NOTE: In this case, we don't complain as this NotFoundException
				// is expected if the lookup fails.
			} catch (Exception e) {
				LOGGER
						.severe("Error with NameSpace binding lookup in node context."
								+ e.getMessage());
			}
		}
		if (retval == null) {
			// If we cannot find the binding in the node context either, then we
			// need to go to the cell context and do say the lookup there:
			try {
				// Relative to initial as left by the node step.
				initial = (Context) initial.lookup("cell");
				obj = initial.lookup("persistent/" + jndiName);

				retval = (String) obj;
				LOGGER
						.info("Name Space binding found in cell context: " + retval);

			} catch (NameNotFoundException e) {
				// NOTE: In this case, we don't complain as this NotFoundException
				// is expected if the lookup fails.
			} catch (Exception e) {
				LOGGER
						.severe("Error with NameSpace binding lookup in cell context."
								+ e.getMessage());
			}
		}
		if (root != null) {
			try {
				root.close();
			} catch (Exception e) {
				LOGGER.warning("Error closing naming context." + e.getMessage());
			}
		}
		// Return the retrieved value of the JNDI name space binding:
		return retval;
	}

}
