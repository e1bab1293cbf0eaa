/*
 * Plain holder with public text and hint and package-private type, icon and extra, all null unless
 * set through the five-argument constructor.
 */
package com.cybero.sns.android.model;

public class TextInfo
{
    public String text = null;
    public String hint = null;

    String type = null;
    String icon = null;
    String extra = null;

    public TextInfo()
    {
    }

    public TextInfo(String text, String hint, String type, String icon, String extra)
    {
        this.text = text;
        this.hint = hint;
        this.type = type;
        this.icon = icon;
        this.extra = extra;
    }
}
