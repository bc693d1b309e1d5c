package org.obrenix.avrox.util;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Type;
import org.apache.avro.generic.GenericData;

/**
 * A GenericData.Array<T> that can be built from either an element schema
 * or an array schema
 * 
 *
 */
public class ListArray<T> extends GenericData.Array<T> {

	/**
	 * Accepts either an element schema or an array schema. An ARRAY schema is kept as it is, so it
	 * is never wrapped a second time.
	 */
	private static Schema toArraySchema(Schema schema) {
		if(Type.ARRAY.equals(schema.getType())) {
			return schema;
		} else {
			return Schema.createArray(schema);
		}
	}
	
	/**
	 * Construct an array that has values of schema elementSchema
	 */
	public ListArray(int capacity, Schema elementSchema) {
		super(capacity, toArraySchema(elementSchema));
	}
	
	/**
	 * Construct an array that has values of type elementType
	 */
	public ListArray(int capacity, Type elementType) {
		// elementType must be a primitive type, since Schema.create accepts only those.
		this (capacity, Schema.create(elementType));
	}
	
	/**
	 * Construct an array with capacity zero
	 */
	public ListArray(Schema schema) {
		this(0, schema);
	}
	
	/**
	 * Construct an array with capacity zero and values of type elementType
	 */
	public ListArray(Type elementType) {
		// Wraps the element type in an array schema first; toArraySchema then leaves it as it is.
		this(Schema.createArray(Schema.create(elementType)));
	}
	
}
