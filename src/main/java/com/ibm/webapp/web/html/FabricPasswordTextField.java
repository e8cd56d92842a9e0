package com.ibm.webapp.web.html;

import wicket.markup.html.form.TextField;
import wicket.model.IModel;

/**
 * A text field rendered as a password input.
 */
public class FabricPasswordTextField
    extends TextField
{
    public FabricPasswordTextField (String id, IModel model)
    {
        super(id, model);
    }
   
    /**
     * Makes the field a password input instead of a plain text one.
     */
    @Override
    protected String getInputType ()
    {
        return "password";
    }
}
