/*
 * Test stand-in for the host's window system: a main window named as the platform names it, one
 * editor mode holding the opened TopComponents, and lookup of TopComponents by their preferred ID.
 */
package org.dorvavik.utilities.host;

import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JFrame;

import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.TopComponentGroup;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * Keeps state only for opened, closed and activated TopComponents and for the single mode.
 * Workspaces, groups, listeners and the UI calls return empty answers or do nothing.
 */
public class TestWindowManager extends WindowManager {

    /**
     * Keyed by the ID that topComponentOpen looks up, in insertion order, and wrapped so calls
     * from several threads can share it. Entries are never removed, so findTopComponent still
     * finds a component after it is closed.
     */
    private final Map<String, TopComponent> knownTopComponents = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * The components open right now. A set, so a component opened twice is held once.
     */
    private final Set<TopComponent> openedTopComponents = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Created on first use by getMainWindow, under the instance lock.
     */
    private Frame mainWindow;
    /**
     * Volatile, like lastOpened, so a test thread sees a value written by another thread without
     * locking.
     */
    public volatile TopComponent activated;
    public volatile TopComponent lastOpened;

    /**
     * A dynamic proxy, so only the methods in the switch need answers. Every other Mode method
     * returns null.
     */
    private final Mode editorMode = (Mode) Proxy.newProxyInstance(Mode.class.getClassLoader(), new Class<?>[]{Mode.class},
            (proxy, method, args) -> switch (method.getName()) {
                case "getName" -> "editor";
                // A snapshot of the open components, in the order they were first opened.
                case "getTopComponents" -> openedTopComponents.toArray(new TopComponent[0]);
                // Identity hash code and identity equality let the proxy behave as an ordinary
                // object when it is stored or compared.
                case "hashCode" -> System.identityHashCode(proxy);
                case "equals" -> proxy == args[0];
                default -> null;
            });

    @Override
    public synchronized Frame getMainWindow() {
        // The null check runs under the synchronized method, so each manager creates exactly one
        // frame.
        if (mainWindow == null) {
            mainWindow = new JFrame();
            mainWindow.setName("NbMainWindow");
        }
        return mainWindow;
    }

    @Override
    public Set<? extends Mode> getModes() {
        return Collections.singleton(editorMode);
    }

    @Override
    public Mode findMode(String name) {
        // Only the name "editor" is known. Any other name, including null, gives null.
        return "editor".equals(name) ? editorMode : null;
    }

    @Override
    public Mode findMode(TopComponent tc) {
        // An open component lies in the editor mode. A closed or never-opened one has no mode.
        return openedTopComponents.contains(tc) ? editorMode : null;
    }

    @Override
    public TopComponent findTopComponent(String id) {
        return knownTopComponents.get(id);
    }

    @Override
    protected String topComponentID(TopComponent tc, String preferredID) {
        // The preferred ID is used unchanged. Two components with the same preferred ID therefore
        // share a key, and the later one opened replaces the earlier in knownTopComponents.
        return preferredID;
    }

    @Override
    protected void topComponentOpen(TopComponent tc) {
        // Registers the component for findTopComponent under its ID before marking it open and
        // recording it as the last one opened.
        knownTopComponents.put(findTopComponentID(tc), tc);
        openedTopComponents.add(tc);
        lastOpened = tc;
    }

    @Override
    protected void topComponentClose(TopComponent tc) {
        // Only the open set changes. The ID entry stays, which is why a closed component can still
        // be found.
        openedTopComponents.remove(tc);
    }

    @Override
    protected boolean topComponentIsOpened(TopComponent tc) {
        return openedTopComponents.contains(tc);
    }

    @Override
    protected void topComponentRequestActive(TopComponent tc) {
        // Nothing gets focus. The request is only recorded for tests to check.
        activated = tc;
    }

    @Override
    protected void topComponentRequestVisible(TopComponent tc) {
    }

    @Override
    public void updateUI() {
    }

    @Override
    protected Component createTopComponentManager(TopComponent tc) {
        return null;
    }

    @Override
    public Workspace createWorkspace(String name, String displayName) {
        return null;
    }

    @Override
    public Workspace findWorkspace(String name) {
        return null;
    }

    @Override
    public Workspace[] getWorkspaces() {
        // An empty array rather than null, so callers can loop over it.
        return new Workspace[0];
    }

    @Override
    public void setWorkspaces(Workspace[] workspaces) {
    }

    @Override
    public Workspace getCurrentWorkspace() {
        return null;
    }

    @Override
    public TopComponentGroup findTopComponentGroup(String name) {
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    protected void topComponentDisplayNameChanged(TopComponent tc, String displayName) {
    }

    @Override
    protected void topComponentHtmlDisplayNameChanged(TopComponent tc, String htmlDisplayName) {
    }

    @Override
    protected void topComponentToolTipChanged(TopComponent tc, String toolTip) {
    }

    @Override
    protected void topComponentIconChanged(TopComponent tc, Image icon) {
    }

    @Override
    protected void topComponentActivatedNodesChanged(TopComponent tc, Node[] activatedNodes) {
    }

    @Override
    protected Action[] topComponentDefaultActions(TopComponent tc) {
        // No default actions, given as an empty array rather than null.
        return new Action[0];
    }
}
