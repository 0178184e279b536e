package com.mm.android.direct.gdmssphone;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The host's part for {@code android.util.Xml.parse}: on a phone it runs the native Expat SAX
 * reader, which Robolectric's native runtime lacks; here the JDK's SAX reader does the same work
 * (namespace-aware, so android.sax elements match by local name).
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        XMLReader reader;
        try {
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        reader.setContentHandler(contentHandler);
        InputSource source = new InputSource(in);
        // UTF_8 -> UTF-8, US_ASCII -> US-ASCII, UTF_16 -> UTF-16, ISO_8859_1 -> ISO-8859-1
        source.setEncoding(encoding.name().replace('_', '-'));
        reader.parse(source);
    }
}
