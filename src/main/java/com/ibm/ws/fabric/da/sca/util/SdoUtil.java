package com.ibm.ws.fabric.da.sca.util;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;
import commonj.sdo.Type;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collection of static methods for working with the raw SDO jars.
 */
public final class SdoUtil {

	/**
	 * Longer values are cut to 60 characters plus "...". A 100-character value prints as 63
	 * characters.
	 */
	private static final int MAX_SHORT_STRING_LEN = 60;

    public static final boolean BUILD_STRING = true;
    public static final boolean DONT_BUILD_STRING = false;

	private SdoUtil() {
		//Not instantiated
	}

	/**
	 * Lists the URI and name of the type and of each property's type. A null type prints a
	 * placeholder line.
	 */
	public static String formatTypeInfo(Type t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		writeTypeInfo(t, pw);
		// Flush before reading the buffer, or output held in the PrintWriter would be lost.
		pw.flush();
		return sw.toString();
	}

	private static void writeTypeInfo(Type t, PrintWriter pw) {
		if (t == null) {
			pw.println("<type uri=null, name=null/>");
			return;
		}
		final String msg =
			"<type uri=" + t.getURI() + ", name=" + t.getName() + ">";
		pw.println(msg);
		for (Iterator it = t.getProperties().iterator(); it.hasNext();) {
			Property prop = (Property) it.next();
			pw.println("<property name=" + prop.getName() + ", uri=" + prop.getType().getURI() + ", name=" + prop.getType().getName());
		}
		pw.println("</type>");
	}

	/**
	 * Produce a tree-like representation of the contents of the passed
	 * DataObject.
	 *
	 * @return a string containing the tree representation.
	 */
	public static String printTree(DataObject dobj) {
		return traverseDataObjectTree(dobj, BUILD_STRING);
	}

	/**
	 * If buildString is true, produce a tree-like representation of the
	 * contents of the passed DataObject, transmitted as the return value.
	 * If buildString is false, traverse the data object without writing
	 * anything and return null.
	 *
	 * @param dobj data object to traverse
	 * @param buildString true if a string representation is desired
	 * @return a string containing the tree representation.
	 */
	public static String traverseDataObjectTree(DataObject dobj, boolean buildString) {
		// Null returns the literal "null" even when buildString is false, whereas otherwise that
		// mode returns null.
		if (null == dobj) {
			return "null";
		}
		StringWriter sw = null;
		PrintWriter pw = null;
		// When not building, pw stays null. Every handler then skips writing but still walks the
		// whole tree.
		if (buildString) {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
		}
		// The root has no property, so no name is printed for it. A fresh registry per call makes
		// ids restart at sdo-id-0.
		dispatchByType(null, dobj, new IdRegistry(), 0, pw);
		if (buildString) {
			pw.flush();
			return sw.toString();
		}
		return null;
	}

	private static void traverseSubTree(
			DataObject dobj,
			IdRegistry ids,
			int depth,
			PrintWriter pw) {
		if (pw != null) {
			pad(pw, depth);
			pw.println(dobj.getType().getName());
		}
		Type type = dobj.getType();
		List props = type.getProperties();
		for (Iterator i = props.iterator(); i.hasNext();) {
			final Property p = (Property) i.next();
			final Object v = dobj.get(p);
			// Children are indented two spaces more than their parent.
			dispatchByType(p, v, ids, depth + 2, pw);
		}
	}

	private static void dispatchByType(
			Property p,
			Object v,
			IdRegistry ids,
			int depth,
			PrintWriter pw) {

		// Check order decides: a value that is both a Collection and a DataObject is handled as a
		// collection.
		if (v instanceof Collection) {
			handleCollection(p, v, ids, depth, pw);
		} else if (v instanceof Sequence) {
			handleSequence(p, v, ids, depth, pw);
		} else if (v instanceof DataObject) {
			handleDataObject(p, v, ids, depth, pw);
		} else if (pw == null) {
			//Nothing to write
			return;
		} else {
			pad(pw, depth);
			printPropertyName(p, pw);
			pw.print(": ");
			pw.print(shortForm(v));
			pw.print(" <simple> ");
			pw.println(" (" + typeOf(v) + ");");
		}
	}

