/*
 * Test stand-in for the host's project manager: counts the calls of its private reset method,
 * which NetbeansUtils.resetProjectCache reaches by reflection.
 */
package org.dorvavik.utilities.host;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.ProjectManagerImplementation;
import org.openide.filesystems.FileObject;
import org.openide.util.Mutex;

/**
 * Only reset has an effect. Every other method gives a fixed neutral answer: no project is found,
 * none is modified, each one is valid, and saves do nothing.
 */
public class TestProjectManager implements ProjectManagerImplementation {

    /**
     * Static, so a test can read it without the instance that the host created. Atomic, so an
     * increment from any thread is counted. Nothing here clears it, so a test should note the
     * value before a call and compare it after.
     */
    public static final AtomicInteger RESETS = new AtomicInteger();
    private final Mutex mutex = new Mutex();

    /**
     * Never called within this class; its only effect is the count.
     */
    private void reset() {
        RESETS.incrementAndGet();
    }

    @Override
    public void init(ProjectManagerCallBack callBack) {
    }

    @Override
    public Mutex getMutex() {
        // Both getMutex forms hand out this one Mutex, whatever projects are passed.
        return mutex;
    }

    @Override
    public Mutex getMutex(boolean autoSave, Project project, Project... otherProjects) {
        return mutex;
    }

    @Override
    public Project findProject(FileObject projectDirectory) {
        // No folder is ever recognised as a project.
        return null;
    }

    @Override
    public ProjectManager.Result isProject(FileObject projectDirectory) {
        return null;
    }

    @Override
    public void clearNonProjectCache() {
    }

    @Override
    public Set<Project> getModifiedProjects() {
        return Collections.emptySet();
    }

    @Override
    public boolean isModified(Project project) {
        return false;
    }

    @Override
    public boolean isValid(Project project) {
        // Every project counts as valid, so code that checks validity before it acts always goes
        // on.
        return true;
    }

    @Override
    public void saveProject(Project project) {
    }

    @Override
    public void saveAllProjects() {
    }
}
