package com.galvofen.webapp.wlib.table;

import com.ibm.webapp.web.html.FabricDropDownChoice;
import com.galvofen.webapp.wlib.Resources;

import java.util.Arrays;
import java.util.List;

import wicket.AttributeModifier;
import wicket.Component;
import wicket.extensions.markup.html.repeater.data.table.IColumn;
import wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import wicket.markup.html.WebMarkupContainer;
import wicket.markup.html.basic.Label;
import wicket.markup.html.form.DropDownChoice;
import wicket.markup.html.panel.Panel;
import wicket.model.Model;
import wicket.model.PropertyModel;

/**
 * HTML table support.  Renders a page-able HTML table with navigation controls.
 */
public class WebTable extends Panel {
  private static final int DEFAULT_PAGE_SIZE = 10;
  /**
   * The choices include DEFAULT_PAGE_SIZE so the dropdown can show the initial rows-per-page
   * value.
   */
  private static final List SIZE = Arrays.asList(
      new Integer[] { new Integer(5), new Integer(DEFAULT_PAGE_SIZE), new Integer(20), new Integer(30),
        new Integer(50), new Integer(100) });

  /**
   * Returns a new HTML page-able table with navigation controls and page size control.  Emits
   * no summary on the table.
   *
   * @param id The id for the panel.
   * @param columns The table columns.
   * @param dataProvider The backing data source suitable for the provided columns.  The
   *   provider must return data instances only of the proper backing types for the columns.
   */
  public WebTable(String id, IColumn[] columns, SortableDataProvider dataProvider) {
    this(id, columns, dataProvider, null);
  }

  /**
   * Returns a new HTML page-able table with navigation controls and page size selection.
   *
   * @param id The id for the panel.
   * @param columns The table columns.
   * @param dataProvider The backing data source suitable for the provided columns.  The
   *   provider must return data instances only of the proper backing types for the columns.
   * @param summary A summary of the table's data.
   */
  public WebTable(String id, IColumn[] columns, SortableDataProvider dataProvider, String summary) {
    this(id, columns, dataProvider, true, summary);
  }

  /**
   * Returns a new HTML page-able table.
   *
   * @param id The id for the panel.
   * @param columns The table columns.
   * @param dataProvider The backing data source suitable for the provided columns.  The
   *   provider must return data instances only of the proper backing types for the columns.
   * @param showPageSizeControl {@code true} indicates a page size dropdown control is shown.
   */
  public WebTable(String id, IColumn[] columns, SortableDataProvider dataProvider,
      boolean showPageSizeControl) {
    this(id, columns, dataProvider, showPageSizeControl, null);
  }

  /**
   * Returns a new HTML page-able table.
   *
   * @param id The id for the panel.
   * @param columns The table columns.
   * @param dataProvider The backing data source suitable for the provided columns.  The
   *   provider must return data instances only of the proper backing types for the columns.
   * @param showPageSizeControl {@code true} indicates a page size dropdown control is shown.
   * @param summary A summary of the table's data.
   */
  public WebTable(String id, IColumn[] columns, final SortableDataProvider dataProvider,
      boolean showPageSizeControl, String summary)
  {
    super(id);

    getTable(id, columns, dataProvider, showPageSizeControl, summary, null);
  }

  /**
   * Returns a new HTML page-able table.
   *
   * @param id The id for the panel.
   * @param columns The table columns.
   * @param dataProvider The backing data source suitable for the provided columns.  The
   *   provider must return data instances only of the proper backing types for the columns.
   * @param showPageSizeControl {@code true} indicates a page size dropdown control is shown.
   * @param summary A summary of the table's data.
   * @param columnId a String the column text will be used as the html object id.
   */
  public WebTable(String id, IColumn[] columns, final SortableDataProvider dataProvider,
                         boolean showPageSizeControl, String summary, String columnId)
  {
    super(id);

    getTable(id, columns, dataProvider, showPageSizeControl, summary, columnId);
  }

