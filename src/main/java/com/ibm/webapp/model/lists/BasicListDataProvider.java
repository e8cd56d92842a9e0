/*
 * Serves a held list as a sortable, paged data source: setData must be called first, then iterator
 * sorts the list in place when a sort is set and returns one page of it.
 */
package com.ibm.webapp.model.lists;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import wicket.extensions.markup.html.repeater.util.SortParam;
import wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import wicket.model.IModel;
import wicket.model.Model;

public class BasicListDataProvider extends SortableDataProvider
{
    @Override
    public Iterator iterator (int first, int count)
    {
        final SortParam sp = getSort();
        if (sp != null) {
            // The sort reorders the shared list itself, so getData callers see the new order too.
            sortData(sp);
        }
        // A list of 25 with first 20 and count 5 yields items 20 to 24.
        return getData().subList(first, first + count).iterator();
    }

    /**
     * Sorts by sort parameter. Subclasses may override this to sort in a different way.
     * 
     * @param sp  The sort parameter
     */
    protected void sortData (SortParam sp)
    {
        BasicOgnlSorter.sort(getData(), sp.getProperty(), sp.isAscending());
    }

    @Override
    public int size ()
    {
        return getData().size();
    }

    @Override
    public IModel model (Object object)
    {
        // Each element is cast to Serializable, so other elements fail here.
        return new Model((Serializable) object);
    }

    public void setData (final List data)
    {
        // Until setData runs, _data is null and size or iterator would fail.
        if (data == null) {
            throw new IllegalArgumentException("Data cannot be null");
        }
        _data = data;
    }

    public List getData ()
    {
        return _data;
    }

    protected List _data;
}
