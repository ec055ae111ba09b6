/*
 * Static helpers copy files, directory trees and classpath resources to disk, and move files with
 * retries. Every byte copy goes through copyFileBuffered, which drains an input stream into an
 * output stream and closes both. copyFiles, copyDirectory and copyDirectoryWithCount walk
 * directories by listing names and recursing. The jar helpers open a resource from a class's
 * loader and write it to a path. The threaded variants hand paths and a CopyListener to a
 * CopyThread, start it and return it to the caller.
 */
package org.dorvavik.utilities.copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.copy.interfaces.CopyListener;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.utilsProgressInterface;

public class CopyUtils
{
    public boolean interruptThread	= false;
    
    /**
     * Only separators and letter case are normalised: backslashes become slashes and the strings
     * are compared ignoring case, so "C:\a\B.txt" matches "c:/A/b.TXT". Relative paths, "." and
     * ".." are not resolved, and a null argument throws.
     */
    public static boolean isSamePath(String source, String dest)
    {  
        String tmpSource    = source.replace("\\", "/");
        String tmpDest      = dest.replace("\\", "/");
        
        return tmpSource.equalsIgnoreCase(tmpDest);
    }
    
    /**
     * Returns 0 without copying when either path is null or empty, when the source does not exist
     * (an error message is shown), or when both paths match by isSamePath. Otherwise it returns
     * the byte count reported by copyFileBuffered, which also closes both streams.
     */
    public static int copyFile(String p_source, String p_dest, boolean p_withOutput) throws FileNotFoundException, IOException
    {
        int bytesCopied = 0;
        if (p_source != null && !p_source.isEmpty() && p_dest != null && !p_dest.isEmpty())
        {
            File sourceFile = new File(p_source);
            if(sourceFile.exists())
            {
                // This check runs before any stream is opened, because opening a FileOutputStream
                // on the source path would truncate it before it could be read.
                if (isSamePath(p_source,p_dest))
                {
                    String copyMsg = p_source + " and " + p_dest + " are equal. Nothing to do.";
                    CommonUtils.displayOutputMessage(copyMsg);
                }
                else
                {
                    if(sourceFile.exists())
                    {
                        // The source is closed here too when the destination cannot be opened.
                        try(FileInputStream fin = new FileInputStream(sourceFile))
                        {
                            bytesCopied = CopyUtils.copyFileBuffered(fin, new FileOutputStream(p_dest));
                        }

                        if(p_withOutput)
                        {
                            String copyMsg = "Copied " + p_source + " to " + p_dest + " copied " + bytesCopied + " Bytes";
                            CommonUtils.displayOutputMessage(copyMsg);
                        }  
                    }

                }
            }
            else
            {
                String copyMsg = "Copy file failed! Source file does not exist: " + p_source;
                CommonUtils.displayErrorMessage(copyMsg);
            }
            
        }

        return bytesCopied;
        
    }   
    
    /**
     * A directory source is copied entry by entry, recursing into subdirectories. Entries whose
     * destination already exists as a directory are skipped, so an existing destination subtree is
     * not descended into. A plain file is copied through copyFileBuffered, and identical paths do
     * nothing.
     */
    public static void copyFiles(String strPath, String dstPath) throws FileNotFoundException, IOException
    {
        if(!isSamePath(strPath,dstPath))
        {
            File src = new File(strPath);
            File dest = new File(dstPath);

            if (src.isDirectory())
            {
                // mkdirs creates the whole destination chain, so the FileOutputStream opened for
                // each child file has a parent directory to write into.
                dest.mkdirs();
                String list[] = src.list();
                for (String entryName : list)
                {
                    String entryDest = dest.getAbsolutePath() + File.separator + entryName;
                    String entrySrc = src.getAbsolutePath() + File.separator + entryName;
                    
                    File tmpDest = new File(entryDest);
                    if(tmpDest.isDirectory() == false)
                    {
                        copyFiles(entrySrc,entryDest);   
                    }
                }
            }
            else
            {
                try(FileInputStream fin = new FileInputStream(src))
                {
                    CopyUtils.copyFileBuffered(fin, new FileOutputStream(dest));
                }
            }
        } 
    }
    
    public static Thread copyFileThreaded(String srcPath, String dstPath, CopyListener copyListener)
    {
        CopyThread copyThread = new CopyThread(srcPath, dstPath, copyListener);
        copyThread.start();
        return copyThread;
    }
    
    public static Thread copyFilesThreaded(String[] srcPaths, String dstPath, CopyListener copyListener)
    {
        return copyFilesThreaded(srcPaths, dstPath, copyListener, "");
    }

