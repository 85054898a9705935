/*
 * Saves an object to a file and loads it back with Java serialization; ForceField keeps its shield
 * map this way.
 */
package com.pelvenix.ForceField;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SLAPI {

	public static void save(Object obj, String path) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	public static Object load(String path) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
