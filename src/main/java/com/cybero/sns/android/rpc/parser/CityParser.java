/*
 * Reads the child elements of the current element into a Section whose items each hold one city
 * name. Starting on the parent's start tag, it walks the child start tags: a city element
 * contributes its first attribute as item text, and any other child is skipped whole. The loop
 * stops on the parent's end tag, which is where the parser is left.
 */
package com.cybero.sns.android.rpc.parser;

import com.cybero.sns.android.model.Section;
import com.cybero.sns.android.model.StringHolder;
import com.cybero.sns.android.rpc.exception.ParseException;
import com.cybero.sns.android.rpc.exception.ServerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析市
 */
public class CityParser extends XmlParser<Section> {
    private static final Logger logger = Logger.getLogger(CityParser.class
            .getCanonicalName());

    /**
     * 解析市
     *
     * @param parser
     * @throws IOException
     * @throws XmlPullParserException
     * @throws ServerException
     * @throws ParseException
     */
    protected Section parseCities(XmlPullParser parser) throws IOException,
            XmlPullParserException, ServerException, ParseException {
        // Precondition: the parser must sit on the parent's start tag, or require throws.
        parser.require(XmlPullParser.START_TAG, null, null);
        Section section = new Section();
        List<StringHolder> items = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("city".equals(name)) {
                StringHolder city = new StringHolder();
                // The attribute is read by index, so the first attribute is used whatever its
                // name.
                city.setText(parser.getAttributeValue(0)); // city name.
                items.add(city);
                // For an empty element like <city name="x"/>, next() lands on its end tag, so the
                // following nextTag moves to the next sibling; city elements are expected to be
                // empty.
                parser.next();
            } else {
                skipSubTree(parser);
            }
        }
        section.setItems(items);
        return section;
    }

}
