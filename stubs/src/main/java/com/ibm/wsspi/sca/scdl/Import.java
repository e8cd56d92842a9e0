/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** An import: a service outside the module, reached through its binding. */
public class Import extends Part {

    private ImportBinding _binding;

    public ImportBinding getBinding() {
        return _binding;
    }

    public void setBinding(final ImportBinding binding) {
        _binding = binding;
    }
}
