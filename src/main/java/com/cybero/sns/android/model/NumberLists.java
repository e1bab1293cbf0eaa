/*
 * Pairs a list of Long ids with a list of Double values in public final fields; the references are
 * fixed, but the lists themselves are stored as passed.
 */
package com.cybero.sns.android.model;

import java.util.List;

public class NumberLists
{
    public final List<Long> ids;
    public final List<Double> values;

    public NumberLists(List<Long> ids, List<Double> values)
    {
        this.ids = ids;
        this.values = values;
    }
}
