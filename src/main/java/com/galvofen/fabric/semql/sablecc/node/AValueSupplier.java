/*
 * Syntax-tree node with one TVariable child. Visitors reach it through apply, which casts the
 * Switch to Analysis, so any other Switch throws ClassCastException. The setter, removeChild and
 * replaceChild keep the child's parent link matching this field.
 */
package com.galvofen.fabric.semql.sablecc.node;

import com.galvofen.fabric.semql.sablecc.analysis.Analysis;

@SuppressWarnings("nls")
public final class AValueSupplier extends PSupplier
{
    private TVariable _variable_;

    public AValueSupplier()
    {
    }

    public AValueSupplier(
        @SuppressWarnings("hiding") TVariable _variable_)
    {
        setVariable(_variable_);

    }

    @Override
    public Object clone()
    {
        return new AValueSupplier(
            (TVariable) cloneNode(this._variable_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAValueSupplier(this);
    }

    public TVariable getVariable()
    {
        return this._variable_;
    }

    /**
     * Releases the old child, then takes the new one away from any former parent before adopting
     * it, so a token never sits under two parents. Passing null just empties the slot.
     */
    public void setVariable(TVariable node)
    {
        if(this._variable_ != null)
        {
            this._variable_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._variable_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._variable_);
    }

    @Override
    void removeChild(Node child)
    {
        if(this._variable_ == child)
        {
            this._variable_ = null;
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._variable_ == oldChild)
        {
            // Goes through setVariable, so the replacement is detached from its old parent and
            // reparented here.
            setVariable((TVariable) newChild);
            return;
        }

    }
}