  /**
   * Builds the table and its paging and page size controls.
   *
   * @param id The id for the panel.
   * @param columns The table columns.
   * @param dataProvider The backing data source suitable for the provided columns.  The
   *   provider must return data instances only of the proper backing types for the columns.
   * @param showPageSizeControl {@code true} indicates a page size dropdown control is shown.
   * @param summary A summary of the table's data.
   * @param columnId a String the column text will be used as the html object id; may be null.
   */
  private void getTable(String id, IColumn[] columns,
                        final SortableDataProvider dataProvider, boolean showPageSizeControl,
                        String summary, String columnId) {
    // Only the panel's markup body is emitted, not its own tag; the containers below do the same.
    setRenderBodyOnly(true);

    final WebMarkupContainer ifDisplayPageSizeControl = new WebMarkupContainer("ifDisplayPageSizeControl");
    // One flag governs all three containers: hiding the page size control also hides both paging
    // bars.
    ifDisplayPageSizeControl.setVisible(showPageSizeControl);
    ifDisplayPageSizeControl.setRenderBodyOnly(true);
    add(ifDisplayPageSizeControl);

    final WebMarkupContainer ifDisplayPaging = new WebMarkupContainer("ifDisplayPaging");
    ifDisplayPaging.setVisible(showPageSizeControl);
    ifDisplayPaging.setRenderBodyOnly(true);
    add(ifDisplayPaging);

    final WebMarkupContainer ifDisplayPaging2 = new WebMarkupContainer("ifDisplayPagingCopy");
    ifDisplayPaging2.setVisible(showPageSizeControl);
    ifDisplayPaging2.setRenderBodyOnly(true);
    add(ifDisplayPaging2);

    final TableElement table;
    if (columnId != null) {
      // With no paging controls, a single page holds up to 1000 rows.
      table = new TableElement("tableElement", columns, dataProvider,
          (showPageSizeControl ? DEFAULT_PAGE_SIZE : 1000), columnId);
    }
    else {
      table = new TableElement("tableElement", columns, dataProvider,
          (showPageSizeControl ? DEFAULT_PAGE_SIZE : 1000));
    }

    if (summary != null) {
        table.add(new AttributeModifier("summary", true, new Model(summary)));
    }

    add(table);

    Label total = new Label("txtTotalResults",
        new Model() {
          public Object getObject(Component c) {
            // Uses the single-String overload, which fills only the first "{0}".
            return Resources.getString("rows", Integer.toString(dataProvider.size()));
          }
        });
    
    total.setRenderBodyOnly(true);
    add(total);

    // the paging controls are rendered twice, once in each paging container.
    ifDisplayPaging.add(new WebTableFormPages("tablePages", id, table));
    ifDisplayPaging2.add(new WebTableFormPages("tablePages2", id, table));

    // The localized text is split around its placeholder so the dropdown sits where the
    // placeholder was; strs[0] always exists, and is empty when the text starts with the
    // placeholder.
    String[] strs = Resources.getStrings("page-size");

    Label bef = new Label("txtViewMessageBefore", strs[0]);
    ifDisplayPageSizeControl.add(bef);

    DropDownChoice selectPageSize = new FabricDropDownChoice("selectPageSize", SIZE) {
      // Returning true makes each selection change go straight to the server, without a form
      // submit.
      protected boolean wantOnSelectionChangedNotifications() {
        return true;
      }
    };

    // Reads and writes the table's rowsPerPage property, so a choice takes effect directly on the
    // table.
    selectPageSize.setModel(new PropertyModel(table, "rowsPerPage"));
    ifDisplayPageSizeControl.add(selectPageSize);
    final String afterText;
    // When the text ends with the placeholder, split returns one element and the trailing label is
    // empty.
    if (strs.length > 1) {
      afterText = strs[1];
    }
    else {
      afterText = "";
    }
    Label aft = new Label("txtViewMessageAfter", afterText);

    ifDisplayPageSizeControl.add(aft);
  }
}
