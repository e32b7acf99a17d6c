/*
 * Drives the built plug-in end to end through Host: each test starts it in a fresh temporary
 * folder with a chosen online mode and config.yml text, types console and player-chat lines, and
 * compares the printed output and the plug-in's Ops list with what it expects. Tests that restart
 * reuse the same folder, so the second host reads the files the first one left behind. The host
 * field holds whichever host the test built last, and the @AfterEach method stops it.
 */
package net.CalraNor.AntiOP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The plug-in's jobs, typed at the host stand-in's console. */
class JobsTest {

	/**
	 * JUnit makes a new empty folder for each test, so the copied jar and the written config never
	 * carry over between tests; a test that restarts the host reuses this one folder on purpose.
	 */
	@TempDir
	File folder;
	Host host;

	@AfterEach
	void stop() throws Exception {
		host.stop();
	}

	/**
	 * The Ops list is written in flow style, so config("") gives an empty list and config("Alice")
	 * gives [Alice]; Commands are what the tests expect to run for an unlisted operator, and pl is
	 * the only disabled command.
	 */
	static String config(String ops) {
		return "Updater: false\nOps: [" + ops + "]\nCommands:\n- list\n- kick %player% &cNot allowed\nDisabledCommands:\n- pl\n";
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void repeatingCheckDeopsUnlistedOperatorThenRunsCommands(boolean online) throws Exception {
		// Online mode lists Alice by her id without dashes and offline mode lists her by name,
		// matching the form the tests expect the plug-in to keep in each mode.
		host = new Host(folder, online, config(online ? Host.ALICE : "Alice"));
		host.run("join Alice", "join Bob", "op Alice", "op Bob");
		// These use waitFor rather than run's output because no console line triggers this check;
		// the listing shows Bob without (op), so he is deopped before the configured commands run.
		host.waitFor("Bob was kicked: Not allowed");
		host.waitFor("2 online: Alice (op) Bob\n");
		// After the kick only Alice remains, and she is still an operator.
		assertEquals("1 online: Alice (op)\n", host.run("list"));
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void joinCheckRunsCommandsForUnlistedOperator(boolean online) throws Exception {
		host = new Host(folder, online, config(online ? Host.ALICE : "Alice"));
		// Both are made operators before joining; the join event is handled inside the join line's
		// own task, so the check's output is part of what run returns.
		String joined = host.run("op Alice", "op Carl", "join Alice", "join Carl");
		// The tail fixes the order: Carl joins, the list command already shows him without (op),
		// and then he is kicked.
		assertTrue(joined.endsWith("Carl joined the game\n2 online: Alice (op) Carl\nCarl was kicked: Not allowed\n"), joined);
		assertFalse(joined.contains("Alice was kicked"));
	}

	@Test
	void greetingForDeveloperNames() throws Exception {
		host = new Host(folder, false, config(""));
		String joined = host.run("join ExampleDevFan", "join Bob");
		assertTrue(joined.contains("[to ExampleDevFan] This server run AntiOP\n"));
		// split gives one more piece than there are matches, because text follows each match, so 4
		// means four lightning lines, all for the one greeted name.
		assertEquals(4, joined.split("Lightning effect").length - 1);
		assertFalse(joined.contains("[to Bob]"));
	}

	@Test
	void disabledCommandsFromDefaultConfigAreRefused() throws Exception {
		// A null config leaves config.yml unwritten, so the plug-in must copy its default from the
		// jar.
		host = new Host(folder, false, null);
		// The plug-in is expected to refuse /PL despite the case and the argument; /plx is not pl,
		// so it reaches the host, which refuses it because Bob is no operator.
		String said = host.run("join Bob", "chat Bob /PL x", "chat Bob /plx");
		assertTrue(new File(folder, "plugins/AntiOP/config.yml").exists());
		assertTrue(said.endsWith("[to Bob] ** You are not allowed to use this command **\n[to Bob] You may not use plx\n"), said);
	}

	@Test
	void antiopCommandHelpPermissionsAndUsage() throws Exception {
		host = new Host(folder, false, config(""));
		// Splitting on "game\n" keeps only what follows Bob's join line.
		assertEquals("[to Bob] [AntiOP] No Permissions\n", host.run("join Bob", "chat Bob /antiop").split("game\n")[1]);
		// The console has every permission, so it gets the help page.
		assertTrue(host.run("antiop").startsWith("======[AntiOP]======\nCommands: /antiop reload\n"));
		assertEquals("[AntiOP] /antiop [remove, add, reload]\n", host.run("antiop foo"));
	}

	@Test
	void opsConvertedToTheServersMode() throws Exception {
		// alice is in lower case and Nobody has no profile; the test expects the first to become
		// Alice's id and the second to stay as written.
		host = new Host(folder, true, config("alice, Nobody"));
		host.waitFor("Failed to convert Nobody Player name to UUID!");
		assertEquals(List.of("Nobody", Host.ALICE), host.ops());
		host.stop();
		// The host is rebuilt offline on the same folder without a config, so it reads the file
		// the first run converted.
		host = new Host(folder, false, null);
		host.waitFor("Successfully convert " + Host.ALICE + " UUID to Player name!");
		assertEquals(List.of("Nobody", "Alice"), host.ops());
	}

	@Test
	void addStoresUuidOnlineAndNameOffline() throws Exception {
		host = new Host(folder, true, config(""));
		// ALICE must not add a second entry for Alice, Bo is only a prefix of an online name and
		// must fail, and Bob's chat command must leave Carl out of the list.
		String said = host.run("join Bob", "op Bob", "antiop add Bob", "antiop add alice", "antiop add ALICE", "antiop add Bo", "chat Bob /antiop add Carl");
		assertTrue(said.endsWith("[AntiOP] Succefully\n[AntiOP] Error. Player not exist\n"), said);
		assertEquals(List.of(Host.BOB, Host.ALICE), host.ops());
		host.stop();
		host = new Host(folder, false, config(""));
		// Offline, names typed in lower case are expected back as Dave and Carl, and Da must fail
		// even though Dave is online.
		assertTrue(host.run("join Dave", "antiop add dave", "antiop add carl", "antiop add Da").endsWith("[AntiOP] Error. Player not exist\n"));
		assertEquals(List.of("Dave", "Carl"), host.ops());
	}

	@Test
	void removeDropsUuidOnlineAndNameOffline() throws Exception {
		// Removal is expected to match bob and Alice to their ids whatever the case; Carl stays
		// because nobody removes him.
		host = new Host(folder, true, config(Host.ALICE + ", " + Host.BOB + ", Carl"));
		String said = host.run("join Bob", "antiop remove bob", "antiop remove Alice", "antiop remove Bo");
		assertTrue(said.endsWith("[AntiOP] Error. Player not exist\n"), said);
		assertEquals(List.of(Host.CARL), host.ops());
		host.stop();
		// Offline, the same removals work on names instead of ids.
		host = new Host(folder, false, config("Alice, Bob, Carl"));
		assertTrue(host.run("join Bob", "antiop remove bob", "antiop remove alice", "antiop remove Bo").endsWith("[AntiOP] Error. Player not exist\n"));
		assertEquals(List.of("Carl"), host.ops());
	}

	@Test
	void updateCheckAtStartForEqualNewerAndNoVersion() throws Exception {
		// Each pair is the text written to versions.txt before the host starts and the output
		// expected from it; an empty file gives the failure warning.
		for (String[] check : new String[][] { { "10543 1.0", "[INFO] [AntiOP] You are running the newest stable build.\n[INFO] [AntiOP] Your version is the last stable build.\n" },
				{ "10543 2.0", "[WARNING] [AntiOP] Stable Version: 2.0. You are running version: 1.0\n" }, { "", "[WARNING] [AntiOP] Failed to check for an update on spigot.\n" } }) {
			// The previous host must stop before a new one starts on the same folder.
			if (host != null) {
				host.stop();
			}
			Files.writeString(folder.toPath().resolve("versions.txt"), check[0]);
			host = new Host(folder, false, null);
			host.waitFor(check[1]);
		}
	}

	@Test
	void updateCommandTellsThePlayerForEqualNewerAndNoVersion() throws Exception {
		// Alice is both listed and an operator, so the answer to her /antiop update is sent to
		// her.
		host = new Host(folder, false, config("Alice"));
		host.run("join Alice", "op Alice");
		for (String[] check : new String[][] { { "10543 1.0", "newest stable build.\n[to Alice] Your version is the last stable build.\n" },
				{ "10543 2.0", "You are running version: 1.0\n[to Alice] Click me <https://www.spigotmc.org/resources/10543/>\n" }, { "", "[to Alice] Updater » Failed to check for an update on spigot.\n" } }) {
			host.write("versions.txt", check[0]);
			host.run("chat Alice /antiop update");
			host.waitFor(check[1]);
		}
		// versions.txt is still empty here, so the console's check fails and is logged as a
		// warning.
		host.run("antiop update");
		host.waitFor("[WARNING] [AntiOP] Failed to check for an update on spigot.\n");
	}

	@Test
	void reloadReadsEditedConfigAndRegistersOnce() throws Exception {
		host = new Host(folder, false, config(""));
		host.run("join Bob");
		// The edited file disables list instead of pl.
		host.write("plugins/AntiOP/config.yml", config("").replace("- pl", "- list"));
		assertTrue(host.run("antiop reload").startsWith("[AntiOP] Plugin reloaded\n"));
		// Exactly one refusal line is expected, so the plug-in answers only once after the reload.
		assertEquals("[to Bob] ** You are not allowed to use this command **\n", host.run("chat Bob /list"));
	}
}
