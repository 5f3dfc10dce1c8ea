// Stand-in for the pluglet framework, which can't be had: no member of this service is called.
package com.calveria.ecl.pluglet.plugin.dynamic;

public interface IBundleControlService {
}