    /**
     * The exclude pattern is set before start() so the new thread sees it from its first step; the
     * caller gets the started thread and can join or interrupt it.
     */
    public static Thread copyFilesThreaded(String[] srcPaths, String dstPath, CopyListener copyListener, String excludePattern)
    {
        CopyThread copyThread = new CopyThread(srcPaths, dstPath, copyListener);
        copyThread.setExcludePattern(excludePattern);
        copyThread.start();
        return copyThread;
    }
    
    public static int copyFileBuffered(InputStream p_inputStream, OutputStream p_outputStream) throws IOException
    {
        return copyFileBuffered(p_inputStream, p_outputStream, 1024);	
    }
    
    /**
     * Reads blocks of bufferSize bytes until read returns -1 and returns the total written. For
     * example, 2500 bytes with a 1024 buffer give reads of 1024, 1024 and 452, so 2500 is
     * returned. Both streams are closed by try-with-resources, also when a read or write fails;
     * the caller owns neither stream afterwards. A bufferSize of 0 makes read return 0 at once, so
     * nothing is copied.
     */
    public static int copyFileBuffered(InputStream p_inputStream, OutputStream p_outputStream, int bufferSize) throws IOException
    {
        int bytesRead = 0;
		
        try(InputStream stream = p_inputStream; OutputStream outputStream = p_outputStream)
        {
            int length = 0;
            byte[] buf = new byte[bufferSize];
            while ((length = p_inputStream.read(buf)) > 0)
            {
                    p_outputStream.write(buf, 0, length);
                    bytesRead += length;
            }
        }
        
        return bytesRead;
    }
    
    /**
     * The resource is looked up as sourcePath + "/" + name and written to destinationPath/name.
     * Returns false when the resource is missing, before any output file is created, or when an
     * I/O error occurs, after printing its stack trace.
     */
    public static boolean copyFilesFromJar(Class<?> sourceClass, String name, String sourcePath, String destinationPath)
    {
        InputStream source = null;
        OutputStream dest = null;
        File file = new File(destinationPath + File.separator + name);

        try
        {
            source = sourceClass.getResourceAsStream(sourcePath + "/" + name);
            if (source == null)
            {
               return false;    // resource not found
            }

            dest = new FileOutputStream(file);

            CopyUtils.copyFileBuffered(source,dest);
        }
        catch (FileNotFoundException ex)
        {
            SystemUtils.printStackTrace(ex, true);
            IOUtils.closeQuietly(source);
            return false;
        }
        catch (IOException ex)
        {
            SystemUtils.printStackTrace(ex, true);
            return false;
        }
        
        return true;
    }
    
    /**
     * Unlike the four-argument form, both paths are complete: sourcePath names the resource itself
     * and destinationPath the output file.
     */
    public static boolean copyFilesFromJar(Class<?> sourceClass, String sourcePath, String destinationPath)
    {
        InputStream source = null;
        OutputStream dest = null;
        File file = new File(destinationPath);

        try
        {
            source = sourceClass.getResourceAsStream(sourcePath);
            if (source == null)
            {
                return false;
            }

            dest = new FileOutputStream(file);

            CopyUtils.copyFileBuffered(source,dest);
        }
        catch (FileNotFoundException ex)
        {
            SystemUtils.printStackTrace(ex, true);
            IOUtils.closeQuietly(source);
            return false;
        }
        catch (IOException ex)
        {
            SystemUtils.printStackTrace(ex, true);
            return false;
        }
        
        return true;
    }
    
    /**
     * The jar resource is first written into destinationPath, then opened and extracted into that
     * same directory, and finally deleted. The delete runs whether or not the copy succeeded. When
     * the file cannot be deleted right away, for example while it is still held open, deletion is
     * deferred until JVM exit. Any IOException from opening or extracting the jar yields false.
     */
    public static boolean copyAndExtractDirectoryFromJar(Class<?> sourceClass, String jarToCopy, String sourcePath, String destinationPath)
    {
        boolean success = false;
        try
        {
            success = copyFilesFromJar(sourceClass,jarToCopy, sourcePath, destinationPath);
            if(success)
            {
                JarFile jarFile = new JarFile(destinationPath + "/" + jarToCopy);
                CommonUtils.extractJarFile(jarFile,destinationPath);
            }
            

            File jarToDelete = new File(destinationPath + File.separator + jarToCopy);
            if(jarToDelete.exists() && jarToDelete.delete() == false)
            {
                jarToDelete.deleteOnExit();
            }
            
         }
         catch (IOException ex)
         {
            success = false;
         }

        return success;
    }
    
    /**
     * Copies the resource at a URL with Commons IO, which creates missing parent directories. It
     * returns true whenever it returns at all; failures surface as exceptions.
     */
    public static boolean exportResource(Class<?> className, String resourcePath, String destination) throws Exception 
    {
        URL inputUrl = className.getResource(resourcePath);
        File dest = new File(destination);
        FileUtils.copyURLToFile(inputUrl, dest);
        
        return true;
    }
    
