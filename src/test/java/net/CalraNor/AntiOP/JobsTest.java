package net.CalraNor.AntiOP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in's jobs, typed at the host stand-in's console. */
class JobsTest {

	@TempDir
	File folder;
	Host host;

	@AfterEach
	void stop() throws Exception {
		host.stop();
	}

	static String config(String ops) {
		return "Updater: false\nOps: [" + ops + "]\nCommands:\n- list\n- kick %player% &cNot allowed\nDisabledCommands:\n- pl\n";
	}

	@Test
	void repeatingCheckDeopsUnlistedOperatorThenRunsCommands() throws Exception {
		host = new Host(folder, false, config("Alice"));
		host.run("join Alice", "join Bob", "op Alice", "op Bob");
		host.waitFor("Bob was kicked: Not allowed");
		assertTrue(host.out.toString().contains("2 online: Alice (op) Bob\n"), host.out.toString());
		assertEquals("1 online: Alice (op)\n", host.run("list"));
	}

	@Test
	void joinCheckRunsCommandsForUnlistedOperator() throws Exception {
		host = new Host(folder, false, config("Alice"));
		String joined = host.run("op Alice", "op Carl", "join Alice", "join Carl");
		assertTrue(joined.endsWith("Carl joined the game\n2 online: Alice (op) Carl (op)\nCarl was kicked: Not allowed\n"), joined);
		assertFalse(joined.contains("Alice was kicked"));
	}

	@Test
	void greetingForDeveloperNames() throws Exception {
		host = new Host(folder, false, config(""));
		String joined = host.run("join ExampleDevFan", "join Bob");
		assertTrue(joined.contains("[to ExampleDevFan] This server run AntiOP\n"));
		assertEquals(4, joined.split("Lightning effect").length - 1);
		assertFalse(joined.contains("[to Bob]"));
	}

	@Test
	void disabledCommandsFromDefaultConfigAreRefused() throws Exception {
		host = new Host(folder, false, null);
		String said = host.run("join Bob", "chat Bob /PL x", "chat Bob /plx");
		assertTrue(new File(folder, "plugins/AntiOP/config.yml").exists());
		assertTrue(said.endsWith("[to Bob] ** You are not allowed to use this command **\n[to Bob] You may not use plx\n"), said);
	}

	@Test
	void antiopCommandHelpPermissionsAndUsage() throws Exception {
		host = new Host(folder, false, config(""));
		assertEquals("[to Bob] [AntiOP] No Permissions\n", host.run("join Bob", "chat Bob /antiop").split("game\n")[1]);
		assertTrue(host.run("antiop").startsWith("======[AntiOP]======\nCommands: /antiop reload\n"));
		assertEquals("[AntiOP] /antiop [remove, add, reload]\n", host.run("antiop foo"));
	}
}
