// Stand-in for the pluglet framework, which can't be had: a batch script that the framework runs.
package com.calveria.ecl.pluglet.scripting.iscript;

import java.util.Map;

public interface IBatchScript {

	void run(Map<String, String[]> args);
}
