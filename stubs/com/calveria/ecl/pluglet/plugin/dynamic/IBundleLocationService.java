// Stand-in for the pluglet framework, which can't be had: installs pluglets from a location.
package com.calveria.ecl.pluglet.plugin.dynamic;

import java.io.File;
import java.util.List;

import org.osgi.framework.Bundle;

public interface IBundleLocationService {

	Bundle loadPlugletFromLocation(File location);

	List<Bundle> loadPlugletsFromLocation(File directory);
}
