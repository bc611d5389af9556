/*
 * Deep-copies an object graph by serializing it into an in-memory byte array and reading a fresh
 * graph back from those bytes; the private constructor leaves only the static method for use.
 */
package com.cymeren.framework.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Makes deep copies of serializable objects by writing and reading them back.
 */
public class ObjectCloner {

	private ObjectCloner() {
	}

	public static Object deepCopy(Object original) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// Every object reachable from the original must be serializable, or writing throws and no
		// copy is returned.
		out.writeObject(original);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		Object copy = in.readObject();
		in.close();
		return copy;
	}
}
