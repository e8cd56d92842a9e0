/*
 * Maps an ordered pair of keys to a value while holding both keys weakly. Each stored key is a
 * WeakPair whose two references point back to the pair and share one queue. Every put and get
 * first drains that queue and removes pairs whose keys were collected. Lookups build a strongly
 * held ConcretePair. It matches a stored WeakPair because both compare and hash through the same
 * first/second accessors.
 */
package com.galvofen.wsf.support.types;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A weak map of pairs, where each key is weakly stored, and a cleared weak reference
 * removes the entire pair.
 */
class WeakPairMap {
	private final ReferenceQueue _queue;
	private final Map _storage;

	WeakPairMap() {
		_queue = new ReferenceQueue();
		_storage = new HashMap();
	}

	public Object put(Object key1, Object key2, Object value) {
		removeCleared();
		return _storage.put(new WeakPair(_queue, key1, key2), value);
	}

	private void removeCleared() {
		while (true) {
			AugmentedReference ref = (AugmentedReference) _queue.poll();
			if (ref == null) {
				break;
			}
			WeakPair pair = (WeakPair) ref.getAugment();
			_storage.remove(pair);
		}
	}

	public Object get(Object key1, Object key2) {
		removeCleared();
		return _storage.get(new ConcretePair(key1, key2));
	}

	private interface Pair {
		Object getFirst();

		Object getSecond();
	}

	private static class AugmentedReference extends WeakReference {
		private final Object _augment;

		public AugmentedReference(Object referent, Object augment, ReferenceQueue q) {
			super(referent, q);
			_augment = augment;
		}

		public Object getAugment() {
			return _augment;
		}
	}

	private static abstract class AbstractPair implements Pair {
		public AbstractPair() {
			super();
		}

		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			// Equality uses only the Pair accessors, so a ConcretePair lookup key equals a stored
			// WeakPair holding equal, still-reachable keys. Order matters: (a, b) and (b, a) are
			// different pairs.
			if (obj instanceof Pair) {
				return equal(getFirst(), ((Pair) obj).getFirst())
						&& equal(getSecond(), ((Pair) obj).getSecond());
			}
			return false;
		}

		public int hashCode() {
			return hashCode(getFirst()) ^ hashCode(getSecond());
		}

		private static boolean equal(Object a, Object b) {
			return a == null ? b == null : a.equals(b);
		}

		private static int hashCode(Object o) {
			return o == null ? 0 : o.hashCode();
		}
	}

	private static class ConcretePair extends AbstractPair {
		private final Object _first;
		private final Object _second;

		ConcretePair(Object first, Object second) {
			super();
			_first = first;
			_second = second;
		}

		public Object getFirst() {
			return _first;
		}

		public Object getSecond() {
			return _second;
		}
	}

	/**
	 * extend super to simplify hashcode/equals.
	 */
	private static class WeakPair extends AbstractPair {
		private final AugmentedReference _first;
		private final AugmentedReference _second;
		private final int _hashcode;

		WeakPair(ReferenceQueue queue, Object first, Object second) {
			super();
			_first = new AugmentedReference(first, this, queue);
			_second = new AugmentedReference(second, this, queue);
			// The hash is fixed while both keys are still reachable, so a WeakPair stays in its
			// bucket after a referent clears. removeCleared passes that same object, and the
			// identity check in equals lets the removal match.
			_hashcode = super.hashCode();
		}

		public Object getFirst() {
			return _first.get();
		}

		public Object getSecond() {
			return _second.get();
		}

		public int hashCode() {
			return _hashcode;
		}
	}
}
