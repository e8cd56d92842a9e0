/*
 * Token whose text is always "}" and that may carry a line and position. The constructors set it
 * through the superclass, and setText on this class always throws.
 */
package com.galvofen.fabric.semql.sablecc.node;

import com.ibm.ws.catalog.federation.host.g11n.FederationHostGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.fabric.semql.sablecc.analysis.Analysis;

@SuppressWarnings("nls")
public final class TRcurly extends Token
{
    private static final Translations TLNS = 
        FederationHostGlobalization.getTranslations();

    public TRcurly()
    {
        super.setText("}");
    }

    public TRcurly(
        int line,
        int pos)
    {
        // The override below would throw, so the superclass setter is called directly.
        super.setText("}");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
        // Line and position are the only state worth copying; the text is fixed.
        return new TRcurly(getLine(), getPos());
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTRcurly(this);
    }

    /**
     * Any attempt to change the text fails with a translated RuntimeException.
     */
    @Override
    public void setText(String text)
    {
        String msg = TLNS.getMLMessage(
            "host.sableccnode.trcurly-text-change-error").toString();
        throw new RuntimeException(msg);
    }
}
