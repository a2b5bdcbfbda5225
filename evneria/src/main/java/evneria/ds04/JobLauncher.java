package evneria.ds04;

import java.io.IOException;

/**
 * A simple interface for starting external jobs.
 */
public interface JobLauncher {

    /**
     * Starts an external process.
     *
     * @param process the object describing the external
     * job (process) to start.
     */
    abstract public Process start(final Object process) throws IOException;
}
