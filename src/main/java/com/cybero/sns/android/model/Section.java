/*
 * Serializable named section holding a list of StringHolder items, as listed by CategoryList.
 */
package com.cybero.sns.android.model;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable
{
    
    private String name;
    
    private List<StringHolder> items;
    

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setItems(List<StringHolder> items)
    {
        // Null or empty lists are ignored, so items keeps the previous non-empty list, or null if
        // none was set.
        if(items != null && items.size() > 0)
        {
            this.items = items;
        }
    }

    public List<StringHolder> getItems()
    {
        return items;
    }
    
    

}
