package com.galvofen.wsf.support.lisplist;

import com.galvofen.wsf.support.io.StringPrintWriter;

import java.io.PrintWriter;

/**
 * Allows for the generation of LispList expression representations.
 */
public class LispListWriter {


    /** The writer to which all generated text is directed. */
    private final PrintWriter _writer;

    /** Whether the last thing written was a list head or an element. */
    private boolean _lastWasElement = false;

    /** since we need to space between subsequent list close tags in certain cases... eg ())) -> ) ) ). */
    private boolean _lastWasClose = false;

    /** The level of nesting - used for pretty-printing. */
    private int _depth = 0;

    /**
     * General constructor.
     * @param writer writer to which all generated text is directed.
     */
    public LispListWriter(PrintWriter writer) {
        _writer = writer;
    }

    /**
     * Creates a LispListExpression writer using a default print writer - see
     * {@linkplain StringPrintWriter} for more info.
     */
    public LispListWriter() {
        this(new StringPrintWriter());
    }

    /**
     * Writes the start of a LispList. All subsequent calls until the corresponding
     * {@linkplain #closeList()} call will have their output written in
     * list form.
     * @param head the name of the list.
     * @return this writer
     */
    public LispListWriter openList(String head) {
        // Depth rises by two per list and newLine writes two spaces per unit, so each open list
        // indents its following lines by four spaces.
        ++_depth;
        ++_depth;
        // A space separates this head from a preceding element or close, giving "(a (b" and ") (",
        // while the first head of the output gets no leading space.
        if (_lastWasClose || _lastWasElement) {
            _writer.print(' ');
        }
        _writer.print('(');
        _writer.print(head);
        _lastWasElement = true;
        _lastWasClose = false;
        return this;
    }

    public LispListWriter closeList() {
        --_depth;
        --_depth;
        // Clamped so that extra closeList calls cannot make newLine's indent loop run negative.
        if (_depth < 0) {
            _depth = 0;
        }
        _writer.print(')');
        _lastWasElement = false;
        _lastWasClose = true;
        return this;
    }

    public LispListWriter element(Object element) {
        // Always preceded by a space, since a head or another element is expected before it.
        _writer.print(' ');
        _writer.print(element);
        _lastWasElement = true;
        _lastWasClose = false;
        return this;
    }

    /**
     * Writes the variable, "&:(" and the form, then writes the variable again through element().
     * The opened parenthesis is not counted in the depth.
     */
    public LispListWriter openConditional(String variable, String form) {
        _writer.print(' ');
        _writer.print(variable);
        _writer.print("&:(");
        _writer.print(form);
        return element(variable);
    }

    @Override
    public String toString() {
        // Gives whatever the underlying writer's toString returns. With the no-argument
        // constructor that writer is a StringPrintWriter.
        return _writer.toString();
    }

    /**
     * Ensures that if the underlying writer is printing out a String, that this
     * string will produce the required new line output on all platforms
     */
    public void newLine() {
        _writer.println();
        // fill the line up to the depth with spaces
        for (int i = _depth; i > 0; --i) {
            _writer.print(' ');
            _writer.print(' ');
        }
    }
}
