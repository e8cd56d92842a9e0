/*
 * A PrintWriter over a StringWriter whose toString flushes and returns all text printed so far.
 */
package com.galvofen.wsf.support.io;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringPrintWriter extends PrintWriter {
    public StringPrintWriter() {
        super(new StringWriter());
    }

    @Override
    public String toString() {
        flush();
        return out.toString();
    }
}
