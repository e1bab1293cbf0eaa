/*
 * Builds a CategoryList with one Section per province element under the document root. Each
 * section takes its name from the province's first attribute and its items from CityParser, which
 * reads that province's cities. Children of the root that are not provinces are skipped.
 */
package com.cybero.sns.android.rpc.parser;

import com.cybero.sns.android.model.CategoryList;
import com.cybero.sns.android.model.Section;
import com.cybero.sns.android.rpc.exception.ParseException;
import com.cybero.sns.android.rpc.exception.ServerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析省及其下属的市
 */
public class ProvinceParser extends XmlParser<CategoryList> {
    private static final Logger logger = Logger.getLogger(ProvinceParser.class
            .getCanonicalName());

    /**
     * 解析省列表
     *
     * @param parser
     * @throws XmlPullParserException
     * @throws IOException
     * @throws ServerException
     * @throws ParseException
     */
    public CategoryList parseProvinces(XmlPullParser parser)
            throws XmlPullParserException, IOException, ServerException,
            ParseException {
        // The parser must be fresh, still at the document start.
        parser.require(XmlPullParser.START_DOCUMENT, null, null);
        CategoryList categoryList = new CategoryList();
        List<Section> sections = new ArrayList<>();
        // The two next() calls step off the document start and past the root's start tag; with
        // whitespace after the root tag, the second lands on that text and nextTag then reaches
        // the first child.
        parser.next();
        parser.next();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("province".equals(name)) {
                Section section = new Section();
                // The name must be read here, while still on the province start tag, because
                // parseCities moves the parser.
                section.setName(parser.getAttributeValue(0));
                // parseCities consumes up to this province's end tag, so the loop resumes at the
                // next sibling; only its items are kept.
                section.setItems(new CityParser().parseCities(parser).getItems());
                sections.add(section);
            } else {
                skipSubTree(parser);
            }
        }
        categoryList.setSections(sections);
        return categoryList;
    }

}
