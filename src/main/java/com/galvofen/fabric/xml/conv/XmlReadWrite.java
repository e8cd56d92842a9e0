package com.galvofen.fabric.xml.conv;

import com.galvofen.fabric.xml.XmlDocument;
import com.galvofen.fabric.xml.XmlDocumentFactory;
import com.galvofen.fabric.xml.XmlException;
import com.galvofen.fabric.xml.impl.XmlDocumentFactoryImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Implementation that can read XmlDocuments from varied places.
 * 
 *
 */
public class XmlReadWrite {

    /**
     * Each of these is created lazily on first use through the overridable create methods, and
     * then reused for every later call.
     */
    private XmlDocumentFactory _documentFactory;
    private XMLInputFactory _inputFactory;
    private XMLOutputFactory _outputFactory;
    
    /**
     * Reads an XML document from a resource in the supplied classloader.
     * 
     * @return The parsed XmlDocument, or null if resource not found in the loader.
     */
    public final XmlDocument readFromResource(ClassLoader loader, String resourceName) throws XMLStreamException {
        // A missing resource yields null rather than an exception, so callers must check the
        // result.
        InputStream inputStream = loader.getResourceAsStream(resourceName);
        if (inputStream == null) {
            return null;
        }
        try {
            return readFromStream(inputStream);
        } finally {
            // The stream is closed even when parsing fails. A failure to close becomes an
            // unchecked exception, which replaces any parse exception already propagating.
            try {
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("Unexpected: close of resource stream failed", e);
            }
        }
    }

    /**
     * Reads XML from a file.
     */
    public final XmlDocument readFromFile(File file) throws XMLStreamException, IOException {
        BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
        try {
            return readFromStream(stream);
        } finally {
            stream.close();
        }
    }
    
    /**
     * Reads XML from a stream.
     */
    public final XmlDocument readFromStream(InputStream stream) throws XMLStreamException {
        try {
            return getDocumentFactory().parseDocument(stream);
        } catch (XmlException e) {
            // XmlException is turned into an unchecked exception, so callers of this class only
            // ever see XMLStreamException and IOException.
            throw internalFailureMsg(e);
        }
    }

    /**
     * Writes a doc to a file.
     */
    public final void writeToFile(XmlDocument document, File file) throws XMLStreamException, IOException {
        // FileOutputStream creates or truncates the file before anything is written, so a failed
        // write leaves it partial or empty.
        OutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            writeToStream(document, stream);
        } finally {
            // Closing flushes the buffered bytes to the file.
            stream.close();
        }
    }
    
    /**
     * Writes XML to a stream.
     */
    public final void writeToStream(XmlDocument document, OutputStream stream) throws XMLStreamException {
        try {
            document.write(stream);
        } catch (XmlException e) {
            throw internalFailureMsg(e);
        }
    }
    
    public final XmlDocumentFactory getDocumentFactory() {
        // The input and output factories are attached here, before any document exists, because
        // each node copies them in its constructor.
        if (_documentFactory == null) {
            _documentFactory = createDocumentFactory();
            _documentFactory.setInputFactory(getInputFactory());
            _documentFactory.setOutputFactory(getOutputFactory());
        }
        
        return _documentFactory;
    }
    
    /**
     * This method returns the <code>XMLInputFactory</code> currently being
     * used. If it has not yet been created it will create a new one using
     * the <code>createInputFactory</code> method.
     * @return The <code>XMLInputFactory</code>.
     */
    public final XMLInputFactory getInputFactory() {
        if (_inputFactory == null) {
            _inputFactory = createInputFactory();
        }
        return _inputFactory;
    }

    /**
     * This method returns the <code>XMLOutputFactory</code> currently being
     * used. If it has not yet been created it will create a new one using
     * the <code>createOutputFactory</code> method.
     * @return The <code>XMLOutputFactory</code>.
     */
    public final XMLOutputFactory getOutputFactory() {
        if (_outputFactory == null) {
            _outputFactory = createOutputFactory();
        }
        return _outputFactory;
    }

    /**
     * This method is called to create an <code>XMLDocumentFactory</code> which is used during parsing and writing of
     * <code>XMLDocuments</code>. It should be overridden by subclasses who wish
     * to customize the underlying <code>XMLDocumentFactory</code>.
     * @return A default <code>XmlDocumentFactoryImpl</code>.
     */
    protected XmlDocumentFactory createDocumentFactory() {
        return new XmlDocumentFactoryImpl();
    }
    
    /**
     * This method is called to create an <code>XMLInputFactory</code>. It
     * should be overridden by subclasses who wish to customize the implementation
     * of this factory.
     * @return A default <code>XMLInputFactory</code>.
     */
    protected XMLInputFactory createInputFactory() {
        return XMLInputFactory.newInstance();
    }
    
    /**
     * This method is called to create an <code>XMLOutputFactory</code>. It
     * should be overridden by subclasses who wish to customize the implementation
     * of this factory.
     * @return A default <code>XMLOutputFactory</code>.
     */
    protected XMLOutputFactory createOutputFactory() {
        return XMLOutputFactory.newInstance();        
    }
    
    private RuntimeException internalFailureMsg(XmlException e) {
        String msg = "Internal implementation problem: generic classes violated internal contract";
        return new RuntimeException(msg, e);
    }
}
