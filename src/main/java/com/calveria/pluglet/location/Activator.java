/*
 * Plugin activator that stores its started instance in a static field and looks up the bundle
 * location and bundle control services through its own bundle context.
 */
package com.calveria.pluglet.location;

import com.calveria.ecl.pluglet.plugin.dynamic.IBundleControlService;
import com.calveria.ecl.pluglet.plugin.dynamic.IBundleLocationService;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Activator extends Plugin {
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault returns this instance, so it stays null until start has run and callers must
		// wait for activation.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	IBundleLocationService getBundleLocationService() {
		BundleContext bundleContext = getBundle().getBundleContext();
		// Each call looks the service up again from the context, by interface name, rather than
		// caching it.
		ServiceReference serviceReference = bundleContext.getServiceReference(IBundleLocationService.class.getName());
		return (IBundleLocationService) bundleContext.getService(serviceReference);
	}
	
	IBundleControlService getBundleControlService() {
		BundleContext bundleContext = getBundle().getBundleContext();
		ServiceReference serviceReference = bundleContext.getServiceReference(IBundleControlService.class.getName());
		return (IBundleControlService) bundleContext.getService(serviceReference);
	}

	public static Activator getDefault() {
		return plugin;
	}

	private static Activator plugin;
}
