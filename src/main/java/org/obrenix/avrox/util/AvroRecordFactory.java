package org.obrenix.avrox.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Field;
import org.apache.avro.generic.GenericData;
import org.apache.avro.specific.SpecificData;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.util.Utf8;
import org.apache.avro.util.internal.Accessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory of avro objects that have the default values set according to their schema
 * 
 *
 */
public final class AvroRecordFactory {
	protected static final Logger LOG = LoggerFactory.getLogger(AvroRecordFactory.class);
	
	/**
	 * Fields that are of type Double, Long or Int can have a value of min_value or max_value
	 */
	private static final String NUMBER_MIN_VALUE = "min_value";
	private static final String NUMBER_MAX_VALUE = "max_value";
	
	/*
	 * Factory methods
	 */
	/**
	 * Instantiate a {@link SpecificRecord} passing an explicit schema. Use this method when you need the generated class 
	 * to use a subset of the original schema (e.g. when you use some projection)
	 */
	public static <T> T create(Class<?> clazz, Schema schema) {
		try {
			// clazz needs an accessible no-argument constructor, otherwise the checked reflection
			// exceptions below are rethrown unchecked.
			Object result = clazz.newInstance();
			if(!(result instanceof SpecificRecord)) {
				throw new IllegalArgumentException(String.format("Class %s is not an instance of SpecificRecord", clazz));
			}
			// Defaults are read from the given schema, so field positions come from that schema
			// rather than from the class's own schema.
			init((SpecificRecord) result, schema);
			
			// The cast is not checked; a caller that binds T to an unrelated type gets a
			// ClassCastException at the call site.
			@SuppressWarnings("unchecked")
			T tResult = (T) result;
			return tResult;
		} catch (InstantiationException ie) {
			throw new RuntimeException(ie);
		} catch (IllegalAccessException ie) {
			throw new RuntimeException(ie);
		}
	}
	
	/**
	 * Return an instance of a subclass of {@link SpecificRecord} that has the default fields according to the schema
	 * @param clazz the class of the object to create
	 * @return an instance of the clazz with the default fields set
	 */
	public static <T extends SpecificRecord> T create(Class<T> clazz) {
		try {
			T result = clazz.newInstance();
			// Uses the record's own schema; nested RECORD fields without a default are built
			// through this method as well.
			init(result, result.getSchema());
			return result;
		} catch (InstantiationException ie) {
			throw new RuntimeException(ie);
		} catch (IllegalAccessException ie) {
			throw new RuntimeException(ie);
		}
	}

	@SuppressWarnings("unchecked")
	private static void init(SpecificRecord result, Schema schema) {
		for(Field f: schema.getFields()) {
			// Null when the field declares no default; such fields go to the second switch below.
			JsonNode defaultValue = Accessor.defaultValue(f);
			if(defaultValue != null) {
				Schema.Type type = f.schema().getType();
				switch(type) {
				case STRING:
					// Avro string values are stored as Utf8, not as java.lang.String.
					result.put(f.pos(), new Utf8(defaultValue.textValue()));
					break;
				case LONG:
					if (defaultValue.isNumber()) {
						// A JSON number default is used as it is. Otherwise the text is checked
						// case-insensitively for "min_value" or "max_value", e.g. "MAX_VALUE"
						// gives 9223372036854775807. Any other text must parse as a long, or a
						// NumberFormatException ends the whole init.
						result.put(f.pos(), defaultValue.longValue());
					} else {
						long value = 0;
						String textValue = defaultValue.textValue();
						if (NUMBER_MIN_VALUE.equalsIgnoreCase(textValue)) {
							value = Long.MIN_VALUE;
						} else if (NUMBER_MAX_VALUE.equalsIgnoreCase(textValue)) {
							value = Long.MAX_VALUE;
						} else {
							value = Long.parseLong(textValue);
						}
						result.put(f.pos(), value);
					} 
					break;
				case INT:
					if (defaultValue.isNumber()) {
						// Same rules as LONG but with int bounds, e.g. "min_value" gives
						// -2147483648.
						result.put(f.pos(), defaultValue.intValue());
					} else {
						int value = 0;
						String textValue = defaultValue.textValue();
						if (NUMBER_MIN_VALUE.equalsIgnoreCase(textValue)) {
							value = Integer.MIN_VALUE;
						} else if (NUMBER_MAX_VALUE.equalsIgnoreCase(textValue)) {
							value = Integer.MAX_VALUE;
						} else {
							value = Integer.parseInt(textValue);
						}
						result.put(f.pos(), value);
					}
					break;
				case DOUBLE:
				// FLOAT fields get the same value as a Float, DOUBLE fields as a Double.
				case FLOAT:
					if (defaultValue.isNumber()) {
						result.put(f.pos(), type == Schema.Type.FLOAT ? (Object) defaultValue.floatValue() : defaultValue.doubleValue());
					} else {
						double value = 0;
						String textValue = defaultValue.textValue();
						if (NUMBER_MIN_VALUE.equalsIgnoreCase(textValue)) {
							// Double.MIN_VALUE is the smallest positive value, not the most negative one
							value = -Double.MAX_VALUE;
						} else if (NUMBER_MAX_VALUE.equalsIgnoreCase(textValue)) {
							value = Double.MAX_VALUE;
						} else {
							value = Double.parseDouble(textValue);
						}
						result.put(f.pos(), type == Schema.Type.FLOAT ? (Object) (float) value : value);
					}
					break;
				case BOOLEAN:
					if (defaultValue.isBoolean()) {
						result.put(f.pos(), defaultValue.booleanValue());
					} else {
						// Boolean.parseBoolean gives true only for "true" in any case; any other
						// text gives false.
						result.put(f.pos(), Boolean.parseBoolean(defaultValue.textValue()));
					}
					break;
				case BYTES:
					try {
						// A failed decode only logs the error, and the field keeps the value the
						// constructor gave it.
						result.put(f.pos(), ByteBuffer.wrap(defaultValue.binaryValue()));
					} catch (IOException e) {
						LOG.error(String.format("Error while parsing default value for field: %s", f.name()), e);
					}
					break;
				case ARRAY:
					// The default as Avro reads it, e.g. an empty array of the field's schema for [].
					result.put(f.pos(), SpecificData.get().getDefaultValue(f));
					break;
				default:
					// Types such as unions, maps and enums get no default here; the field stays as
					// constructed.
					LOG.error(String.format("Default value for field %s of type %s is not supported", f.name(), type));
					break;
				}
			} else {
				Schema.Type type = f.schema().getType();
				switch(type) {
				case STRING:
				case LONG:
				case INT:
				case DOUBLE:
				case FLOAT:
				case BOOLEAN:
				case BYTES:
					// Primitive fields without a default keep whatever value the constructor
					// assigned.
					break;
				case ARRAY:
					// An empty, appendable array with the field's own schema, so the field is not
					// left null.
					result.put(f.pos(), new GenericData.Array<Object>(0, f.schema()));
					break;
				case RECORD:
					// Builds the nested record recursively from its generated class, filling its
					// defaults in the same way.
					result.put(f.pos(), create(SpecificData.get().getClass(f.schema())));
					break;
				default:
					LOG.error(String.format("Default value for field %s of type %s is not supported", f.name(), type));
					break;
				}
				
			} 
		}
	}
	
