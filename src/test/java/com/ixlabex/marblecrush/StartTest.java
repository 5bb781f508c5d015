/*
 * Runs the Start test class in its own JUnitCore, with standard input replaced by a short script
 * and standard output captured. It then checks the printed trace for the start's log line and the
 * Feature2Activity intent from CPP_showMore. It also looks for the exit dialog from CPP_exit 2, an
 * error line for the unknown command and the back press.
 */
package com.ixlabex.marblecrush;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;

/** The start command's player: lines from standard input, what followed on standard output. */
public class StartTest {
	@Test
	public void theStartPlaysTheLinesItIsGiven() {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Each script line is a command the player runs in turn; CPP_nothing names no entry point,
		// so it must print an error line rather than stop the run.
		System.setIn(new ByteArrayInputStream("CPP_showMore\nCPP_exit 2\nclick Cancel\nback\nCPP_nothing 1\n".getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(new JUnitCore().run(Start.class).wasSuccessful());
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("D/marblecrush: ID: GAMEID=marblecrush"));
		assertTrue(text.contains("started: Intent { cmp=com.ixlabex.marblecrush/.Feature2Activity"));
		assertTrue(text.contains("dialog:    Quit Game?"));
		assertTrue(text.contains("error: CPP_nothing 1"));
		assertTrue(text.contains("D/marblecrush: onBackPressed called"));
	}
}
