/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.List;

/** An operation of an interface type: its SDO input and output types (no output: one-way) and faults. */
public class OperationType {

    private String _name;
    private InterfaceType _interfaceType;
    private Type _inputType;
    private Type _outputType;
    private final List<Type> _exceptionTypes = new ArrayList<Type>();

    public String getName() {
        return _name;
    }

    public void setName(final String name) {
        _name = name;
    }

    public InterfaceType getInterfaceType() {
        return _interfaceType;
    }

    public void setInterfaceType(final InterfaceType interfaceType) {
        _interfaceType = interfaceType;
    }

    public Type getInputType() {
        return _inputType;
    }

    public void setInputType(final Type inputType) {
        _inputType = inputType;
    }

    /** @return the output type, or null for a one-way operation. */
    public Type getOutputType() {
        return _outputType;
    }

    public void setOutputType(final Type outputType) {
        _outputType = outputType;
    }

    /** @return the live list of the fault types. */
    public List<Type> getExceptionTypes() {
        return _exceptionTypes;
    }
}
