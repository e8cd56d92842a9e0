package com.ibm.webapp.web.html;

import java.util.List;

import wicket.markup.html.form.DropDownChoice;

/**
 * A drop-down choice ({@code <select>}) of the web-app library.
 */
public class FabricDropDownChoice
    extends DropDownChoice
{
    public FabricDropDownChoice (String id, List choices)
    {
        super(id, choices);
    }
}
