/*
 * Builds a table column whose header text comes from resourceKey through a StringResourceModel,
 * sorted by sortProperty and showing propertyExpression's value.
 */
package com.ibm.webapp.web.util;

import wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import wicket.model.StringResourceModel;

/**
 * Constructs ui elements.
 */
public class BasicUIFactory
{
    public static PropertyColumn newPropertyColumn (final String resourceKey, final String sortProperty,
            final String propertyExpression)
    {
        return new PropertyColumn(new StringResourceModel(resourceKey, null, null),
                sortProperty, propertyExpression);
    }
}
