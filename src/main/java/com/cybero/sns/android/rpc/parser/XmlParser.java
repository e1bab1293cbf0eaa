/*
 * Base for typed pull parsers, holding one parser factory created when the class loads, plus
 * skipSubTree for passing over unwanted elements. A factory failure becomes an
 * IllegalStateException, which makes the class fail to initialize.
 */
package com.cybero.sns.android.rpc.parser;

import java.io.IOException;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlParser<T> {

    private static final Logger logger = Logger.getLogger(XmlParser.class
            .getCanonicalName());
    private static XmlPullParserFactory factory;

    static {
        try {
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Could not create a factory");
        }
    }

    /**
     * 从当前的START_TAG开始跳过整个子树，停在与之匹配的END_TAG上
     *
     * @param parser
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static void skipSubTree(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, null);
        // level counts the elements still open. For <a><b/></a> starting on <a>: <b> raises it to
        // 2, </b> drops it to 1, and </a> drops it to 0, so the method stops on </a>; text and
        // other events leave it unchanged.
        int level = 1;
        while (level > 0) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG) {
                --level;
            } else if (eventType == XmlPullParser.START_TAG) {
                ++level;
            }
        }
    }
}
