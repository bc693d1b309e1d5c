/*
 * Presents a sorted set as an Avro GenericArray, so values are unique and iterate in the set's
 * order rather than insertion order. Every collection call is forwarded to the wrapped SortedSet,
 * while the schema is only stored and handed back by getSchema. Positional List operations throw
 * UnsupportedOperationException, and peek and reverse do nothing.
 */
package org.obrenix.avrox.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Type;
import org.apache.avro.generic.GenericArray;

@SuppressWarnings("unchecked")
public class SetArray<T> implements GenericArray<T> {
	
	private Schema schema;
	/**
	 * The live set that all calls go to; constructors keep the reference passed in, so later
	 * changes made through either handle are seen by both.
	 */
	private SortedSet<T> delegate;
	
	public SetArray(Schema schema, SortedSet<T> delegate) {
		this.schema = schema;
		this.delegate = delegate;
	}

	public SetArray(Schema schema) {
		// A TreeSet with no comparator sorts by natural ordering, so elements must be mutually
		// Comparable; adding anything else throws ClassCastException.
		this(schema, new TreeSet<T>());
	}
	
	public SetArray(Type type) {
		// The type names the item type, e.g. Type.INT yields an array schema whose items are int.
		this(Schema.createArray(Schema.create(type)));
	}
	
	public SetArray(Type type, SortedSet<T> delegate) {
		this(Schema.createArray(Schema.create(type)), delegate);
	}

	@Override
	public T peek() {
		// A set has no slot where the next element goes, so there is nothing for a reader to reuse.
		return null;
	}

	@Override
	/**
	 * This method doesn't do anything when invoked
	 */
	public void reverse() {

	}

	@Override
	public Schema getSchema() {
		// Returned as given; nothing checks that it matches the types of the elements held.
		return schema;
	}

	@Override
	public void clear() {
		delegate.clear();
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return delegate.retainAll(c);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return delegate.removeAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		return delegate.addAll(c);
	}
	
	@Override
	public boolean containsAll(Collection<?> c) {
		return delegate.containsAll(c);
	}

	@Override
	public boolean remove(Object o) {
		return delegate.remove(o);
	}

	/**
	 * Returns false and leaves the size unchanged when an equal element is already present, e.g.
	 * adding 3 to {1, 3} keeps size 2.
	 */
	public boolean add(T t) {
		return delegate.add(t);
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return delegate.toArray(a);
	}

	@Override
	public Object[] toArray() {
		return delegate.toArray();
	}

	@Override
	public Iterator<T> iterator() {
		// Iterates in the set's sort order, e.g. adds of 5, 1, 3 come back as 1, 3, 5.
		return delegate.iterator();
	}

	@Override
	public boolean contains(Object o) {
		return delegate.contains(o);
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public int size() {
		// Counts distinct elements only, since duplicates are never stored.
		return delegate.size();
	}
	
	public String toString() {
		return delegate.toString();
	}

	/*
	 * NOT IMPLEMENTED/SUPPORTED - index based operations of List<T>
	 */
	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		throw new UnsupportedOperationException("addAll is not supported by this class, use GenericData.Array instead");
	}

	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		throw new UnsupportedOperationException("subList is not supported by this class, use GenericData.Array instead");
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		throw new UnsupportedOperationException("listIterator is not supported by this class, use GenericData.Array instead");
	}

	@Override
	public ListIterator<T> listIterator() {
		throw new UnsupportedOperationException("listIterator is not supported by this class, use GenericData.Array instead");
	}

	@Override
	public int lastIndexOf(Object o) {
		throw new UnsupportedOperationException("lastIndexOf is not supported by this class, use GenericData.Array instead");
	}

	@Override
	public int indexOf(Object o) {
		throw new UnsupportedOperationException("indexOf is not supported by this class, use GenericData.Array instead");
	}

	@Override
	public T remove(int index) {
		throw new UnsupportedOperationException("remove is not supported by this class, use GenericData.Array instead");
	}

	@Override
	public void add(int index, T element) {
		throw new UnsupportedOperationException("add is not supported by this class, use GenericData.Array instead");
	}

	@Override
	public T set(int index, T element) {
		throw new UnsupportedOperationException("set is not supported by this class, use GenericData.Array instead");
	}

	@Override
	public T get(int index) {
		// Positional reads are unsupported like every other index-based method, so callers must
		// iterate instead.
		throw new UnsupportedOperationException("get is not supported by this class, use GenericData.Array instead");
	}

}
