/*
 * Test stand-in for the host's open projects: no project is open and opening them is done.
 */
package org.dorvavik.utilities.host;

import java.beans.PropertyChangeListener;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.ProjectGroup;
import org.netbeans.api.project.ui.ProjectGroupChangeListener;
import org.netbeans.modules.project.uiapi.OpenProjectsTrampoline;
import org.openide.explorer.ExplorerManager;

/**
 * Implements the open-projects bridge with fixed answers and no state, so every call gives the
 * same result however often or in whatever order it is made, and calls that would change projects,
 * the main project or listeners have no effect.
 */
public class TestOpenProjects implements OpenProjectsTrampoline {

    @Override
    public Project[] getOpenProjectsAPI() {
        // A new empty array on each call, never null, so callers can loop over it without a check.
        return new Project[0];
    }

    @Override
    public void openAPI(Project[] projects, boolean openRequiredProjects, boolean showProgress) {
    }

    @Override
    public void closeAPI(Project[] projects) {
    }

    @Override
    public void addPropertyChangeListenerAPI(PropertyChangeListener listener, Object source) {
    }

    @Override
    public Future<Project[]> openProjectsAPI() {
        // Already complete, so a caller that blocks on get() returns at once with an empty array.
        return CompletableFuture.completedFuture(new Project[0]);
    }

    @Override
    public void removePropertyChangeListenerAPI(PropertyChangeListener listener) {
    }

    @Override
    public Project getMainProject() {
        // There is no main project, so code under test that reads it must cope with null.
        return null;
    }

    @Override
    public void setMainProject(Project project) {
    }

    @Override
    public ProjectGroup getActiveProjectGroupAPI() {
        // No project group is active either, so this also returns null.
        return null;
    }

    @Override
    public void addProjectGroupChangeListenerAPI(ProjectGroupChangeListener listener) {
    }

    @Override
    public void removeProjectGroupChangeListenerAPI(ProjectGroupChangeListener listener) {
    }

    @Override
    public ExplorerManager createLogicalView() {
        // Each call gives a new ExplorerManager, not one kept by this class.
        return new ExplorerManager();
    }

    @Override
    public ExplorerManager createPhysicalView() {
        return new ExplorerManager();
    }
}
