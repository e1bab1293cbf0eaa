/*
 * Wraps a fixed three-slot Object array; getValues returns that array itself, so callers read and
 * fill slots 0 to 2 directly.
 */
package com.cybero.sns.android.model;

public class ObjectTriple
{
    Object[] values = new Object[3];

    public Object[] getValues()
    {
        return values;
    }

}
