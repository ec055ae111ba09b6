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
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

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

            // Error lines are read on their own thread while standard output is read, so a process
            // that fills its error pipe is not blocked; they are logged once standard output has
            // ended. Empty lines from either stream are skipped.
            FutureTask<List<String>> errorLines = new FutureTask<>(() -> errorReader.lines().collect(Collectors.toList()));
            new Thread(errorLines).start();
            while((inputLine = inputReader.readLine()) != null)
            {
                if (!inputLine.isEmpty())
                {
                    DorvavikLogger.info(inputLine);
                }
            }

            for (String errorLine : errorLines.get())
            {
                if (!errorLine.isEmpty())
                {
                    DorvavikLogger.severe(errorLine);
                }
            }
        }
        catch (IOException | InterruptedException | ExecutionException ex)
        {
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
