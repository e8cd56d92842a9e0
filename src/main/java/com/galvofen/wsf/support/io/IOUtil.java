/*
 * Static stream helpers: copying in 4 KB chunks, closing while ignoring IOExceptions, Java
 * serialization to and from streams or bytes, and draining a stream into a byte array.
 */
package com.galvofen.wsf.support.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public final class IOUtil {
    private IOUtil() {};
    
    
	public static void copy(InputStream source, OutputStream target) throws IOException {
		byte[] buffer = new byte[4096];
	
		while (true) {
			int len = source.read(buffer);
			// Ends the copy at end of stream (-1); a 0 return also ends it.
			if (len <= 0) return;
			
			target.write(buffer,0,len);
		}
	}
	
	public static void shutdownStream(InputStream s) {
		try {
			if (s != null) s.close();
		} catch (IOException ex) {
			
		}
	}

	public static void shutdownStream(OutputStream s) {
		try {
			if (s != null) {
			    // Flushes first so buffered output reaches the target before close; an IOException
			    // from either is ignored.
			    s.flush();
			    s.close();
			}
		} catch (IOException ex) {
			
		}
	}

	public static void serialize(Serializable obj, OutputStream out) throws IOException {
		ObjectOutputStream oout = new ObjectOutputStream(out);
		oout.writeObject(obj);
	}
	
	public static Object deserialize(InputStream in) throws IOException, ClassNotFoundException {
		ObjectInputStream objIn = new ObjectInputStream(in);
		return objIn.readObject();
	}
	
	public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
		return deserialize(new ByteArrayInputStream(bytes));
	}
	
	public static byte[] toBytes(InputStream in) throws IOException {
		
		// available() is only a sizing hint; the buffer still grows past it, and 32 is the floor
		// for an empty or unknown stream.
		int guess = Math.max(in.available(), 32);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream(guess); 

		copy(in,out);
		
		return out.toByteArray();
	}
}
