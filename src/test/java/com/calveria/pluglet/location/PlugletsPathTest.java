/*
 * Exercises the PlugletsPath batch script end to end by passing its class name and option pairs to
 * BatchRunner.main, and capturing everything printed to standard output and standard error as one
 * string. Bundles are jars holding only a manifest with a version and a symbolic name, made in a
 * per-test temporary folder. Each test compares either the captured text or the message of the
 * RuntimeException thrown.
 */
package com.calveria.pluglet.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calveria.ecl.pluglet.scripting.BatchRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlugletsPathTest {

	/**
	 * Passed first to BatchRunner.main, ahead of the option name and value pairs.
	 */
	private static final String SCRIPT = PlugletsPath.class.getName();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void installsFolderThenLocation() throws Exception {
		File dir = tmp.newFolder();
		bundle(dir, "alpha");
		bundle(dir, "beta");
		// A file with no manifest sits among the jars, and the expected output has no Install line
		// for it.
		new File(dir, "notes.txt").createNewFile();
		// The expected order puts the directory's bundles first, alpha before beta, and the single
		// location last.
		assertEquals("Install alpha\nInstall beta\nInstall gamma\n",
				run(SCRIPT, "-pluglets_dir", dir.getPath(), "-pluglet_location", bundle(tmp.getRoot(), "gamma")));
	}

	@Test
	public void reportsLocationWithoutBundle() throws Exception {
		String text = tmp.newFile().getPath();
		assertEquals("Cannot find bundle in : " + text + "\n", run(SCRIPT, "-pluglet_location", text));
	}

	@Test
	public void rejectsMissingOptionAndPaths() throws Exception {
		String missing = tmp.getRoot() + "/missing";
		assertFails("You have to specify pluglets_dir or pluglet_location option", SCRIPT);
		assertFails("You have to specify a valid directory. Thi directory does not exist: " + missing,
				SCRIPT, "-pluglets_dir", missing);
		assertFails("You have to specify a valid location. This location does not exist: " + missing,
				SCRIPT, "-pluglet_location", missing);
	}

	/**
	 * Passes only when run throws a RuntimeException with exactly this message. fail() throws
	 * AssertionError, which is not a RuntimeException, so a run that returns normally is still
	 * reported.
	 */
	private void assertFails(String message, String... args) throws Exception {
		try {
			run(args);
			fail();
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * Closing the stream at once leaves a jar whose only content is the manifest. The path is
	 * returned so it can be used directly as an option value.
	 */
	private String bundle(File dir, String name) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", name);
		File jar = new File(dir, name + ".jar");
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
		return jar.getPath();
	}

	private String run(String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out, stderr = System.err;
		System.setOut(new PrintStream(out, true));
		// Error output goes into the same buffer, so text written to either stream shows up in the
		// returned string.
		System.setErr(System.out);
		try {
			BatchRunner.main(args);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		return out.toString();
	}
}
