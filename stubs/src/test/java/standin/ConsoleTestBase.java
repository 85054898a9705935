package standin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;

/** Starts a module's plug-in from its classes in the stand-in server for a test, with a fresh data folder. */
public abstract class ConsoleTestBase {
	private final String plugin;
	protected Console console;

	protected ConsoleTestBase(String plugin) {
		this.plugin = plugin;
	}

	/** Starts the plug-in over the given config.yml (null for the default one) in empty worlds and returns its start log. */
	protected String start(String config, String... flags) throws Exception {
		stop();
		for (String folder : new String[] { "plugins", "world", "world_nether", "world_the_end" }) {
			Path data = new File(folder).toPath();
			if (Files.exists(data)) {
				try (Stream<Path> files = Files.walk(data)) {
					files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
		}
		if (config != null) {
			writeConfig(config);
		}
		return restart(flags);
	}

	/** Starts the plug-in again over its data folder and worlds as they are. */
	protected String restart(String... flags) throws Exception {
		console = new Console(new File("classes"), new PrintStream(OutputStream.nullOutputStream()), flags);
		return console.server.transcript.toString();
	}

	protected void writeConfig(String config) throws IOException {
		Files.createDirectories(new File("plugins/" + plugin).toPath());
		Files.writeString(new File("plugins/" + plugin + "/config.yml").toPath(), config);
	}

	protected String readConfig() throws IOException {
		return Files.readString(new File("plugins/" + plugin + "/config.yml").toPath());
	}

	protected String run(String... lines) {
		return console.exec(lines);
	}

	@AfterEach
	void stopAfterTest() {
		stop();
	}

	/** Stops the plug-in and returns what it printed meanwhile. */
	protected String stop() {
		if (console == null) {
			return "";
		}
		int mark = console.server.transcript.length();
		console.stop();
		String out = console.server.transcript.substring(mark);
		console = null;
		return out;
	}

	protected static void has(String out, String... parts) {
		for (String part : parts) {
			assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
		}
	}

	protected static void lacks(String out, String... parts) {
		for (String part : parts) {
			assertFalse(out.contains(part), "unexpected \"" + part + "\" in:\n" + out);
		}
	}
}