    public static void copyDirectory(String srcPath, String dstPath) throws IOException
    {
           copyDirectory(srcPath, dstPath, true);
    }
    
    /**
     * With deleteDestination the whole destination is removed before copying, so files in it that
     * are absent from the source do not survive. The two-argument form always passes true.
     */
    public static void copyDirectory(String srcPath, String dstPath, boolean deleteDestination) throws IOException
    {
       File src = new File(srcPath);
       File dest = new File(dstPath);
       
       if(deleteDestination && dest.exists())
       {
           FileFolderUtils.deleteDirectory(dest);
       }
       
        if (src.isDirectory())
        {
            dest.mkdirs();
            String list[] = src.list();
            for (String entryName : list) 
            {
                String entryDest = dest.getAbsolutePath() + File.separator + entryName;
                String entrySrc = src.getAbsolutePath() + File.separator + entryName;

                File tmpDest = new File(entryDest);
                if(tmpDest.isDirectory() == false)
                {
                  copyFiles(entrySrc,entryDest);   
                }
            }
        }
        else
        {
            try(FileInputStream fin = new FileInputStream(src); FileOutputStream fout = new FileOutputStream(dest))
            {
                int c;  
                // A single-file source is copied one byte per read and write call, without a
                // buffer.
                while ((c = fin.read()) >= 0)
                {  
                    fout.write(c);
                }
            }
        }
    }
    
    public static int copyDirectoryWithCount(String p_strPath, int p_count) throws IOException
    {
        return copyDirectoryWithCount(p_strPath, "", null, p_count, true, false);
    }
    /**
     * Counts files recursively, adding one per non-directory, and returns p_count plus that
     * number. A tree with two files and a subfolder holding three, started at 0, returns 5, and
     * the progress interface receives 1 to 5 in walk order. The running count is threaded through
     * the recursion so numbering continues across subfolders. With p_countOnly nothing is copied,
     * and with an empty destination nothing is deleted or created.
     */
    public static int copyDirectoryWithCount(String p_strPath, String p_dstPath, utilsProgressInterface p_interface, int p_count, boolean p_countOnly, boolean p_delDestIfExist) throws IOException
    {
        int count = p_count;

       File src = new File(p_strPath);
       File dest = new File(p_dstPath);

       if(!p_dstPath.isEmpty() && dest.exists() && p_delDestIfExist)
       {
           FileFolderUtils.deleteDirectory(dest);
       }

        if (src.isDirectory())
        {
            if(!p_dstPath.isEmpty())
            {
                dest.mkdirs();
            }
            String list[] = src.list();
            for (String entryName : list) 
            {
                String source = src.getAbsolutePath() + File.separator + entryName;
                // An empty destination stays empty for the subfolders, so counting creates no
                // folders in the working directory.
                String destination = p_dstPath.isEmpty() ? "" : dest.getAbsolutePath() + File.separator + entryName;

                File sourceFile = new File(source);
                if(sourceFile.isDirectory())
                {
                    count = copyDirectoryWithCount(source,destination, p_interface, count, p_countOnly, p_delDestIfExist);
                }
                else
                {
                    ++count;
                    if(p_interface != null)
                    {
                        p_interface.setProgress(count);
                    }
                    if(!p_countOnly)
                    {
                        copyFile(source,destination,false);                    
                    }
                }
            }
        }
        else
        {
            ++count;
            if(p_interface != null)
            {
                p_interface.setProgress(count);
            }
            if(!p_countOnly)
            {
                copyFile(p_strPath,p_dstPath,false);
            }
        }

        return count;
    }
    
    /**
     * Tries an atomic replacing move up to five times. After each failure it logs, sleeps and
     * doubles the delay, giving waits of 100, 200, 400, 800 and 1600 ms, which is 3.1 s at most.
     * With ATOMIC_MOVE, a file system that cannot move atomically throws an IOException, which
     * also counts as a failed attempt. An interrupt during the sleep ends the retries and is kept
     * on the thread for the caller.
     */
    public static boolean moveWithRetry(Path source, Path target)
    {
        boolean success = false;
        int retries = 5;
        long delay = 100;
        for(int i = 0; i < retries; i++)
        {
            try
            {
                Files.move(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                success = true;
                break;
            }
            catch (IOException e)
            {
                DorvavikLogger.severe("The following file: " + source.toFile().getAbsolutePath() + " cannot be moved: " +  target.toFile().getAbsolutePath()  + " - Retry: " + i);
                try
                {
                    Thread.sleep(delay);
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                    break;
                }
                delay = delay * 2;
            }  
        }  
        return success;
    }
}
