/*
 * Reads a process's standard output and error streams line by line and forwards them to the
 * logger, output lines as info and error lines as severe. Both readers are closed when
 * printStreams returns, which also closes the underlying streams.
 */
package org.dorvavik.utilities.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;

public class StreamPrinter
{
    private final InputStream inputStream;
    private final InputStream errorStream;

    StreamPrinter(InputStream inputStream, InputStream errorStream)
    {
        this.inputStream = inputStream;
        this.errorStream = errorStream;
    }

    /**
     * prints the input and error stream
     */
    public void printStreams()
    {
        try(BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));
                BufferedReader inputReader = new BufferedReader(new InputStreamReader(inputStream))
        )
        {
            String inputLine = null;
            String errorLine = null;

            // The || short-circuits, so error lines are only read once standard output has ended;
            // until then errorLine stays null. Empty lines from either stream are skipped.
            while((inputLine = inputReader.readLine()) != null || (errorLine = errorReader.readLine()) != null)
            {
                if (errorLine != null && !errorLine.isEmpty())
                {
                    DorvavikLogger.severe(errorLine);
                }

                if (inputLine != null && !inputLine.isEmpty())
                {
                    DorvavikLogger.info(inputLine);
                }
            }
        }
        catch (IOException ex)
        {
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
