/*
 * Finds every class path resource with a given name under this class's package directory and
 * returns them as open streams or as whole strings. loadStrings is built on loadStreams: it reads
 * each stream fully, closes it, and decodes the bytes with the platform default charset.
 */
package com.galvofen.wsf.engine.extension;

import com.galvofen.wsf.support.io.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class ExtensionLoader {
  private ExtensionLoader() {
  }

  public static Iterator loadStrings(String extensionName) throws IOException {
    List strings = new ArrayList();
    
    Iterator i = loadStreams(extensionName);
    while (i.hasNext()) {
      InputStream stream = (InputStream)i.next();
      byte[] bytes = IOUtil.toBytes(stream);
      stream.close();
      strings.add(new String(bytes));
    }
    
    return strings.iterator();
  }
  
  public static Iterator loadStreams(String extensionName) throws IOException {
    // Finds every resource with this name under the package path on all class path entries; e.g.
    // "foo" becomes "com/galvofen/wsf/engine/extension/foo".
    final Enumeration urls = getClassLoader().getResources(PACKAGE_PATH + extensionName);
    List streams = new ArrayList();
    
    while (urls.hasMoreElements()) {
      URL url = (URL) urls.nextElement();
      // Each stream is returned still open, so callers of loadStreams own the streams and must
      // close them.
      streams.add(url.openStream());
    }
    
    return streams.iterator();
  }
  
  /**
   * Made from the runtime package name plus a trailing slash, so extension names are relative to
   * it and take no leading slash.
   */
  private static final String PACKAGE_PATH = ExtensionLoader.class.getPackage().getName().replace('.', '/') + "/";
  
  private static ClassLoader getClassLoader() {
    return ExtensionLoader.class.getClassLoader();
  }
}
