/*
 * Checks SystemUtils: the sections and labels of the text report from getSystemInfo, the
 * byte-to-unit conversions, the splitting of list-valued environment variables, and the
 * stack-trace text that reaches the error stream captured by RecordingIOProvider.
 */
package org.dorvavik.utilities.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.dorvavik.utilities.host.RecordingIOProvider;
import org.dorvavik.utilities.os.OSUtils;
import org.junit.jupiter.api.Test;

class SystemUtilsTest {

    @Test
    void theReportHoldsEverySection() {
        String info = SystemUtils.getSystemInfo();
        for (String section : new String[]{"Machine info:", "OS info:", "CPU info:", "Memory info:", "Disk info:",
            "Name: " + System.getProperty("os.name"), "CPU name: ", "Total physical memory: ", "File system root: "}) {
            assertTrue(info.contains(section), section);
        }
        // Outside Windows, CPUInfo has no CPU data, so both fields read "unknown" and the report
        // prints them on consecutive lines.
        if (!OSUtils.isWindows()) {
            assertEquals("unknown", CPUInfo.getDefault().getCpuName());
            assertEquals(List.of("unknown"), CPUInfo.getDefault().getFeatures());
            assertTrue(info.contains("CPU name: unknown\nCPU features: [unknown]\n"));
        }
    }

    @Test
    void convertsBytesAndSplitsEnvironmentLists() {
        // Conversions truncate. For example, 2047 / 1024 = 1.999 gives 1, 1572864 bytes is 1.5 MB
        // and gives 1, and 500107862016 / 1073741824 = 465.76 gives 465.
        assertEquals(1, SystemUtils.getKB(2047));
        assertEquals(1, SystemUtils.getMB(1572864));
        assertEquals(465, SystemUtils.getGB(500107862016L));
        // An unset variable gives an empty list, not null, and the next check shows that an empty
        // entry between two others is kept in place.
        assertTrue(SystemUtils.GetEnvVariableEntries("NO_SUCH_VARIABLE_SET_HERE").isEmpty());
        // set by the build's test configuration
        assertEquals(List.of("C:\\a", "", "C:\\b"), SystemUtils.GetEnvVariableEntries("UTILITIES_TEST_LIST"));
    }

    @Test
    void exceptionsGoToTheOutputTabWithTheirStackTrace() {
        SystemUtils.printStackTrace(new IOException("disk full"), false);
        // ERR collects error output across tests, so the check looks for the text inside it rather
        // than comparing all of it.
        String errors = RecordingIOProvider.ERR.toString();
        // The expected layout is the exception's toString, then a Stacktrace: line, then frames
        // indented by eight spaces. The first frame is this test class, because the exception was
        // created here.
        assertTrue(errors.contains("java.io.IOException: disk full\nStacktrace:\n        at " + SystemUtilsTest.class.getName()));
    }
}
