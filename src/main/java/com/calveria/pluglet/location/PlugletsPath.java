/*
 * Batch script that installs pluglet bundles from a directory, a single location, or both, through
 * the location service reached via the activator's default instance. run reads the two options,
 * requires at least one, then handles the directory before the single location. Each installed
 * bundle's symbolic name is printed and the bundle is passed to findErrorStatus.
 */
package com.calveria.pluglet.location;

import com.calveria.ecl.pluglet.plugin.dynamic.IBundleControlService;
import com.calveria.ecl.pluglet.plugin.dynamic.IBundleLocationService;
import com.calveria.ecl.pluglet.scripting.iscript.IBatchScript;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.osgi.framework.Bundle;

public class PlugletsPath implements IBatchScript {

	/**
	 * Keys looked up in the args map given to run.
	 */
	private static final String PLUGLETS_DIR_OPT = "pluglets_dir";
	private static final String PLUGLET_LOCATION_OPT = "pluglet_location";
	
	@Override
	public void run(Map<String, String[]> args) {
		// Only the first value given for each option is used; an absent option reads as null.
		String pluglets_dir_path = args.getOrDefault(PLUGLETS_DIR_OPT, new String[1])[0];
		String pluglet_location_path = args.getOrDefault(PLUGLET_LOCATION_OPT, new String[1])[0];
		
		// For example, args holding only pluglet_location skips the directory step and installs
		// from that one location.
		if (pluglets_dir_path == null && pluglet_location_path == null) {
			throw new RuntimeException("You have to specify pluglets_dir or pluglet_location option");
		}
		
		// An exception from the directory step ends run before the single location is tried.
		if (pluglets_dir_path != null) {
			loadPlugletsFromLocation(pluglets_dir_path);
		}
		
		if (pluglet_location_path != null) {			
			loadPlugletFromLocation(pluglet_location_path);
		}
	
	}

	private void loadPlugletFromLocation(String pluglet_location_path) {

		File pluglet_location = new File(pluglet_location_path);
		
		// Only existence is checked, so both a plain file and a directory pass.
		if (!pluglet_location.exists()) {
			throw new RuntimeException("You have to specify a valid location. This location does not exist: "
					+ pluglet_location);
		}
		
		// Activator.getDefault() is null until the plugin's start has run, so the script needs an
		// active plugin.
		IBundleLocationService bundleLocationService = Activator.getDefault().getBundleLocationService();
		IBundleControlService bundleControlService = Activator.getDefault().getBundleControlService();
		
		Bundle bundle = bundleLocationService.loadPlugletFromLocation(pluglet_location);
		
		// A null bundle is reported on standard error rather than thrown, so run returns normally.
		if (bundle != null) {
			System.out.println("Install " + bundle.getSymbolicName());
			findErrorStatus(bundle);
		} else {
			System.err.println("Cannot find bundle in : " + pluglet_location);
		}
	}

	private void loadPlugletsFromLocation(String pluglets_dir_path) {

		File pluglets_dir = new File(pluglets_dir_path);
		
		if (!pluglets_dir.exists()) {
			throw new RuntimeException("You have to specify a valid directory. Thi directory does not exist: " + pluglets_dir);
		}
		
		IBundleLocationService bundleLocationService = Activator.getDefault().getBundleLocationService();
		IBundleControlService bundleControlService = Activator.getDefault().getBundleControlService();
		
		// An empty list prints nothing and raises no error.
		List<Bundle> bundles = bundleLocationService.loadPlugletsFromLocation(pluglets_dir);
		
		for (Bundle bundle : bundles) {
			System.out.println("Install " + bundle.getSymbolicName());
			findErrorStatus(bundle);
		}
		
	}

	private void findErrorStatus(Bundle bundle) {
		//TODO find error status when installing bundle
		
	}

}
