/*
 * Static helpers for file-system work: opening paths and URLs on the desktop, probing whether an
 * HTTP address is reachable, resolving user and settings paths, checking permissions, and packing
 * and unpacking folders. Tar output stacks a file stream, a buffer, gzip and tar, then hands off
 * to tarFolderOrFile, which walks directories and calls tarFile for each regular file under a path
 * prefix. Callers therefore choose the archive layout by mapping source paths to prefixes. Zip
 * output goes through the zipDirectory overloads, which fill in defaults and end in compressZt.
 * The unzipFile overloads end in one method that tries 7z extraction first and, if that fails,
 * extracts as zip into the same folder.
 */
package org.dorvavik.utilities.io;

import java.awt.Desktop;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;
import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

public class IOUtils
{
    public static final String FILE_EXTENSION_JS  = ".js";

    /**
     * Archive formats that compressDirectory accepts.
     */
    public static enum CompressType{ZIP, TAR_GZ};

    /**
     * checks if the path ends with .js
     * @param path
     * @return
     */
    public static final boolean endsWithJs(String path)
    {

        // The comparison ignores case, so "Main.JS" matches; a null path throws
        // NullPointerException.
        return path.toLowerCase().endsWith(FILE_EXTENSION_JS);
    }

    /**
     * opens the location of the project on desktop
     */
    public static final boolean openLocationOnDesktop(File fullLocationName)
    {
        boolean locationOpened = false;

        // Returns false without trying when the platform has no desktop integration or the path
        // does not exist; an IOException from the open call is logged and also gives false.
        if(Desktop.isDesktopSupported() && fullLocationName.exists())
        {
            try
            {
                Desktop.getDesktop().open(fullLocationName);
                locationOpened = true;
            }
            catch (IOException ex)
            {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return locationOpened;
    }

    /**
     * tests a http connection to the provided URL
     * @param url
     * @return
     * @throws IOException
     */
    public static boolean testHttpConnection(URL url) throws IOException
    {
        boolean result = false;

        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is 5000 ms. A failure to connect reaches the caller as an
        // IOException, not as a false result.
        httpConnection.setConnectTimeout(5000);
        httpConnection.connect();

        // 200 = ok, 302 = redirect
        if(httpConnection.getResponseCode() == 200
                || httpConnection.getResponseCode() == 302)
        {
            result = true;
        }
        // Any other status, for example 404 or 301, leaves result false; the connection is
        // released before returning.
        httpConnection.disconnect();

        return result;
    }


    /**
     * opens the given url in the default browser
     * @param url
     * @return
     */
    public static boolean openURL(URL url)
    {
        boolean success = false;

        try
        {
            // Opens the system default browser. A URL that cannot be turned into a URI, or a
            // browse failure, is logged and returns false.
            Desktop desktop = Desktop.getDesktop();
            desktop.browse(url.toURI());
            success = true;
        }
        catch (IOException | URISyntaxException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        return success;
    }

    /**
     * Private constructor: every member is static.
     */
    private IOUtils()
    {
    }


    /**
     * returns the user home path
     * @return the user home path
     */
    public static String getUserHomePath()
    {

        return System.getProperty("user.home");
    }

    /**
     * returns the path of the dorvavik netbeans user folder
     * @return the path of the dorvavik netbeans user folder
     */
    public static String getNetbeansUserPath()
    {

        return System.getProperty("netbeans.user");
    }

    /**
     * returns the dorvavik settings path
     * @return the dorvavik settings path
     */
    public static String getDorvavikSettingsPath()
    {

        // The result always ends with a slash, so file names can be appended directly; if
        // netbeans.user is unset, string concatenation makes the path start with "null".
        return getNetbeansUserPath() + "/config/Preferences/org/dorvavik/";
    }

    /**
     * returns the file creation time
     * @param file the file to get the creation time
     * @return the file creation time
     */
    public static long getFileCreationTime(File file)
    {
        // -1 marks failure; it is returned when the attributes cannot be read, for example when
        // the file does not exist.
        long fileCreatedDate = -1;

        Path path = Paths.get(file.getAbsolutePath());

        try
        {
            // get file attributes associated with a file or directory
            BasicFileAttributes attr = Files.readAttributes(path, BasicFileAttributes.class);

            // get creation time
            FileTime creationTime = attr.creationTime();

            fileCreatedDate = creationTime.toMillis();
        }
        catch (IOException e)
        {
            SystemUtils.printStackTrace(e, false);
        }

        return fileCreatedDate;
    }

    /**
     * loads the properties with the provided name from the dorvavik settings path
     * @param propertiesFileName the name of the properties to load
     * @return the loaded properties
     */
    public static Properties loadProperties(String propertiesFileName)
    {
        Properties p = null;
        // The settings path already ends with a slash, so "a.properties" resolves to
        // "<netbeans.user>/config/Preferences/org/dorvavik/a.properties".
        File f = new File(getDorvavikSettingsPath()+ propertiesFileName);

        if(f.exists())
        {
            p = new Properties();
            try (FileInputStream in = new FileInputStream(f.getAbsolutePath()))
            {
                p.load(in);
            }
            catch (IOException ex)
            {
                SystemUtils.printStackTrace(ex, false);
                p = null;
            }
        }
        // Null means either a missing file or a failed load; callers cannot tell which and must
        // check for null.
        return p;
    }

    /**
     * validates if the provided location is a valid directory
     * @return true if the directory is valid false if not
     */
    public static boolean validateWorkingDirectory(String location)
    {
        boolean valid = false;
        // Null, empty and non-existent locations are invalid; an existing one must be both
        // readable and writable.
        if(location != null && !location.isEmpty())
        {
            File locationFile = new File(location);

            if(locationFile.exists())
            {
                valid = hasFileExpectedPermissions(locationFile, true, true);
            }
        }
        return valid;
    }

    /**
     * checks the read/write permissions of the given file
     * @param file the given file
     * @param readable true if the file should be readable, false otherwise
     * @param writable true if the file should be writable, false otherwise
     * @return true if the file has the expected permissions, false otherwise
     */
    public static boolean hasFileExpectedPermissions(File file, boolean readable, boolean writable)
    {
        // Starts as true, so asking for neither permission always passes. The write check is
        // skipped once the read check has failed.
        boolean expectedPermissions = true;
        Path filePath = Paths.get(file.getAbsolutePath());

        if(readable)
        {
            if(!Files.isReadable(filePath))
            {
                //no read permission so not valid
                expectedPermissions = false;
            }
        }
        if(expectedPermissions && writable)
        {
            if(!Files.isWritable(filePath))
            {
                //no write permission so not valid

                expectedPermissions = false;
            }
        }

        return expectedPermissions;
    }

    /**
     * compresses the directory by the given path
     * @param path the path of the directory
     * @param outputPath
     * @param compressType
     * @return
     * @throws IOException
     */
    public static boolean compressDirectory(String path, String outputPath, CompressType compressType) throws IOException
    {
        // Exhaustive switch over the enum; a null compressType throws NullPointerException. ZIP
        // ignores outputPath and writes path + ".zip" next to the folder. TAR_GZ uses an empty
        // prefix.
        boolean compressed = switch(compressType)
        {
            case ZIP -> zipDirectory(path);
            case TAR_GZ -> tarFolder(path, outputPath, "");
        };

        return compressed;
    }

    /**
     * compresses a complete project (updater + project) folder to a tar.gz
     * @param projectDir
     * @throws IOException
     */
    public static boolean tarProject(String projectDir, String outputPath) throws IOException
    {
        // Maps each source path, which may be a folder or a single file, to the archive directory
        // it is placed under. HashMap iteration order decides the order of entries in the archive.
        HashMap<String, String> folderToPrefix = new HashMap<>();

        //pclient\projekte\default_prj\terminal_files
        String terminalFilesDir = projectDir + File.separator + "terminal_files";
        // Prefixes are built with File.separator, so entry names use the platform separator, for
        // example backslashes on Windows.
        String terminalFilesTarArchivePrefix = "pclient" + File.separator + "projekte" + File.separator + "default_prj" + File.separator + "terminal_files";

        folderToPrefix.put(terminalFilesDir, terminalFilesTarArchivePrefix);

        //fonts
        String fontsDir = projectDir + File.separator + "imported_fonts";
        String fontsTarArchivePrefix = "fonts";
        folderToPrefix.put(fontsDir, fontsTarArchivePrefix);

        //share\background.png
        String systemBgLogo = terminalFilesDir + File.separator + "additional_files"
                + File.separator + "background.png";
        File logoPath = new File(systemBgLogo);
        // background.png lies inside terminal_files, so it is already archived under the
        // terminal_files prefix; when it exists it is added a second time as share/background.png.
        if(logoPath.exists())
        {
            String systemBgLogoArchivePath = "share";
            folderToPrefix.put(systemBgLogo, systemBgLogoArchivePath);
        }

        //ud4\bin\ClientSetting.ini
        String clientSettingIni = projectDir + File.separator + "updater" + File.separator + "ClientSetting.ini";
        String clientSettingTarArchivePrefix = "ud4" + File.separator + "bin";
        // A single file as key: tarFolderOrFile passes it straight to tarFile, which gives
        // ud4/bin/ClientSetting.ini. If the file is missing, that entry, and so the archive,
        // reports false.
        folderToPrefix.put(clientSettingIni, clientSettingTarArchivePrefix);

        return tarFolder(folderToPrefix, outputPath);
    }

    /**
     * compresses the welcome project to a tar.gz
     * @param projectDir
     * @param outputPath 
     * @throws IOException
     */
    public static boolean tarWelcomeProject(String projectDir, String outputPath) throws IOException
    {
        HashMap<String, String> folderToPrefix = new HashMap<>();

        //pclient\projekte\default_prj\terminal_files
        String terminalFilesDir = projectDir + File.separator + "terminal_files";
        String terminalFilesTarArchivePrefix = "pclient" + File.separator + "projekte" + File.separator + "default_prj" + File.separator + "terminal_files";
        folderToPrefix.put(terminalFilesDir, terminalFilesTarArchivePrefix);

        //fonts
        String fontsDir = projectDir + File.separator + "imported_fonts";
        String fontsTarArchivePrefix = "fonts";
        folderToPrefix.put(fontsDir, fontsTarArchivePrefix);

        // Same layout as tarProject, but only terminal_files and imported_fonts are included.
        return tarFolder(folderToPrefix, outputPath);
    }

    /**
     * create an archive of the provided directory with prefix within an archive
     * (e.g. [projectPath]/terminal_files [projectPath]/test
     *  -> pclient/projekte/default_prj/terminal_files
     *  -> fonts)
     * @param folderToPrefix a map of folders to archive in tar gz and the name of the prefix for each folder (result of the prefix: [prefix]\[folderOfArchive])
     * @param outputPath the path to the output .tar.gz
     * @return a boolean value if the proces was successful or not
     */
    public static boolean tarFolder(HashMap<String, String> folderToPrefix, String outputPath)
    {
        // A failed map entry makes the result false, but the remaining entries are still archived.
        boolean tarSuccess = false;

        OutputStream fOut = null;

        try
        {
            // Files.newOutputStream with default options creates the file or truncates an existing
            // one.
            fOut = Files.newOutputStream(Paths.get(outputPath));

            try(BufferedOutputStream buffOut = new BufferedOutputStream(fOut))
            {
                GzipCompressorOutputStream gzOut = new GzipCompressorOutputStream(buffOut);
                TarArchiveOutputStream tOut = new TarArchiveOutputStream(gzOut);
                // POSIX (PAX) headers let entries exceed the classic size limit and names exceed
                // 100 characters, instead of failing.
                tOut.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
                tOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);

                boolean allEntriesTarred = true;
                for(Map.Entry<String, String> currentFolderEntry : folderToPrefix.entrySet())
                {
                    File projectDirectory = new File(currentFolderEntry.getKey());

                    if(!tarFolderOrFile(projectDirectory, tOut, currentFolderEntry.getValue()))
                    {
                        allEntriesTarred = false;
                    }
                }
                tarSuccess = allEntriesTarred;

                // The tar trailer must be written before the gzip trailer, and both before
                // try-with-resources closes the buffered stream; otherwise the archive is
                // truncated.
                tOut.flush();
                tOut.finish();
                gzOut.finish();
            }
            fOut.close();
        }
        catch(IOException ex)
        {
            // Any I/O error is logged and returns false; the partly written output file is left in
            // place.
            SystemUtils.printStackTrace(ex, false);
        }
        finally
        {
            if(fOut != null)
            {
                try
                {
                    fOut.close();
                }
                catch(IOException ex)
                {
                    SystemUtils.printStackTrace(ex, false);
                }
            }
        }

        return tarSuccess;
    }

    /**
     * tars the folder to a tar.gz archive
     * @param folderPath
     * @param outputPath
     * @param tarPathPrefix
     * @return
     */
    public static boolean tarFolder(String folderPath, String outputPath, String tarPathPrefix)
    {
        // Same stream setup as the map overload, for one source. With the empty prefix that
        // compressDirectory passes, a top-level file "a.txt" gets the entry name File.separator +
        // "a.txt".
        boolean tarSuccess = false;

        OutputStream fOut = null;

        try
        {
            fOut = Files.newOutputStream(Paths.get(outputPath));

            try(BufferedOutputStream buffOut = new BufferedOutputStream(fOut))
            {
                GzipCompressorOutputStream gzOut = new GzipCompressorOutputStream(buffOut);
                TarArchiveOutputStream tOut = new TarArchiveOutputStream(gzOut);
                tOut.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
                tOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);

                File projectDirectory = new File(folderPath);

                tarSuccess = tarFolderOrFile(projectDirectory, tOut, tarPathPrefix);
                tOut.flush();
                tOut.finish();
                gzOut.finish();
            }
            fOut.close();
        }
        catch(IOException ex)
        {
            SystemUtils.printStackTrace(ex, false);
        }
        finally
        {
            if(fOut != null)
            {
                try
                {
                    fOut.close();
                }
                catch(IOException ex)
                {
                    SystemUtils.printStackTrace(ex, false);
                }
            }
        }

        return tarSuccess;
    }

    /**
     * zips the given folder in the same directory with the same name
     * @param path
     * @return if the zipping was successful or not
     */
    public static boolean zipDirectory(String path)
    {
        // Delegates with an empty exclude list; the folder is packed to "<path>.zip".
        return zipDirectory(path, new ArrayList<>());
    }

    /**
     * zips the given folder in the same directory with the same name
     * @param path
     * @param exclude list of files to exclude from zipping
     * @return if the zipping was successful or not
     */
    public static boolean zipDirectory(String path, ArrayList<String> exclude)
    {
        // Uses the folder itself as targetPath with no name, so "/data/proj" is packed to
        // "/data/proj.zip".
        return zipDirectory(path, path, "", exclude);
    }

    /**
     * zips the given folder in the given directory
     * @param path
     * @param targetPath
     * @return if the zipping was successful or not
     */
    public static boolean zipDirectory(String path, String targetPath)
    {
        // An empty name makes the archive "<targetPath>.zip", a sibling of targetPath, not a file
        // inside it.
        return zipDirectory(path, targetPath, "");
    }

    /**
     * zips the given folder in the given directory with the given name
     * @param path
     * @param targetPath
     * @param name
     * @return if the zipping was successful or not
     */
    public static boolean zipDirectory(String path, String targetPath, String name)
    {
        return zipDirectory(path, targetPath, name, null);
    }

    /**
     * zips the given folder in the given directory with the given name
     * @param path
     * @param targetPath
     * @param name
     * @param exclude list of files to exclude from zipping
     * @return if the zipping was successful or not
     */
    public static boolean zipDirectory(String path, String targetPath, String name, ArrayList<String> exclude)
    {
        return zipDirectory(path, targetPath, name, exclude, false);
    }

    /**
     * zips the given folder in the given directory with the given name
     * @param path
     * @param targetPath
     * @param name
     * @param exclude list of files to exclude from zipping
     * @param zipContent determine if the content of the given path should be zipped instead of the folder
     * @return if the zipping was successful or not
     */
    public static boolean zipDirectory(String path, String targetPath, String name, ArrayList<String> exclude, boolean zipContent)
    {
        boolean successfully = false;

        if(path != null && !path.isEmpty()
            && targetPath != null && !targetPath.isEmpty())
        {
            File sourcePathFile = new File(path);
            File dirPathFile = new File(targetPath);

            File myZipFile;

            // Both the source and the target must already exist; otherwise nothing is written and
            // false is returned.
            if(sourcePathFile.exists() && dirPathFile.exists())
            {
                if(name != null && !name.isEmpty())
                {
                    //with given name
                    myZipFile = new File(targetPath+File.separator+name);
                }
                else
                {
                    //without given name, only as zip
                    myZipFile = new File(targetPath+".zip");
                }

                // Any earlier archive at the destination is removed first, so the result contains
                // only the current contents.
                if(myZipFile.exists())
                {
                    myZipFile.delete();
                }

                compressZt(myZipFile, new File(path), exclude, zipContent);

                // compressZt returns nothing, so true reflects only the checks above, not the
                // outcome of packing.
                successfully = true;
            }
        }

        return successfully;
    }

    /**
     * unzips the given .zip file into the target path
     * @param path
     * @param targetPath
     * @return if the unzipping was successful or not
     */
    public static boolean unzipFile(String path, String targetPath)
    {
        return unzipFile(path, targetPath, false);
    }

    /**
     * unzips the given .zip file into the target path
     * @param path
     * @param targetPath
     * @param overwrite if the unzipping should overwrite an existing folder
     * @return if the unzipping was successful or not
     */
    public static boolean unzipFile(String path, String targetPath, boolean overwrite)
    {
        return unzipFile(path, targetPath, overwrite, false);
    }

    /**
     * unzips the given .zip file into the target path
     * @param path
     * @param targetPath
     * @param overwrite if the unzipping should overwrite an existing folder
     * @param unzipContent if the content should be unzipped instead of the folder
     * @return if the unzipping was successful or not
     */
    public static boolean unzipFile(String path, String targetPath, boolean overwrite, boolean unzipContent)
    {
        File pathFile = new File(path);
        // The zip file's full name, extension included, becomes the folder name: "/tmp/a.zip"
        // unpacked to "/out" lands in "/out/a.zip".
        return unzipFile(path, targetPath, pathFile.getName(), overwrite, unzipContent);
    }

    /**
     * unzips the given .zip file into the target path with the given name
     * @param path
     * @param targetPath
     * @param name
     * @param overwrite if the unzipping should overwrite an existing folder
     * @param unzipContent if the content should be unzipped insted of the folder
     * @return if the unzipping was successful or not
     */
    public static boolean unzipFile(String path, String targetPath, String name, boolean overwrite, boolean unzipContent)
    {
        boolean successfully = false;
        boolean continueUnzip = true;

        if(path != null && !path.isEmpty()
            && targetPath != null && !targetPath.isEmpty())
        {
            File pathFile = new File(path);
            File targetPathFile = new File(targetPath);

            // Both extraction paths write into targetPath/name, not into targetPath itself.
            File targetUnzipPathFile = new File(targetPath+File.separator+name);

            if(pathFile.exists() && targetPathFile.exists())
            {
                if(targetUnzipPathFile.exists() && overwrite)
                {
                    //remove folder if it should be overwritten
                    unzipContent = CommonUtils.deleteDirectory(targetUnzipPathFile, false);
                }

                // When unpacking content, the folder is created first and must exist afterwards;
                // the changed targetPath is only used in the error message below.
                if(unzipContent)
                {
                    targetUnzipPathFile.mkdirs();
                    targetPath +=File.separator+targetUnzipPathFile.getName();

                    continueUnzip = targetUnzipPathFile.exists();
                }
                else
                {
                    // When not unpacking content, extraction goes ahead only if the destination
                    // folder does not exist yet, so an existing folder is never merged into.
                    continueUnzip = !targetUnzipPathFile.exists();
                }

                if(continueUnzip)
                {
                    // Permissions are checked on the parent targetPath, not on the extraction
                    // folder.
                    if(hasFileExpectedPermissions(targetPathFile, true, true))
                    {
                        // 7z is tried first. A file that is not a 7z archive fails there with an
                        // IOException and gives false, which leads to the zip fallback below.
                        successfully = decompress7z(pathFile, targetUnzipPathFile);

                        if(!successfully)
                        {
                            //7z didn't work, try .zip
                            decompressZt(pathFile, targetUnzipPathFile);
                            // Success is set without checking the zip extraction result, so any 7z
                            // failure followed by the fallback reports true.
                            successfully = true;
                        }
                    }
                    else
                    {
                        CommonUtils.displayErrorMessage("File: "+path+" could not be extracted to: "+targetPath+" caused by missing read/write permissions");
                    }
                }
            }
        }

        return successfully;
    }

    /**
     * tars a folder or a file in a tar.gz archive
     * @param folderOrFile
     * @param tOut
     * @param tarPathPrefix
     * @return
     * @throws IOException
     */
    private static boolean tarFolderOrFile(File folderOrFile, TarArchiveOutputStream tOut, String tarPathPrefix) throws IOException
    {
        boolean tarSuccess = false;

        // A missing source gives false. An existing empty directory gives true but adds no
        // entries.
        if(folderOrFile.exists())
        {
            tarSuccess = true;

            if(folderOrFile.isDirectory())
            {
                // Directory entries themselves are never written, so empty subfolders do not
                // appear in the archive. A failed child marks the whole result false, but the
                // remaining children are still processed.
                boolean tmpSuccess = true;
                for(File currentFileFolder : folderOrFile.listFiles())
                {
                    if(currentFileFolder.isFile())
                    {
                        tmpSuccess = tarFile(currentFileFolder, tOut, tarPathPrefix);
                    }
                    else if(currentFileFolder.isDirectory())
                    {
                        // Each subfolder's name is appended to the prefix, so with prefix "p",
                        // "<root>/x/y.txt" becomes "p/x/y.txt"; the root folder's own name is not
                        // included.
                        tmpSuccess = tarFolderOrFile(currentFileFolder, tOut, tarPathPrefix+File.separator+currentFileFolder.getName());
                    }

                    if(!tmpSuccess)
                    {
                        tarSuccess = false;
                    }
                }
            }
            else
            {
                //is a file so begin to tar
                tarSuccess = tarFile(folderOrFile, tOut, tarPathPrefix);
            }
        }

        return tarSuccess;
    }

    /**
     * tars a singe file into a tar.gz
     * @param filePath
     * @param tOut
     * @param pathPrefix
     * @return
     * @throws IOException
     */
    private static boolean tarFile(File filePath, TarArchiveOutputStream tOut, String pathPrefix) throws IOException
    {
        boolean tarSuccess = false;

        // Anything that is not a file gives false without touching the stream.
        if(filePath.isFile())
        {
            Path path = Paths.get(filePath.getAbsolutePath());
            if(!Files.isRegularFile(path))
            {
                throw new IOException("Support only file!");
            }

            // The entry is built from the file, so its size and modification time come from disk;
            // the bytes copied between putArchiveEntry and closeArchiveEntry must match that size.
            TarArchiveEntry tarEntry = new TarArchiveEntry(path.toFile(),
                    pathPrefix + File.separator + filePath.getName());

            tOut.putArchiveEntry(tarEntry);
            Files.copy(path, tOut);
            tOut.closeArchiveEntry();

            tarSuccess = true;
        }

        return tarSuccess;
    }

    /**
     * Zips the given file or folder into the given 7z archive
     * @param zipFile the archive to write
     * @param fileToZip the file to zip
     */
    private static boolean compress7z(File zipFile, File fileToZip, boolean zipContent)
    {
        //need to be atomic to change within the lambda function
        AtomicBoolean compressSuccessfully = new AtomicBoolean(true);

        DorvavikLogger.info("Zip file - "+fileToZip.getAbsolutePath());

        File parentFolder = fileToZip.getParentFile();

        try(SevenZOutputFile sevenZOutput = new SevenZOutputFile(zipFile))
        {

            Files.walk(fileToZip.toPath()).forEach(currentPath ->
            {
                String entryName;
                File currentFile = currentPath.toFile();

                if(zipContent)
                {
                    entryName = currentFile.toString().replace(fileToZip.toString()
                                    + File.separator, "");
                }
                else
                {
                    entryName = currentFile.toString().replace(parentFolder.toString()
                            + File.separator, "");
                }
                entryName = entryName.replaceAll("\\\\", "/");

                if(!currentFile.isDirectory())
                {
                    try
                    {
                        new FileInputStream(currentFile).close();

                        DorvavikLogger.info("Zip entry - "+ currentFile.getAbsolutePath());

                        SevenZArchiveEntry entry = sevenZOutput.createArchiveEntry(currentFile, entryName);

                        sevenZOutput.putArchiveEntry(entry);
                        sevenZOutput.write(Files.readAllBytes(currentFile.toPath()));
                        sevenZOutput.closeArchiveEntry();
                    }
                    catch (IOException ex)
                    {
                        compressSuccessfully.set(false);
                        SystemUtils.printStackTrace(ex, false);
                    }
                }
            });

            sevenZOutput.finish();
            DorvavikLogger.info("Zip file finished");
        }
        catch (IOException ex)
        {
            compressSuccessfully.set(false);
            SystemUtils.printStackTrace(ex, false);
        }

        return compressSuccessfully.get();
    }

    private static boolean decompress7z(File zipFile, File targetPath)
    {
        AtomicBoolean decompressSuccessfully = new AtomicBoolean(true);

        DorvavikLogger.info("Unzip file - "+zipFile.getAbsolutePath());

        SevenZFile.Builder builder = new SevenZFile.Builder();
        builder.setFile(zipFile);

        try(SevenZFile sevenZFile = builder.get())
        {
            // The canonical target is compared against the canonical path of each entry to reject
            // names such as "../x" that would resolve outside it.
            Path targetBase = targetPath.getCanonicalFile().toPath();

            SevenZArchiveEntry entry;
            while((entry = sevenZFile.getNextEntry()) != null)
            {
                // Directory entries are skipped; folders come into being when the parents of files
                // are created below.
                if(entry.isDirectory())
                {
                    continue;
                }

                File currentFile = new File(targetPath, entry.getName());

                if(!currentFile.getCanonicalFile().toPath().startsWith(targetBase))
                {
                    // Throwing ends the loop; it is caught below and returns false, and files
                    // written before this point stay on disk.
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }

                File currentParent = currentFile.getParentFile();
                if(!currentParent.exists())
                {
                    currentParent.mkdirs();
                }

                try(FileOutputStream out = new FileOutputStream(currentFile))
                {
                    byte[] content = new byte[(int)entry.getSize()];

                    // A read may return fewer bytes than asked for, so it is repeated until the
                    // entry is complete or its data ends.
                    int contentRead = 0;
                    int bytesRead;
                    while(contentRead < content.length && (bytesRead = sevenZFile.read(content, contentRead, content.length - contentRead)) > 0)
                    {
                        contentRead += bytesRead;
                    }

                    out.write(content);
                }
            }
            DorvavikLogger.info("Unzip file finished");
        }
        catch (IOException ex)
        {
            // Any IOException, including a non-7z input or an escaping entry, returns false
            // without logging, so the caller falls back to zip.
            decompressSuccessfully.set(false);
        }

        return decompressSuccessfully.get();
    }

    /**
     * zips the given file or folder into the given .zip file
     * @param zipFile
     * @param fileToZip
     * @param exclude files and folders to leave out, by their path relative to fileToZip; may be null
     */
    private static void compressZt(File zipFile, File fileToZip, ArrayList<String> exclude, boolean zipContent)
    {
        ZipUtil.pack(fileToZip, zipFile, new NameMapper()
        {
            @Override
            public String map(String name)
            {
                // Entries are named relative to fileToZip ("a.txt", "sub/c.txt"), folders with a
                // trailing "/"; a listed name and everything under it is skipped.
                if(exclude != null)
                {
                    for(String excluded : exclude)
                    {
                        if(name.equals(excluded) || name.startsWith(excluded+"/"))
                        {
                            return null;
                        }
                    }
                }
                // With zipContent, entries keep their relative names; for folder "proj" containing
                // "a/b.txt" the entry is "a/b.txt". Otherwise every entry is prefixed with the
                // folder's name, so the same file becomes "proj/a/b.txt" and unpacks into a
                // "proj" folder.
                return zipContent ? name : fileToZip.getName()+"/"+name;
            }
        });
    }

    /**
     * extracts the zipped file to target path
     * @param zipFile
     * @param targetPath
     */
    private static void decompressZt(File zipFile, File targetPath)
    {
        // Unpacks every entry relative to targetPath.
        ZipUtil.unpack(zipFile, targetPath);
    }
}
