/*
 * Serializable wrapper around a list of Section objects.
 */
package com.cybero.sns.android.model;

import java.io.Serializable;
import java.util.List;

public class CategoryList implements Serializable
{
    
    private List<Section> sections;

    public List<Section> getSections()
    {
        return sections;
    }

    public void setSections(List<Section> sections)
    {
        // Null or empty lists are ignored, so sections keeps its last non-empty list, or null if
        // none was ever given.
        if(sections != null && sections.size() > 0)
        {
            this.sections = sections;
        }
    }

}
