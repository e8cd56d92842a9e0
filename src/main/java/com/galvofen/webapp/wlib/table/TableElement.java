package com.galvofen.webapp.wlib.table;

import wicket.AttributeModifier;
import wicket.extensions.markup.html.repeater.data.table.DataTable;
import wicket.extensions.markup.html.repeater.data.table.HeadersToolbar;
import wicket.extensions.markup.html.repeater.data.table.IColumn;
import wicket.extensions.markup.html.repeater.refreshing.Item;
import wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import wicket.model.IModel;
import wicket.model.PropertyModel;

/**
 * The {@code <table>} of a {@link WebTable}: a data table with sortable column headers, whose
 * page size is the read/write {@code rowsPerPage} property.
 */
public class TableElement extends DataTable {
  /** Property of the row object whose value becomes the row's html id; may be null. */
  private final String columnId;

  /**
   * @param id The component id.
   * @param columns The table columns.
   * @param dataProvider The backing data source.
   * @param rowsPerPage The number of rows on a page.
   */
  public TableElement(String id, IColumn[] columns, SortableDataProvider dataProvider,
      int rowsPerPage) {
    this(id, columns, dataProvider, rowsPerPage, null);
  }

  /**
   * @param id The component id.
   * @param columns The table columns.
   * @param dataProvider The backing data source.
   * @param rowsPerPage The number of rows on a page.
   * @param columnId The property of the row object whose text is used as the html id of the
   *   row; null for none.
   */
  public TableElement(String id, IColumn[] columns, SortableDataProvider dataProvider,
      int rowsPerPage, String columnId) {
    super(id, columns, dataProvider, rowsPerPage);
    this.columnId = columnId;
    addTopToolbar(new HeadersToolbar(this, dataProvider));
  }

  protected Item newRowItem(String id, int index, IModel model) {
    Item item = super.newRowItem(id, index, model);
    if (columnId != null) {
      item.add(new AttributeModifier("id", true, new PropertyModel(model, columnId)));
    }
    return item;
  }
}
