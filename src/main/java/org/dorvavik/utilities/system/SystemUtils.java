/*
 * Builds a multi-section text report of host, OS, CPU, memory and disk data. It also converts byte
 * counts, routes exceptions to either a report dialog or a message, and runs PowerShell commands.
 * The static initializer resolves the PowerShell executable before forcing CPUInfo creation,
 * because CPUInfo's queries run through runPowershellCommandReturnOutput and need the path already
 * set. On non-Windows systems, or when PowerShell cannot start, the path is empty: command methods
 * then return a null process and an empty output string.
 */
package org.dorvavik.utilities.system;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.filechooser.FileSystemView;

import org.openide.util.Exceptions;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.os.OSUtils;

public class SystemUtils
{
    /**
     * An empty string means PowerShell is unavailable.
     */
    private static String PowerShellPath = null;

    static
    {
        PowerShellPath = GetPowerShellPath();
        CPUInfo.getDefault(); //to initialize the singleton
    }

    /**
     * If the local host lookup fails, the stack trace is reported and the result is only a
     * newline; the "Hostname: " label is still written when the name is null.
     */
    public static String MachineInfo()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            InetAddress inetAddress = InetAddress.getLocalHost();
            if (inetAddress != null)
            {
                String hostname = inetAddress.getHostName();
                sb.append("Hostname: ");
                if (hostname != null)
                {
                    sb.append(hostname);
                }
            }
        }
        catch (UnknownHostException ex)
        {
            Exceptions.printStackTrace(ex);
        }
        sb.append("\n");
        return sb.toString();
    }

    public static String MemInfo()
    {
        StringBuilder sb = new StringBuilder();
        Runtime runtime = Runtime.getRuntime();
        if (runtime != null)
        {
            NumberFormat format = NumberFormat.getInstance();

            long maxMemory = runtime.maxMemory();
            long allocatedMemory = runtime.totalMemory();
            long freeMemory = runtime.freeMemory();
            // The cast to the com.sun.management interface gives access to getTotalMemorySize,
            // which the java.lang.management interface lacks.
            OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            long physicalMemorySize = os.getTotalMemorySize();

            sb.append("Free heap memory: ");
            // All memory values are shown in kilobytes, truncated by integer division and grouped
            // per locale; for example 1048576 bytes prints as "1,024" in an English locale.
            sb.append(format.format(freeMemory / 1024L));
            sb.append("\n");

            sb.append("Allocated heap memory: ");
            sb.append(format.format(allocatedMemory / 1024L));
            sb.append("\n");

            sb.append("Max heap memory: ");
            sb.append(format.format(maxMemory / 1024L));
            sb.append("\n");

            sb.append("Total free heap memory: ");
            // Adds the free part of the current heap to the heap not yet allocated up to the
            // maximum. Example: max 4096 MiB, allocated 1024 MiB and free 200 MiB give 3272 MiB,
            // shown as 3,350,528.
            sb.append(format.format((freeMemory + (maxMemory - allocatedMemory)) / 1024L));
            sb.append("\n");

            sb.append("Total physical memory: ");
            sb.append(format.format(physicalMemorySize / 1024L));
            sb.append("\n");

        }
        return sb.toString();
    }

    public static String OsInfo()
    {
        StringBuilder sb = new StringBuilder();
        Runtime runtime = Runtime.getRuntime();
        if (runtime != null)
        {
            sb.append("Name: ");
            sb.append(System.getProperty("os.name"));
            sb.append("\n");
            sb.append("Version: ");
            sb.append(System.getProperty("os.version"));
            sb.append("\n");
            sb.append("Architecture ");
            sb.append(System.getProperty("os.arch"));
            sb.append("\n");
            sb.append("Available processors (cores): ");
            sb.append(runtime.availableProcessors());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns the last root whose absolute path is a prefix of the given path, or null when none
     * matches. On Windows, "D:\data\x" matches root "D:\"; the comparison is case-sensitive.
     */
    public static File getDriveRoot(String path)
    {
        File driveRoot = null;
        File[] roots = File.listRoots();
        for (File root : roots)
        {
            if (path.startsWith(root.getAbsolutePath()))
            {
                driveRoot = root;
            }
        }
        return driveRoot;
    }

    public static String getDriveType(File driveRoot)
    {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        String type = fsv.getSystemTypeDescription(driveRoot);

        return type;
    }

    /**
     * Sections are appended in a fixed order; the CPU section reads values cached in the CPUInfo
     * singleton and starts no new PowerShell process.
     */
    public static String getSystemInfo()
    {
        StringBuilder systemSummary = new StringBuilder();
        systemSummary.append("\nSystem-information").append("\n\n");

        systemSummary.append("Machine info:\n");
        String s = MachineInfo();
        systemSummary.append(s != null ? s : " unavailable");
        systemSummary.append("\n");
        systemSummary.append("OS info:\n");
        s = OsInfo();
        systemSummary.append(s != null ? s : " unavailable");
        systemSummary.append("\n");
        systemSummary.append("CPU info:\n");
        // Calls this class's static CPUInfo() method, not the CPUInfo type.
        s = CPUInfo();
        systemSummary.append(s != null ? s : " unavailable");
        systemSummary.append("\n");
        systemSummary.append("Memory info:\n");
        s = MemInfo();
        systemSummary.append(s != null ? s : " unavailable");
        systemSummary.append("\n");
        systemSummary.append("Disk info:\n");
        s = DiskInfo();
        systemSummary.append(s != null ? s : " unavailable");
        return systemSummary.toString();
    }

    /**
     * Total space is given in whole gigabytes and free and usable space in whole megabytes, all
     * truncated; for example 500107862016 bytes of total space shows as 465.
     */
    public static String getDriveInfo(File driveRoot)
    {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        StringBuilder sb = new StringBuilder();
        sb.append("File system root: ");
        sb.append(driveRoot.getAbsolutePath());
        sb.append("\n");
        sb.append("Type: ");
        sb.append(fsv.getSystemTypeDescription(driveRoot));
        sb.append("\n");
        sb.append("Total space (GB): ");
        sb.append(getGB(driveRoot.getTotalSpace()));
        sb.append("\n");
        sb.append("Free space (MB): ");
        sb.append(getMB(driveRoot.getFreeSpace()));
        sb.append("\n");
        sb.append("Usable space (MB): ");
        sb.append(getMB(driveRoot.getUsableSpace()));
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Emits one block per file system root; each block already ends in a newline, so the blocks
     * are simply concatenated.
     */
    public static String DiskInfo()
    {
        File[] roots = File.listRoots();
        StringBuilder sb = new StringBuilder();
        for (File root : roots)
        {
            sb.append(getDriveInfo(root));
        } // for
        return sb.toString();
    }

    public static String CPUInfo()
    {
        StringBuilder sb = new StringBuilder();

        OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        sb.append("CPU name: ").append(CPUInfo.getDefault().getCpuName());
        sb.append("\n");
        sb.append("CPU features: ").append(CPUInfo.getDefault().getFeatures());
        sb.append("\n");
        //process CPU load seems to measure only the pure CPU load that the JVM is using
        sb.append("Process CPU load: ");
        // Process and system load are fractions from 0.0 to 1.0, negative when unavailable; CPU
        // time is in nanoseconds, -1 when unsupported.
        sb.append(os.getProcessCpuLoad());
        sb.append("\n");
        //process CPU time seems to measure only the pure CPU time that the JVM is using
        sb.append("Process CPU time: ");
        sb.append(os.getProcessCpuTime());
        sb.append("\n");
        sb.append("System CPU load: ");
        sb.append(os.getCpuLoad());
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Ignores a null exception. With the flag set, the exception goes to the NetBeans
     * Exceptions.printStackTrace; otherwise it goes to CommonUtils.displayExceptionMessage.
     */
    public static void printStackTrace(Exception exception, boolean showReportDialog)
    {
        if (exception != null)
        {
            if (showReportDialog)
            {
                Exceptions.printStackTrace(exception);
            }
            else
            {
                CommonUtils.displayExceptionMessage(exception);
            }
        }
    }

    /**
     * Helper method for converting a byte value to kilobyte.
     *
     * @param bytes Byte value
     * @return Kilobyte value
     */
    public static long getKB(long bytes)
    {
        return bytes / 1024;
    }

    /**
     * Helper method for converting a byte value to megabyte.
     *
     * @param bytes Byte value
     * @return Megabyte value
     */
    public static long getMB(long bytes)
    {
        // Truncates rather than rounds; 1572864 bytes, that is 1.5 MiB, returns 1.
        return bytes / 1024 / 1024;
    }

    /**
     * Helper method for converting a byte value to gigabyte.
     *
     * @param bytes Byte value
     * @return Gigabyte value
     */
    public static long getGB(long bytes)
    {
        return bytes / 1024 / 1024 / 1024;
    }

    /**
     * Returns an empty string for null; otherwise the result starts with a newline, then toString,
     * then a "Stacktrace:" line with one indented "at" line per frame.
     */
    public static String getExceptionAsString(Exception exception)
    {
        StringBuilder sb = new StringBuilder();
        if (exception != null)
        {
            sb.append("\n");
            sb.append(exception.toString());
            if (exception.getStackTrace() != null && exception.getStackTrace().length > 0)
            {
                sb.append("\n");
                sb.append("Stacktrace:");
                for (StackTraceElement se : exception.getStackTrace())
                {
                    sb.append("\n        at ").append(se.toString());
                }
            }
        }
        return sb.toString();
    }

    public static ArrayList<String> GetEnvVariableEntries(String envVariableName)
    {
        ArrayList<String> envVariableEntries = new ArrayList<>();
        String envString = System.getenv(envVariableName);
        if (envString != null)
        {
            // Splits on ';', the Windows list separator; String.split keeps inner empty entries
            // and drops trailing ones, so "C:\a;;C:\b;" gives "C:\a", "", "C:\b".
            envVariableEntries.addAll(Arrays.asList(envString.split(";")));
        }
        return envVariableEntries;
    }

    /**
     * Blocks until the process closes its standard output, decodes it with the default charset and
     * ignores standard error and the exit code; the result is empty when no process could be
     * started. Afterwards the streams are closed and the process is ended.
     */
    public static String runPowershellCommandReturnOutput(String command)
    {
        String output = "";

        Process process = runPowershellCommandReturnProcess(command);

        if (process != null)
        {
            try(InputStream inputStream = process.getInputStream(); InputStream errorStream = process.getErrorStream())
            {
                // trim removes the line break that ends PowerShell output.
                output = new String(inputStream.readAllBytes()).trim();
            }
            catch (IOException ex)
            {
                printStackTrace(ex, false);
            }
            finally
            {
                process.destroy();
            }
        }

        return output;
    }

    public static Process runPowershellCommandReturnProcess(String command)
    {
        Process process = null;

        if (OSUtils.isWindows()
                && !PowerShellPath.isEmpty())
        {
            try
            {
                // -NoProfile skips the user's profile scripts and -NonInteractive stops the
                // command from waiting for input; the whole command is passed as one argument
                // after -Command.
                process = new ProcessBuilder(PowerShellPath, "-NoProfile", "-NonInteractive", "-Command", command).start();
            }
            catch (IOException ex)
            {
                printStackTrace(ex, false);
            }
        }

        return process;
    }

    /**
     * Tries the bare executable name first, resolved through the search path, then the full path
     * under WINDIR; each probe really starts a process. If neither starts, a warning is shown and
     * an empty string is returned.
     */
    private static String GetPowerShellPath()
    {
        String powerShellCommand = "";

        if (OSUtils.isWindows())
        {
            //following normally works, but not when PowerShell is blocked by group policy
            powerShellCommand = "powershell.exe ";

            boolean canStart = canStartApp(powerShellCommand);
            if (!canStart)
            {
                powerShellCommand = System.getenv("WINDIR") + "\\System32\\WindowsPowerShell\\v1.0\\powershell.exe ";

                //check if powershell executable can be started, because powershell may have been blocked using group policy settings
                canStart = canStartApp(powerShellCommand);
                if (!canStart)
                {
                    powerShellCommand = "";
                    CommonUtils.displayWarningMessage("Powershell could not be found or is blocked by group policy!");
                }
            }
        }
        return powerShellCommand;
    }

    /**
     * Starts the process and destroys it at once; only an IOException from start counts as
     * failure, and any other exception reaches the caller.
     */
    public static boolean canStartApp(String appPathOrName)
    {
        try
        {
            new ProcessBuilder(appPathOrName).start().destroy();
            return true;
        }
        catch (IOException e)
        {
            //may be blocked by group policy
        }
        return false;
    }

    private SystemUtils()
    {
    }
}
