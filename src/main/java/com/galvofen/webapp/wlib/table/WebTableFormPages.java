package com.galvofen.webapp.wlib.table;

import wicket.AttributeModifier;
import wicket.markup.html.navigation.paging.PagingNavigator;
import wicket.model.Model;

/**
 * The paging bar of a {@link WebTable}: links to the first, previous, numbered, next and last
 * pages of its table. The bar's html id joins the table's id and the bar's, so the two bars of
 * one table, and the bars of several tables on a page, stay apart.
 */
public class WebTableFormPages extends PagingNavigator {
  /**
   * @param id The component id.
   * @param tableId The id of the web table the bar belongs to.
   * @param table The table that the bar pages.
   */
  public WebTableFormPages(String id, String tableId, TableElement table) {
    super(id, table);
    add(new AttributeModifier("id", true, new Model(tableId + "-" + id)));
  }
}
