/*
 * A File that also carries an install category, a device type and a version string, all mutable
 * through setters. The single-path constructor fills in OTHER, UNKNOWN and "Unknown", while the
 * parent/child and URI constructors leave all three null. toString is overridden for display, so
 * string conversion shows a formatted file name rather than the path.
 */
package org.dorvavik.utilities.datatypes;

import java.io.File;
import java.net.URI;

public class InstallerFile extends File
{
    public enum InstallFileCategory
    {
        OS,
        PCLIENT,
        WELCOME_PROJECT,
        OTHER
    }
    
    public enum WEDeviceType
    {
        A3,
        A3G2,
        A6,
        A6G2,
        A8,
        B2,
        B2_ISO,
        B2PLUS,
        B2PLUS_ISO,
        B2_10,
        B2_10_ISO,
        B3,
        B4,
        B6,
        C7,
        C10_C12,
        C15,
        UNKNOWN
    }
    
    private InstallFileCategory category;
    private WEDeviceType deviceType;
    private String version;
    
    public InstallerFile(String pathname, InstallFileCategory category, WEDeviceType deviceType, String version)
    {
        super(pathname);
        this.category = category;
        this.deviceType = deviceType;
        this.version = version;
    }
    public InstallerFile(String pathname)
    {
        this(pathname, InstallFileCategory.OTHER, WEDeviceType.UNKNOWN, "Unknown");
    }
    public InstallerFile(String parent, String child)
    {
        super(parent, child);
    }
    public InstallerFile(File parent, String child)
    {
        super(parent, child);
    }
    public InstallerFile(URI uri)
    {
        super(uri);
    }
    public InstallFileCategory getCategory()
    {
        return category;
    }
    public void setCategory(InstallFileCategory category)
    {
        this.category = category;
    }
    public WEDeviceType getDeviceType()
    {
        return deviceType;
    }
    
    public void setDeviceType(WEDeviceType deviceType)
    {
        this.deviceType = deviceType;
    }
    public String getVersion()
    {
        return version;
    }
    
    public void setVersion(String version)
    {
        this.version = version;
    }
    
    @Override
    public String toString()
    {
        // Only the last path element is used, with underscores turned into spaces and upper-cased:
        // "os_image.zip" becomes "OS IMAGE.ZIP".
        return this.getName().replace("_", " ").toUpperCase();
    }
}
