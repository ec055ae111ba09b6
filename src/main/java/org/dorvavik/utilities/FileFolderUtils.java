/*
 * Static helpers on java.io.File, NIO and Commons IO check, create, move and delete folders and
 * files, rewrite line endings and collect subfolders. Most methods return a boolean instead of
 * throwing. Failures go out through CommonUtils messages or SystemUtils stack traces and come back
 * as false. Directory deletion runs from the String overloads through deleteDirectory(File) into a
 * private recursive walk. That walk empties each folder before deleting it and retries stubborn
 * entries after a short pause. Folder creation with retries works the same way: createFolder(path,
 * repetitions) calls existsFolder(path, true) in a loop.
 */
package org.dorvavik.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.dorvavik.utilities.io.filter.JavaScriptFolderFilter;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.os.OSUtils;
import org.dorvavik.utilities.system.SystemUtils;

public class FileFolderUtils {

    /**
     * Extra delete attempts after the first one fails in deleteDirectoryRecursivly. The counter
     * starts at 1 and is tested after it is incremented (2, 3, 4), so an entry that never goes
     * away gets 1 + 3 = 4 attempts.
     */
    private static final int MAX_FILE_DELETE_COUNT = 3;
    /**
     * Pause in milliseconds before each retry in deleteDirectoryRecursivly, so an entry that never
     * goes away costs 3 × 250 = 750 ms of sleeping.
     */
    private static final int DELETE_WAIT_TIME = 250;     

    public static boolean isFile(String path) {
        return CommonUtils.isFile(path);
    }

    public static boolean existsFile(String path) {
        return CommonUtils.fileExist(path);
    }

    public static boolean existsFolder(String path) {
        return existsFolder(path, false);
    }
    
    /**
     * Returns true when path already names a directory. Otherwise, and only when create is set, it
     * tries mkdirs and returns that result. Null or empty paths give false, and so does a regular
     * file already at path, because mkdirs cannot create over it.
     */
    public static boolean existsFolder(String path, boolean create) {
        boolean exists = false;
        if(path != null && !path.isEmpty()) {
            File folder = new File(path);
            //Check if the folder exists
            if(folder.exists() && folder.isDirectory()) {
                exists = true;
            }else if(create) {
                exists = folder.mkdirs();
            }
        }
        return exists;
    }

    /**
     * Retries folder creation until it succeeds or the count runs out, with a warning and a 200 ms
     * sleep after every failure. The test sits at the end of a do-while, so at least one attempt
     * is made even for repetitions of 0 or less. With repetitions = 3 and constant failure, reps
     * goes 3→2→1→0: three attempts, three warnings and three sleeps.
     */
    public static boolean createFolder(String path, int repetitions) {
        boolean created = false;
        int reps = repetitions;
        String errorMessage;
        do {
            created = existsFolder(path, true);
            if (!created) {
                reps--;
                errorMessage = "Could not create folder: " + path;
                CommonUtils.displayWarningMessage(errorMessage, true);
                //Wait for 200 milliseconds before next try
                try {
                    // An interruption only ends this pause early; it is swallowed and the loop
                    // carries on.
                    Thread.sleep(200L);
                }catch(InterruptedException ex) {
                    //do not print stack trace here, this is not an error
                }
            }
        } while (!created && reps > 0);
        return created;
    }

    /**
     * Unlike existsFolder(path, true), this returns mkdirs directly, so a folder that already
     * exists yields false here.
     */
    public static boolean createFolder(String path) {
        boolean created = false;
        if(path != null && !path.isEmpty()) {
            File folder = new File(path);
            created = folder.mkdirs();
        }
        return created;
    }

    /**
     * returns the path for a file
     * @param pathWithFileName
     * @return 
     */
    public static String getPath(String pathWithFileName) {
        // File.getParent gives back the pathname without its last part, the file name; it is null
        // when the path has no folder part.
        File folder = new File(pathWithFileName);
        return folder.getParent();
    }

