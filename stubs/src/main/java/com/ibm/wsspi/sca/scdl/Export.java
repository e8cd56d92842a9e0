/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** An export: how callers outside the module reach a component. */
public class Export extends Part {

    private ExportBinding _binding;

    public ExportBinding getBinding() {
        return _binding;
    }

    public void setBinding(final ExportBinding binding) {
        _binding = binding;
    }
}
