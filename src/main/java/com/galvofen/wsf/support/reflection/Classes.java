/*
 * Collects the interfaces a class implements, directly, through superinterfaces and through
 * superclasses, into an unmodifiable duplicate-free list. It walks breadth-first, finishing the
 * class's own interface graph before recursing into its superclass; a null class yields an empty
 * list.
 */
package com.galvofen.wsf.support.reflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Buffer;
import org.apache.commons.collections.buffer.UnboundedFifoBuffer;
import org.apache.commons.collections.list.SetUniqueList;

public final class Classes {
	private Classes() {
		// no instances allowed.
	}
	
	public static List getAllInterfaces(Class clazz) {
		SetUniqueList interfaces = SetUniqueList.decorate(new ArrayList());
		Buffer toVisit = new UnboundedFifoBuffer(32);
		interalGetAllInterfaces(clazz,toVisit,interfaces);
		return Collections.unmodifiableList(interfaces);
	}

	private static void interalGetAllInterfaces(Class clazz, Buffer toVisit, SetUniqueList result) {
		if (clazz == null) return;
		
		// iterate within this one:
		toVisit.add(clazz);
		while(!toVisit.isEmpty()){
			Class working = (Class) toVisit.remove();
			boolean notSeenBefore = true;
			// Only interfaces are recorded. A class is always expanded, and an interface already
			// in the result is not expanded again. If clazz is itself an interface, it comes
			// first.
			if (working.isInterface()) {
				notSeenBefore = result.add(working);
			}
			if (notSeenBefore) {
				Class[] array = working.getInterfaces();
				for (int i = 0; i < array.length; i++) {
					toVisit.add(array[i]);
				}
			}
		}
		
		interalGetAllInterfaces(clazz.getSuperclass(),toVisit,result);
	}
}