	private static void handleDataObject(
			Property p,
			Object v,
			IdRegistry ids,
			int depth,
			PrintWriter pw) {
		// On first sight the object is registered and walked. Later sights print only a
		// back-reference, so shared or cyclic graphs are walked once and recursion ends.
		final String id = ids.getId(v);
		if (id == null) {
			if (pw != null) {
				pad(pw, depth);
			}
			printPropertyName(p, pw);
			if (pw != null) {
				pw.println(" <dataobject>");
			}
			traverseSubTree((DataObject) v, ids, depth + 2, pw);
			if (pw != null) {
				pad(pw, depth);
				pw.println("</dataobject>");
			}
		} else {
			if (pw != null) {
				pad(pw, depth);
				printPropertyName(p, pw);
				pw.println(" @" + id);
			}
		}
	}

	private static void handleSequence(
			Property p,
			Object v,
			IdRegistry ids,
			int depth,
			PrintWriter pw) {
		Sequence s = (Sequence) v;

		if (pw != null) {
			pad(pw, depth);
			printPropertyName(p, pw);
			pw.println("<sequence>");
		}

		int newDepth = depth + 2;

		// Sequence entries carry their own property, unlike collection elements.
		for (int i = 0; i < s.size(); i++) {
			Property pi = s.getProperty(i);
			Object vi = s.getValue(i);
			dispatchByType(pi, vi, ids, newDepth, pw);
		}

		if (pw != null) {
			pad(pw, depth);
			pw.println("</sequence>");
		}
	}

	private static void handleCollection(
			Property p,
			Object v,
			IdRegistry ids,
			int depth,
			PrintWriter pw) {

		if (pw != null) {
			pad(pw, depth);
			printPropertyName(p, pw);
			pw.println("<collection>");
		}

		int newDepth = depth + 2;
		for (Iterator i = ((Iterable) v).iterator(); i.hasNext();) {
			final Object o = i.next();
			// Collection elements have no property, so no name is printed for them.
			dispatchByType(null, o, ids, newDepth, pw);
		}

		if (pw != null) {
			pad(pw, depth);
			pw.println("</collection>");
		}
	}

	private static void printPropertyName(Property p, PrintWriter pw) {
		if (null == p || null == pw) {
			return;
		}
		pw.print(p.getName());
	}

	private static String shortForm(Object v) {
		String d = String.valueOf(v);
		if (d.length() > MAX_SHORT_STRING_LEN) {
			d = d.substring(0, MAX_SHORT_STRING_LEN) + "...";
		}
		return d;
	}

	private static void pad(PrintWriter pw, int depth) {
		for (int i = 0; i < depth; i++) {
			pw.print(' ');
		}
	}

	private static String typeOf(Object o) {
		return null == o ? "null" : o.getClass().getName();
	}

	private static class IdRegistry {

		/**
		 * Keys are compared by identity, so two equal but distinct data objects are each walked.
		 */
		private final Map _ids = new IdentityHashMap();

		/**
		 * Return the id of an already seen object, or register the object
		 * under a new id and return null.
		 */
		public String getId(Object o) {
			String id = (String) _ids.get(o);
			if (null != id) {
				return id;
			}
			// Ids come from the count before insertion. The first object is stored as sdo-id-0 and
			// returns null, and seeing it again returns "sdo-id-0".
			id = "sdo-id-" + _ids.size();
			_ids.put(o, id);
			return null;
		}
	}

	/**
	 * Extract the first sequence element of the message of the message body part
	 *
	 * @param messageBody the data object that represents the message body part
	 * @return the first sequence part of the body, or null if the message body didn't
	 *         have a sequence part where expected.
	 */
	public static Sequence extractFirstSequence(final DataObject messageBody) {
		Sequence sequence = null;
		// The body's first property must be a Sequence whose first value is a DataObject whose own
		// first property is a Sequence. Anything else yields null.
		Object boSequence = messageBody.get(0);
		if (boSequence instanceof Sequence) {
			sequence = messageBody.getSequence(0);
			if (sequence != null && sequence.size() > 0 && sequence.getValue(0) instanceof DataObject) {
				DataObject multiWrapper = (DataObject) sequence.getValue(0);
				if (multiWrapper != null && multiWrapper.get(0) instanceof Sequence) {
					sequence = multiWrapper.getSequence(0);
				} else {
					sequence = null;
				}
			} else {
				sequence = null;
			}
		}
		return sequence;
	}
}