    /**
     * returns the filename for a file
     * @param pathWithFileName
     * @return 
     */
    public static String getFileName(String pathWithFileName) {
        // getName takes the part after the last separator, so for a path ending in a folder it
        // returns that folder's name.
        File folder = new File(pathWithFileName);
        return folder.getName();
    }

    public static String convertSeparator(String path) {
        String newPath;
        //Unix
        if (OSUtils.isLinux()) {
            newPath = path.replace("\\", "/");
        } //Windows
        else {
            newPath = path.replace("/", "\\");
        }
        return newPath;
    }
    
    public static void convertEOLEndings(File file, boolean removeWindowsEndings, boolean removeLinuxEndings) {
        try {
            // The whole file is read into one String as UTF-8 and written back in place, so both
            // flags act on the full content at once.
            Path pathOfFile = Path.of(file.getAbsolutePath());
            String fileContent = Files.readString(pathOfFile);
            if(removeWindowsEndings) {
                // replaceAll takes a regex; "\r" matches each carriage return, so CRLF pairs
                // become plain LF.
                fileContent = fileContent.replaceAll("\r", "");
            }
            if(removeLinuxEndings) {
                // Removes every line feed and joins all lines. With both flags set, the content
                // ends up with no line breaks at all.
                fileContent = fileContent.replaceAll("\n", "");
            }
            Files.writeString(pathOfFile, fileContent);
        }catch(IOException ex) {
            // Read or write failures end here, including content that is not valid UTF-8. If
            // readString fails, the file is left untouched.
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Returns false for null and otherwise the result of File.delete, which does not remove a
     * directory that still has entries.
     */
    public static boolean deleteFile(File fileToDelete) {
        boolean successfullyDeleted = false;
        if(fileToDelete != null) {
            successfullyDeleted = fileToDelete.delete();
        }
        return successfullyDeleted;
    }

    /**
     * Deletes a Folder
     *
     * @param path
     * @param errorMessage
     * @return
     */
    public static boolean deleteDirectory(String path, String errorMessage) {
        // Wraps the throwing String overload and swallows any IOException. Through the finally
        // block, the caller's message is shown whenever the result is false, including when the
        // folder simply did not exist.
        boolean deleteOK = false;

        try {
            deleteOK = deleteDirectory(path);
        } catch (IOException e) {
            // do not print stacktrace 
        } finally {
            if (!deleteOK) {
                CommonUtils.displayWarningMessage(errorMessage);
            }
        }
        return deleteOK;
    }
    
    /**
     * Returns true once the argument existed as a folder and the recursive walk ran; the walk's
     * own boolean is not consulted. Null, missing or non-directory arguments give false without
     * touching the disk.
     */
    public static boolean deleteDirectory(File directory) throws IOException {
        boolean deleted = false;
        
        //First we check, why we are here. Is this a folder?
        if (directory != null && directory.exists() && directory.isDirectory()) {
            //This removes all files and folders inside the folder and the folder itself
            deleteDirectoryRecursivly(directory);
            deleted = true;
        }
        return deleted;
    }
    
    /**
     * Deletes a directory. Use with care! The return value does not tell you,
     * if your desired path was deleted completely (e.g. a filelock which was
     * not released) or if it was not even there at first time.
     *
     * @param path The String which holds the path to the directory
     * @return true if path was there, false if not (not completely deleted,
     * too!)
     * @throws IOException
     */
    public static boolean deleteDirectory(String path) throws IOException {

        boolean deleted = false;
        if(path != null && !path.isEmpty()) {
            File directory = new File(path);
            deleted = deleteDirectory(directory);
        }
        return deleted;
    }

    public static boolean moveDirectory(String oldPath, String newPath) {
        return moveDirectory(oldPath, newPath, true);
    }

    /**
     * Moves only when the source is an existing directory and nothing exists at the target path;
     * otherwise nothing happens and false is returned. The error dialog depends on printError, but
     * the stack trace is printed either way.
     */
    public static boolean moveDirectory(String oldPath, String newPath, boolean printError) {
        boolean moved = false;
        if(oldPath != null && !oldPath.isEmpty() && newPath != null && !newPath.isEmpty()) {

            File oldFolderDir = new File(oldPath);
            File newFolderDir = new File(newPath);
            //Check if the old folder exists and if the new folder does not...
            if (oldFolderDir.isDirectory() && oldFolderDir.exists() && !newFolderDir.exists()) {
                try {
                    FileUtils.moveDirectory(oldFolderDir, newFolderDir);
                    moved = true;
                } catch (IOException ex) {
                    if (printError) {
                        CommonUtils.displayErrorMessage("Could not move directory from '" + oldPath + "' to '" + newPath + "'", printError);
                    }
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }

        return moved;
    }

    /**
     * Depth-first walk. listFiles returns null for a plain file, so recursion stops at files and
     * each folder is emptied before its own delete. A child's failure is logged but not passed up;
     * the parent's delete then fails on the leftovers and goes through its own retries.
     */
    private static boolean deleteDirectoryRecursivly(File file) {
        int deleteCount;
        boolean deleted = false;
        
        // If this is a folder, we need to delete its content first
        File[] children = file.listFiles();
        if (children != null) {
            //go through each subfolder/file and delete the content recursivly, too.
            for (File child : children) {
                //delete child and possible subfolders
                deleteDirectoryRecursivly(child);
            }
        }
        //Remove readonly attribute from the folder/file otherwise we can not delete it on some systems
        //This does not work on all systems (Linux returns an error) so we catch the possible errors.
        try {
            // Where no DOS attribute view exists this throws UnsupportedOperationException, which
            // is ignored. Other I/O errors are printed but do not stop the delete that follows.
            Files.setAttribute(file.toPath(), "dos:readonly", false);
        } catch (UnsupportedOperationException ex) {
            //Do nothing, this is probably a Linux System
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        // The directory itself should be empty now. Delete it.
        deleted = file.delete();

        //If the deletion was not successfully we try again, but this time with a delay.
        if (!deleted) {
            deleteCount = 1;
            do {
                // Each retry logs at severe level with counter values 1, 2 and 3 before sleeping.
                DorvavikLogger.severe("File: " + file.getAbsolutePath() + " could not be deleted. deleteCount: " + deleteCount);
                deleteCount++;
                try {
                    //Wait before next try
                    Thread.sleep(DELETE_WAIT_TIME);
                } catch (InterruptedException ex) {
                    SystemUtils.printStackTrace(ex, false);
                }
                //Try again
                deleted = file.delete();
            } while (!deleted && deleteCount <= MAX_FILE_DELETE_COUNT);
        }
        return deleted;
    }

    /**
     * Collects subfolders accepted by JavaScriptFolderFilter; null or non-directory input gives an
     * empty list. Recursive mode only descends into accepted entries and adds each folder right
     * before all its descendants. Example: if the root holds x and y and x holds z, the result is
     * x, z, y.
     */
    public static ArrayList<File> getSubFolders(File jsFolder, boolean recursively) {
        ArrayList<File> jsFolderList = new ArrayList<>();
        if (jsFolder != null && jsFolder.isDirectory()) {
            //Check which sub folders exists in the JS folder
            File[] allJSFolder = jsFolder.listFiles(new JavaScriptFolderFilter());
            if (allJSFolder != null) {
                if (!recursively) {
                    jsFolderList.addAll(Arrays.asList(allJSFolder));
                } else {
                    for (File currentJSFolder : allJSFolder) {
                        //Add folder to list
                        jsFolderList.add(currentJSFolder);
                        //Add all subfolders of the current folder until no more folders can be found
                        jsFolderList.addAll(getSubFolders(currentJSFolder, true));
                    }
                }
            }
        }
        return jsFolderList;
    }

}
