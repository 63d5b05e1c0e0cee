package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * One ExternalDataManager with JobRequestDataType runs the executable of a <job_request> and posts a
 * <job_response>; a second one with JobResponseDataType picks the response up and runs the node's
 * transfer command from the transfer config (stubs/bin/job_transfer), which copies the job's output
 * to the target path. The request's working directory is under jobs.working_base.
 */
public class JobRequestResponseTest {

    @Test
    public void requestRunsJobAndResponseTransfersItsOutput() throws Exception {
        Path tmp = Files.createTempDirectory("jobs");
        File request = tmp.resolve("request").toFile();
        File response = tmp.resolve("response").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/job_request.properties", request);
        ExternalDataManagerPamTest.settings("cyflex_home/extdatman/job_response.properties", response);
        Files.createDirectories(tmp.resolve("work"));
        p.setProperty("cyflex.extdatman.jobs.working_base", tmp.resolve("work").toString());
        p.setProperty("cyflex.extdatman.job_request.response_ready_directory", new File(response, "ready").getPath());
        CyflexLib.setProperties(p);
        Files.copy(Path.of("cyflex_home/extdatman/samples/job_42.xml"), request.toPath().resolve("ready/cell1/job_42.xml"));
        assertTrue(new ExternalDataManager().findFiles());
        assertTrue(new File(request, "complete/cell1/job_42.xml").exists());
        assertEquals("points: 12\ndone\n", Files.readString(tmp.resolve("work/job_42/job.out")));

        Path config = tmp.resolve("transfers.xml");
        Files.writeString(config, Files.readString(Path.of("cyflex_home/extdatman/job_transfers.xml"))
            .replace("command=\"job_transfer\"", "command=\"" + new File("stubs/bin/job_transfer").getAbsolutePath() + "\""));
        p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/job_response.properties", response);
        p.setProperty("cyflex.extdatman.job_response.transfer_config", config.toString());
        CyflexLib.setProperties(p);
        assertTrue(new ExternalDataManager().findFiles());
        assertTrue(new File(response, "complete/cell1/job_42.xml").exists());
        assertEquals("points: 12\ndone\n", Files.readString(tmp.resolve("results/job_42/job.out")));
    }
}
