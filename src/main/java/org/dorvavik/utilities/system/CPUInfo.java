/*
 * Queries the processor name and the processor feature bit mask once through PowerShell, on the
 * first getDefault call, and keeps the results in a lazily created singleton. Set bits of the mask
 * are mapped to instruction set names in ascending bit order. When PowerShell gives no output, the
 * name becomes "unknown" and the feature list holds only "unknown".
 */
package org.dorvavik.utilities.system;

import java.util.ArrayList;

public class CPUInfo
{

    private static CPUInfo instance = null;

    /**
     * The first call runs both PowerShell queries in the constructor; every later call returns the
     * same object without querying again.
     */
    public static CPUInfo getDefault()
    {
        if (instance == null)
        {
            instance = new CPUInfo();
        }

        return instance;
    }

    private String cpuName = "UNKNOWN";
    private ArrayList<String> features = new ArrayList<>();

    private CPUInfo()
    {
        init();
    }

    private void init()
    {
        cpuName = readCPUName();
        features = readCPUFeatureSet();
    }

    public String getCpuName()
    {
        return cpuName;
    }

    /**
     * Returns the internal list itself, so changes made by one caller are seen by every later
     * caller.
     */
    public ArrayList<String> getFeatures()
    {
        return features;
    }

    private String readCPUName()
    {
        // Writes the field as well as returning; empty output yields lowercase "unknown", not the
        // field's initial "UNKNOWN".
        cpuName = SystemUtils.runPowershellCommandReturnOutput("(Get-CimInstance Win32_Processor).Name");

        return !cpuName.isEmpty() ? cpuName : "unknown";
    }

    private ArrayList<String> readCPUFeatureSet()
    {
        String result = SystemUtils.runPowershellCommandReturnOutput("(Get-ItemProperty 'HKLM:\\HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0').FeatureSet");

        //featureSet: integer whose bit pattern tells the supported instructions
        if (!result.isEmpty())
        {
            // Integer.decode accepts decimal as well as "0x"-prefixed hex output. Example:
            // 0x6000001 has bits 0, 25 and 26 set and yields SSE3, SSE, SSE2.
            Integer featureSet = Integer.decode(result);

            //checking every bit for being set
            for (int bit = 0; bit < 32; ++bit)
            {
                //and what is set:
                if ((featureSet & (1 << bit)) != 0)
                {
                    // Bits without a case are skipped silently.
                    switch (bit)
                    {

                        case 0:
                            features.add("SSE3");
                            break;
                        case 9:
                            features.add("SSSE3");
                            break;
                        case 12:
                            features.add("FMA");
                            break;
                        case 19:
                            features.add("SSE4.1");
                            break;
                        case 20:
                            features.add("SSE4.2");
                            break;

                        case 25:
                            features.add("SSE");
                            break;

                        case 26:
                            features.add("SSE2");
                            break;

                        case 27:
                            features.add("OSXSAVE");
                            break;
                        case 28:
                            features.add("AVX");
                            break;

                    }

                }
            }
        }
        else
        {
            // Adds to the field's initial empty list, which is the list returned.
            features.add("unknown");
        }

        return features;
    }
}
