package com.sytaria.cyflex.cui.msu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.cui.Mediator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * MSUCheckLoading lets a state change proceed when the MSU loading (part 020's ExternalDataManager with
 * the MSU settings, started here as its own process) runs and the cell's ready folder is empty.
 */
public class MSUCheckLoadingTest {

	@Test
	public void proceedsWhenLoadingRunsWithoutBacklog() throws Exception {
		MsuTestDatabase.start();
		Path base = Files.createTempDirectory("msu");
		for (String d : new String[] { "ready/12", "hold", "complete" }) {
			Files.createDirectories(base.resolve(d));
		}
		Path config = base.resolve("extdatman.msu");
		Files.writeString(config, Files.readString(Path.of("cyflex_home/specs/extdatman.cummins.msu"))
				+ "cyflex.extdatman.sourceDirectories=" + base + "\ncyflex.extdatman.stopFile=" + base.resolve("stop") + "\n");
		Process loading = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-DdatabaseServer=" + MsuTestDatabase.url, "-Dcyflex.properties=" + config, "com.sytaria.cyflex.extdatman.ExternalDataManager")
				.redirectErrorStream(true).redirectOutput(new File(base.toFile(), "loading.log")).start();
		try {
			MSUCheckLoading check = new MSUCheckLoading(new String[] { "-msu_extdatman_config", config.toString() }, new Mediator());
			assertTrue(check.checkMayProceed());
		} finally {
			loading.destroy();
		}
	}
}
