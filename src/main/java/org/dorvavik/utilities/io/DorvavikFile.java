/*
 * Wraps a file path string with a derived file name and a separately settable display name, for
 * use as a value object. Setting the path always recomputes the name and resets the display name,
 * and a null path is stored as an empty string. Equality and hashing depend on the path, so two
 * objects for the same path are equal whatever their display names.
 */
package org.dorvavik.utilities.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Objects;

import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.system.SystemUtils;

public final class DorvavikFile
{
    private String filePath;
    private String fileName;
    private String displayName;

    /**
     * The display name is set after setFilePath, so it replaces the name that initFileName
     * derived.
     */
    public DorvavikFile(File file)
    {
        if(file != null)
        {
            setFilePath(file.getAbsolutePath());
            displayName = file.getName();
        }
        else
        {
            setFilePath(null);
        }
    }

    public DorvavikFile(String filePath)
    {
        setFilePath(filePath);
    }

    public void setFilePath(String filePath)
    {

        if(filePath != null)
        {
            this.filePath = filePath;
        }
        else
        {
            this.filePath = "";
        }
        initFileName();
    }

    public String getFilePath()
    {

        return filePath;
    }

    public String getFolderPath()
    {
        String folderPath = "";
        if(!filePath.isEmpty() && !fileName.isEmpty())
        {
            // Cuts at the last occurrence of the name: "/a/b/c.txt" with name "c.txt" gives
            // "/a/b/", trailing separator included.
            folderPath = filePath.substring(0, filePath.lastIndexOf(fileName));
        }

        return folderPath;
    }

    public String getName()
    {

        return fileName;
    }

    public String getDisplayName()
    {

        return displayName;
    }

    public void setDisplayName(String displayName)
    {

        this.displayName = displayName;
    }

    /**
     * checks if the file exists in the system
     * @return true if the file exists, false if not
     */
    public boolean exists()
    {
        File f = new File(filePath);

        return f.exists();
    }

    /**
     * deletes the file
     * @return
     */
    public boolean delete()
    {
        boolean deleted = false;

        System.gc();

        File f = getFile();
        if(f.exists())
        {
            try
            {
                Files.delete(f.toPath());
                deleted = true;
            }
            catch(IOException ex)
            {
                SystemUtils.printStackTrace(ex, false);
            }
        }

        return deleted;
    }

    /**
     * gets the file representation from the internal path
     * @return
     */
    public File getFile()
    {

        return new File(filePath);
    }

    @Override
    public int hashCode()
    {

        // Hashing uses only filePath, which matches equals because fileName is derived from the
        // same path.
        return filePath.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {

            return true;
        }

        if (obj == null)
        {

            return false;
        }

        if (getClass() != obj.getClass())
        {

            return false;
        }

        final DorvavikFile other = (DorvavikFile) obj;

        if (!Objects.equals(this.filePath, other.filePath))
        {

            return false;
        }

        // fileName is derived from filePath, so this check only matters if the two were set
        // differently.
        return Objects.equals(this.fileName, other.fileName);
    }

    @Override
    public String toString()
    {

        return getFilePath();
    }

    /**
     * initializes the filename
     */
    private void initFileName()
    {
        // An empty path leaves both names empty, so getFolderPath returns "" instead of searching.
        if(!filePath.isEmpty())
        {
            fileName = FileFolderUtils.getFileName(filePath);
            displayName = fileName;
        }
        else
        {
            fileName = "";
            displayName = "";
        }
    }

    private String getFileName()
    {

        return fileName;
    }
}
