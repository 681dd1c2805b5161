package org.a;

import org.htmlcleaner.HtmlCleaner;

import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for HtmlCleaner under its minified name; hands on to the served
 * net.sourceforge.htmlcleaner HtmlCleaner.
 */
public class i {

    private final HtmlCleaner cleaner = new HtmlCleaner();

    /**
     * @return the properties used by the next clean
     */
    public b_2 a() {
        return new b_2(cleaner.getProperties());
    }

    /**
     * Cleans the HTML read from the reader.
     * @param reader HTML source
     * @return the root node of the cleaned tree
     */
    public m a(Reader reader) throws IOException {
        return new m(cleaner.clean(reader));
    }
}
