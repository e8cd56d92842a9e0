package com.galvofen.webapp.example;

import com.galvofen.webapp.wlib.table.WebTable;
import com.ibm.webapp.model.lists.BasicListDataProvider;
import com.ibm.webapp.web.html.FabricPasswordTextField;
import com.ibm.webapp.web.util.BasicUIFactory;

import java.io.Serializable;
import java.util.List;

import wicket.extensions.markup.html.repeater.data.table.IColumn;
import wicket.markup.html.WebPage;
import wicket.markup.html.form.Form;
import wicket.model.Model;

/**
 * Example of the web-app library: a page with a pageable, sortable table of people (columns from
 * the column factory, headers from the application's properties) and a password field.
 */
public class ExamplePage extends WebPage {
    public ExamplePage(List people) {
        BasicListDataProvider provider = new BasicListDataProvider();
        provider.setData(people);
        provider.setSort("name", true);
        IColumn[] columns = new IColumn[] {
            BasicUIFactory.newPropertyColumn("column.name", "name", "name"),
            BasicUIFactory.newPropertyColumn("column.age", "age", "age")
        };
        Form form = new Form("form");
        add(form);
        form.add(new WebTable("people", columns, provider, "People and their ages"));
        form.add(new FabricPasswordTextField("password", new Model("")));
    }

    /** A row of the table. */
    public static class Person implements Serializable {
        private final String name;
        private final int age;

        public Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }
    }
}
