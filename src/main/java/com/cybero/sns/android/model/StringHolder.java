/*
 * Serializable wrapper around one text string, as used for Section items.
 */
package com.cybero.sns.android.model;

import java.io.Serializable;

public class StringHolder implements Serializable
{
    private String text;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

}
