// Stand-in for the pluglet framework, which can't be had: the program's start. It runs Equinox,
// serves the location and control services, starts this plug-in and runs a batch script of it.
package com.calveria.ecl.pluglet.scripting;

import com.calveria.ecl.pluglet.plugin.dynamic.IBundleControlService;
import com.calveria.ecl.pluglet.plugin.dynamic.IBundleLocationService;
import com.calveria.ecl.pluglet.scripting.iscript.IBatchScript;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class BatchRunner implements IBundleLocationService, IBundleControlService {

	private final BundleContext context;

	BatchRunner(BundleContext context) {
		this.context = context;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("pluglets").toString());
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA,
				"com.calveria.ecl.pluglet.plugin.dynamic,com.calveria.ecl.pluglet.scripting.iscript");
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			context.registerService(new String[] { IBundleLocationService.class.getName(),
					IBundleControlService.class.getName() }, new BatchRunner(context), null);
			for (File jar : new File("target/bundles").listFiles()) {
				if (!jar.getName().startsWith("org.eclipse.osgi-")) {
					context.installBundle("reference:" + jar.toURI());
				}
			}
			Bundle plugin = context.installBundle("reference:" + new File("target/classes").toURI());
			plugin.start();
			Map<String, String[]> options = new HashMap<>();
			for (int i = 1; i + 1 < args.length; i += 2) {
				options.put(args[i].substring(1), new String[] { args[i + 1] });
			}
			((IBatchScript) plugin.loadClass(args[0]).getConstructor().newInstance()).run(options);
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
	}

	@Override
	public Bundle loadPlugletFromLocation(File location) {
		try {
			Bundle bundle = context.installBundle("reference:" + location.toURI());
			if (bundle.getSymbolicName() != null) {
				return bundle;
			}
			bundle.uninstall();
		} catch (BundleException e) {
		}
		return null;
	}

	@Override
	public List<Bundle> loadPlugletsFromLocation(File directory) {
		File[] files = directory.listFiles();
		Arrays.sort(files);
		List<Bundle> bundles = new ArrayList<>();
		for (File file : files) {
			Bundle bundle = loadPlugletFromLocation(file);
			if (bundle != null) {
				bundles.add(bundle);
			}
		}
		return bundles;
	}
}