	/**
	 * Transform a source {@link SpecificRecord} of one type into a destination type
	 * <br/>It is assumed that we are using a destType which is generated from the same schema as given object, yet the destType only has
	 * some fields of the schema. This logic is useful to transform the Complex types to Primitive types by using
	 * the destType which has only the primitive fields of the schema.
	 * <br/>This method invokes {@link #transform(SpecificRecord, Class, boolean, boolean)} with both flags (ignoreDiffSchema and ignoreMissingFields) to true
	 * @param source - the object to transform
	 * @param destClass - the class of the Object resulting from the transformation
	 * @return the object with the destination class
	 */
	public static <T extends SpecificRecord> T transform(SpecificRecord source, Class<T> destClass) {
		return transform(source, destClass, true, true);
	}
	
	/**
	 * Transform a source {@link SpecificRecord} of one type into a destination type
	 * <br/>It is assumed that we are using a destType which is generated from the same schema as given object, yet the destType only has
	 * some fields of the schema. This logic is useful to transform the Complex types to Primitive types by using
	 * the destType which has only the primitive fields of the schema.
	 * <br/>A field present in both objects with a different schema always causes an {@link IllegalArgumentException}
	 * @param source - the object to transform
	 * @param destClass - the class of the Object resulting from the transformation
	 * @param ignoreDiffSchema - don't fail when the source and destination record schemas differ
	 * @param ignoreMissingFields - if the destination object doesn't have a field then ignore it and don't transform it
	 * @return the object with the destination class
	 */
	public static <T extends SpecificRecord> T transform(SpecificRecord source, Class<T> destClass, boolean ignoreDiffSchema, boolean ignoreMissingFields) {
		T dest = null;
		try {
			dest = destClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("Cannot create destination object", e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Cannot create destination object", e);
		} 
		/*
		 * we need to transform source to dest
		 * schema of source and dest is same except for missing fields
		 */
		Schema sourceSchema = source.getSchema();
		Schema destSchema = dest.getSchema();
		//check if the schema is the same for source and destination
		if(!ignoreDiffSchema && !sourceSchema.equals(destSchema)) {
			throw new IllegalArgumentException("Source and destination schemas are different, invoke with ignoreDiffSchema=true to ignore this");
		}
		List<Field> sourceFields = sourceSchema.getFields();
		// i is the position in the source schema, so source.get(i) expects the source's values in
		// that same field order.
		for(int i=0; i < sourceFields.size(); i++) {
			Field sourceField = sourceFields.get(i);
			String fieldName = sourceField.name();
			Field destField = destSchema.getField(fieldName);
			if(destField != null) {
				//check if field has the same type in destination object and source object
				if(sourceField.schema().equals(destField.schema())) {
					// The value is copied by reference; nested records and arrays end up shared
					// between source and dest.
					dest.put(destField.pos(), source.get(i));
				} else {
					throw new IllegalArgumentException(String.format("The schema for field %s for  source (%s) and dest (%s) differ",
							fieldName, sourceField.schema(), destField.schema()));
				}
			} else if (!ignoreMissingFields) {
				throw new IllegalArgumentException(String.format("Dest object doesn't have a field %s", fieldName));
			}
			
		}
		
		return dest;
	}
	
	
	/*
	 * private constructor for this utility class 
	 */
	private AvroRecordFactory() {
		//no instances
	}
}
