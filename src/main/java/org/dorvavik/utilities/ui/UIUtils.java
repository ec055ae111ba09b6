/*
 * Static helpers for the NetBeans window system: finding, opening, activating and closing
 * TopComponents, expanding and selecting nodes in the logical project tree, and centering dialogs
 * on their parent. The main-window state is shared static data. initRCPMainWindow starts a polling
 * thread that fills rcpMainWindow and then sets rcpMainWindowInitialized, so the getters, the
 * enabled checks and the title helper do nothing useful until that thread has finished. Most UI
 * work is passed to ThreadUtils.runInDispatchThread or SwingUtilities.invokeLater, so callers on
 * other threads can use these helpers. Tree expansion calls the project tab's private expandNode
 * method by reflection.
 */
package org.dorvavik.utilities.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.modules.project.ui.ProjectTab;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.TreeView;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.text.NbDocument;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.thread.ThreadUtils;
import org.dorvavik.utilities.ui.listener.IRCPMainWindowListener;

/**
 * Holds only static members; the private constructor at the end keeps it from being instantiated.
 */
public class UIUtils {

    // TopComponent IDs
    public static String TOP_COMPONENT_OUTPUT = "output";
    public static String TOP_COMPONENT_VARIABLE_VIEW = "VariableViewTopComponentID";

    // Refresh delay of the RCP Main Window
    private final static int RCP_MAINWINDOW_REFRESH_DELAY = 1000;

    /**
     * Null until the polling thread started by initRCPMainWindow finds the main window after the
     * open projects have loaded; it is never set back to null here.
     */
    static Frame rcpMainWindow = null;
    /**
     * Set to true only after rcpMainWindow is non-null, so code that checks this flag can
     * dereference rcpMainWindow.
     */
    static boolean rcpMainWindowInitialized = false;
    /**
     * Holds the last polling thread started by initRCPMainWindow.
     */
    private static Thread waitForDorvavikThread = null;
    /**
     * Cached by initDefaultExplorerManager or set directly; it stays null while the project tab
     * cannot be found.
     */
    private static ExplorerManager projectTreeExplorerManager;
    /**
     * Listeners told once when the main window becomes ready; see fireRCPMainWindowInitialized and
     * addRCPMainWindowListener. A copy-on-write list lets listeners be added while the polling
     * thread fires them.
     */
    private final static CopyOnWriteArrayList<IRCPMainWindowListener> rcpMainWindowListeners = new CopyOnWriteArrayList<>();

    //
    // RCP Mainwindow
    //
    public static boolean isRCPMainWindowReady() {
        return rcpMainWindowInitialized;
    }

    public static Frame getRCPMainWindow() {
        return rcpMainWindow;
    }

    /**
     * Gets the best fitting background color for a given foreground color
     *
     * @param foregroundColor the foregroundcolor
     * @return a backgroundcolor
     */
    public static Color getBackgroundColorForForegroundColor(Color foregroundColor) {
        // Get the luminance of the foreground color
        double y = 0.299 * foregroundColor.getRed() + 0.587 * foregroundColor.getGreen() + 0.114 * foregroundColor.getBlue();
        // Compares weighted luminance, scaled to 0..1, against 0.5. Example: yellow (255,255,0)
        // gives 0.299*255 + 0.587*255 = 225.93, and 225.93/255 = 0.89, so BLACK is returned. Pure
        // blue (0,0,255) gives 29.07/255 = 0.11, so WHITE is returned.
        if (y / 255.0 > 0.5) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Returns false before initialization instead of reading the still-null rcpMainWindow.
     */
    public static boolean isRCPMainWindowEnabled() {
        boolean isRCPMainWindowEnabled = false;
        if (rcpMainWindowInitialized) {
            isRCPMainWindowEnabled = rcpMainWindow.isEnabled();
        }

        return isRCPMainWindowEnabled;
    }

    public static void setRCPMainWindowEnabled(
            final boolean enabled) {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, so a call made before initialization is silently
                // dropped rather than queued.
                if (rcpMainWindowInitialized) {
                    rcpMainWindow.setEnabled(enabled);
                }
            }
        }, false);
    }

    /**
     * Only looks up the project tab while no manager is cached; if the tab is absent the field
     * stays null, so a later call tries again.
     */
    public static void initDefaultExplorerManager() {
        if (projectTreeExplorerManager == null) {
            ThreadUtils.runInDispatchThread(new Runnable() {
                @Override
                public void run() {
                    TopComponent projectTree = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
                    if (projectTree != null) {
                        setProjectTreeExplorerManager(((ExplorerManager.Provider) projectTree).getExplorerManager());
                    } else {
                        setProjectTreeExplorerManager(null);
                    }
                }
            }, false);
        }
    }

    public static ExplorerManager getProjectTreeExplorerManager() {
        return projectTreeExplorerManager;
    }

    public static void setProjectTreeExplorerManager(
            ExplorerManager explorerManager) {
        projectTreeExplorerManager = explorerManager;
    }

    /**
     * Collects the opened components of every mode into one list, in the iteration order of the
     * mode set.
     */
    public static ArrayList<TopComponent> getOpenedTopComponents() {
        ArrayList<TopComponent> allTopComponents = new ArrayList<>();
        Set<? extends Mode> modes = WindowManager.getDefault().getModes();
        for (Mode currentMode : modes) {
            TopComponent[] topComponentsOfMode = WindowManager.getDefault().getOpenedTopComponents(currentMode);
            allTopComponents.addAll(Arrays.asList(topComponentsOfMode));
        }

        return allTopComponents;
    }

    /**
     * Looks the component up by ID and then asks isOpened, so a component that exists but is
     * closed gives false.
     */
    public static boolean isTopComponentOpened(String uniqueID) {
        boolean isTopComponentOpened = false;
        TopComponent tc = getTopComponent(uniqueID);
        if (tc != null) {
            isTopComponentOpened = tc.isOpened();
        }
        return isTopComponentOpened;
    }

    /**
     * Gets the specified window
     *
     * @param uniqueID - the unique id of the window
     * @return the specified window or null if that window doesn't exists
     */
    public static TopComponent getTopComponent(String uniqueID) {

        TopComponent topComponent = null;
        // A null or empty ID skips the window manager lookup and yields null.
        if (uniqueID != null && !uniqueID.isEmpty()) {
            topComponent = WindowManager.getDefault().findTopComponent(uniqueID);
        }

        return topComponent;
    }

    /**
     * The result only reflects whether a component was found. isOpened is not consulted, and the
     * search form only sees components that are already opened.
     */
    public static boolean isTopComponentOpened(String name, boolean search) {

        TopComponent tc;
        if (search) {
            tc = searchTopComponent(name);
        } else {
            tc = getTopComponent(name);
        }

        return tc != null;
    }

    /**
     * Searches a window with a given name
     *
     * @param name - the name or a part of the name of the window
     * @return the specified window or null if that window doesn't exists. If
     * more than one window matches, the last one is returned; for names with a
     * .js extension property windows are skipped.
     */
    public static TopComponent searchTopComponent(String name) {

        // Matching is a case-sensitive substring test on the component name. The loop never
        // breaks, so the last match wins.
        TopComponent topComponent = null;
        if (name != null && !name.isEmpty()) {
            ArrayList<TopComponent> openedTopComponents = getOpenedTopComponents();
            for (TopComponent currentTopComponent : openedTopComponents) {
                if (currentTopComponent.getName().contains(name)) {
                    // For a name ending in ".js" (case-insensitive), a component whose name
                    // contains "- Properties" is skipped, so its properties sheet cannot win over
                    // the editor with the same name.
                    if (name.toLowerCase().endsWith(IOUtils.FILE_EXTENSION_JS)) // Get the js editor and not the properties window
                    {
                        if (currentTopComponent.getName().contains("- Properties")) {
                            continue;
                        }
                        topComponent = currentTopComponent;

                    } else {
                        topComponent = currentTopComponent;
                    }
                }
            }
        }

        return topComponent;
    }

    public static void requestActiveTopComponent(
            final TopComponent topComponent) {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                if (topComponent != null) {
                    topComponent.requestActive();
                }
            }
        }, false);
    }

    /**
     * Looks the component up on the dispatch thread, then activates and focuses it. An unknown ID
     * does nothing.
     */
    public static void requestActiveTopComponent(
            final String topComponentID) {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                TopComponent topComponent = WindowManager.getDefault().findTopComponent(topComponentID);
                if (topComponent != null) {
                    topComponent.requestActive();
                    topComponent.requestFocus();
                }
            }
        }, false);
    }

    /**
     * Closing is deferred with invokeLater, and canClose is asked on the event thread, so a
     * component that vetoes closing stays open.
     */
    public static void closeTopComponent(final TopComponent tc) {

        if (tc != null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (tc.canClose()) {
                        tc.close();
                    }
                }
            });
        }
    }

    public static void closeTopComponent(String tcName) {
        TopComponent tc = WindowManager.getDefault().findTopComponent(tcName);
        if (tc != null) {
            closeTopComponent(tc);
        }
    }

    public static TopComponent getProjectTreeTC() {
        return WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
    }

    /**
     * Expands the given node through the project tab's private expandNode, then recurses only into
     * children whose display name starts with one of the four folder prefixes. The filter applies
     * again at every level. The project tab must exist: if the lookup returns null,
     * ptab.getClass() throws a NullPointerException that the catch list does not cover.
     */
    public static void expandAllPagesTreeNodes(Node node) {
        ProjectTab ptab = (ProjectTab) WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
        Method m = null;
        try {
            m = ptab.getClass().getDeclaredMethod("expandNode", Node.class);
            m.setAccessible(true);
            // Invoked by reflection because expandNode is not public on ProjectTab. Reflection
            // failures are caught below and only printed.
            m.invoke(ptab, node);

            // Expand the page, alarm, miniview and keyboard folders among the children
            for (Node currentChildNode : node.getChildren().getNodes()) {
                // "Miniview Pages" is listed on its own because a startsWith test on "Pages" does
                // not match it.
                if (currentChildNode.getDisplayName().startsWith("Pages") || currentChildNode.getDisplayName().startsWith("Alarms") || currentChildNode.getDisplayName().startsWith("Miniview Pages") || currentChildNode.getDisplayName().startsWith("Virtual Keyboards")) {
                    expandAllPagesTreeNodes(currentChildNode);
                }
            }
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
    }

    /**
     * Expands a tree node and its children down to the given level.
     *
     * @param nodeToExpand
     * @param expandChildrenLevel the number of child levels to expand, -1 for
     * all levels
     */
    public static void expandTreeNode(final Node nodeToExpand,
            int expandChildrenLevel) {
        // Runs on the calling thread. Each level passes expandChildrenLevel - 1 down, and -1 stays
        // -1. Example: with level 2 the node is expanded, its children get 1, its grandchildren
        // get 0 and are expanded but not descended into. So level 0 expands only the node itself,
        // and any other negative value also expands only the node.
        ProjectTab ptab = (ProjectTab) WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
        Method m = null;
        try {
            m = ptab.getClass().getDeclaredMethod("expandNode", Node.class);
            m.setAccessible(true);
            m.invoke(ptab, nodeToExpand);
            // Only -1 or a positive count descends further, so children are not visited at level
            // 0.
            if (expandChildrenLevel == -1 || expandChildrenLevel > 0) {
                if (nodeToExpand.getChildren().getNodes().length > 0) {
                    // Expand the children of the active node
                    for (Node currentChildNode : nodeToExpand.getChildren().getNodes()) {
                        expandTreeNode(currentChildNode, expandChildrenLevel == -1 ? -1 : expandChildrenLevel - 1);
                    }
                }
            }
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ex) {
            SystemUtils.printStackTrace(ex, true);

        }
    }

    /**
     * Same reflective expansion as the level-based overload, but scheduled on the dispatch thread,
     * and with expandChildren true it walks the whole subtree. Each recursive call schedules its
     * own runnable.
     */
    public static void expandTreeNode(final Node nodeToExpand,
            final boolean expandChildren) {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                ProjectTab ptab = (ProjectTab) WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
                Method m = null;
                try {
                    m = ptab.getClass().getDeclaredMethod("expandNode", Node.class);
                    m.setAccessible(true);
                    m.invoke(ptab, nodeToExpand);
                    if (expandChildren) {
                        if (nodeToExpand.getChildren().getNodes().length > 0) {
                            // Expand the children of the active node
                            for (Node currentChildNode : nodeToExpand.getChildren().getNodes()) {
                                expandTreeNode(currentChildNode, expandChildren);
                            }
                        }
                    }
                } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }, false);
    }

    /**
     * Collapses through the first TreeView inside the project tab, using the public collapseNode
     * instead of reflection.
     */
    public static void collapseTreeNode(final Node nodeToCollapse) {
        updateTreeNode(false, nodeToCollapse);
    }

    public static void initRCPMainWindow() {
        // Polls once per RCP_MAINWINDOW_REFRESH_DELAY (1000 ms) on a background thread until
        // rcpMainWindow is set. Each pass asks for the open-projects future and inspects the main
        // window on the dispatch thread.
        waitForDorvavikThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Poll until the main window is there and the projects are opened
                    while (rcpMainWindow == null) {
                        Future<Project[]> projects = OpenProjects.getDefault().openProjects();
                        ThreadUtils.runInDispatchThread(new Runnable() {
                            @Override
                            public void run() {
                                Frame mainWindow = WindowManager.getDefault().getMainWindow();
                                // Only the window named "NbMainWindow" is accepted. It is disabled
                                // on every pass while projects are still loading and enabled again
                                // in the pass that sees the future done.
                                if (mainWindow != null && mainWindow.getName().equals("NbMainWindow")) {
                                    mainWindow.setEnabled(false);
                                    if (projects.isDone()) {
                                        // Assigning here ends the while loop on the polling thread
                                        // at its next check, after the current sleep.
                                        rcpMainWindow = mainWindow;
                                        mainWindow.setEnabled(true);
                                    }
                                }
                            }
                        }, false);

                        Thread.sleep(RCP_MAINWINDOW_REFRESH_DELAY);
                    }
                    // The flag is set before listeners are fired, so a listener can query the
                    // ready state from inside its callback.
                    rcpMainWindowInitialized = true;
                    // Listeners are called on this polling thread, not on the dispatch thread.
                    fireRCPMainWindowInitialized();

                } catch (InterruptedException ex) {
                    // An interrupt ends the polling; the flag stays false and listeners are never
                    // fired.
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        });
        waitForDorvavikThread.start();
    }

    public static void repaintRCPMainWindow() {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                // Assumes the main window is already set; before initialization getRCPMainWindow
                // returns null.
                UIUtils.getRCPMainWindow().repaint();
            }
        }, false);
    }

    /**
     * A listener registered after initialization is called at once, because
     * fireRCPMainWindowInitialized has already run and will not reach it.
     */
    public static void addRCPMainWindowListener(
            IRCPMainWindowListener rcpMainWindowListener) {
        // If the listener is added lately to the list just initialize it
        if (rcpMainWindowInitialized) {
            rcpMainWindowListener.rcpMainWindowInitialized();
        }
        rcpMainWindowListeners.add(rcpMainWindowListener);
    }

    public static void removeRCPMainWindowListener(IRCPMainWindowListener rcpMainWindowListener) {
        rcpMainWindowListeners.remove(rcpMainWindowListener);
    }

    /**
     * nodesToSelect must not be null; an empty set does nothing. On the dispatch thread, any
     * running cell edit is cancelled first, and a null ExplorerManager is skipped. From other
     * threads the selection is scheduled on the dispatch thread without the edit cancel or the
     * manager null check.
     */
    public static void selectInProjectTree(final Set<Node> nodesToSelect) {

        if (!nodesToSelect.isEmpty()) {
            if (EventQueue.isDispatchThread()) {
                TopComponent projecttree = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
                try {
                    if (projecttree != null) {
                        ExplorerManager treeExplorerManager = ((ExplorerManager.Provider) projecttree).getExplorerManager();
                        if (treeExplorerManager != null) {

                            // Cancel an existing edit in the project tree
                            stopEditingInProjectTree();

                            // The set is copied into a Node array because setSelectedNodes takes
                            // an array; a vetoed selection is only printed.
                            treeExplorerManager.setSelectedNodes(nodesToSelect.toArray(new Node[nodesToSelect.size()]));
                        }
                    }
                } catch (PropertyVetoException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }

            } else {
                ThreadUtils.runInDispatchThread(new Runnable() {
                    @Override
                    public void run() {
                        TopComponent projecttree = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
                        // Select the given nodes
                        if (projecttree != null) {
                            ExplorerManager treeExplorerManager = ((ExplorerManager.Provider) projecttree).getExplorerManager();
                            try {
                                treeExplorerManager.setSelectedNodes(nodesToSelect.toArray(new Node[nodesToSelect.size()]));
                            } catch (PropertyVetoException ex) {
                                SystemUtils.printStackTrace(ex, true);
                            }
                        }

                    }
                }, false);

            }
        }
    }

    /**
     * Uses the parent's icon only when the parent is a Frame; any other window, or null, gives a
     * null icon.
     */
    public static void decorateDialog(Window parent, JDialog dlg) {
        Image icon = null;
        if (parent != null && parent instanceof Frame) {
            Frame parentFrame = (Frame) parent;
            icon = parentFrame.getIconImage();
        }
        UIUtils.decorateDialog(parent, dlg, icon);
    }

    /**
     * Centering is deferred with invokeLater, and the icon and the name and title checks run at
     * once on the caller's thread. The dialog's size is read when the runnable runs, so it should
     * already be sized by then. A missing name or title is only logged as a warning.
     */
    public static void decorateDialog(Window parent, final JDialog dlg, final Image imageIcon) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Window myParent = parent;
                if (myParent == null) {
                    myParent = WindowManager.getDefault().getMainWindow();
                }
                Dimension rect = myParent.getSize();
                Point loc = myParent.getLocation();
                // Example: a parent at (100,50) sized 800x600 and a 200x100 dialog give x = 100 +
                // (400 - 100) = 400 and y = 50 + (300 - 50) = 300.
                dlg.setBounds(loc.x + (rect.width / 2 - dlg.getWidth() / 2),
                        loc.y + (rect.height / 2 - dlg.getHeight() / 2), dlg.getWidth(), dlg.getHeight());
            }
        });
        dlg.setIconImage(imageIcon);

        String name = dlg.getName();
        String title = dlg.getTitle();
        if (name == null || name.isEmpty()) {
            DorvavikLogger.warning("Name of the Dialog is not set in "
                    + dlg.getClass().getName());
        }
        if (title == null || title.isEmpty()) {
            DorvavikLogger.warning("Title of the Dialog is not set in "
                    + dlg.getClass().getName());
        }
    }

    /**
     * Centers the chooser the same way as the dialog overload, falling back to the main window
     * when parent is null; no icon or name checks are made.
     */
    public static void decorateDialog(Frame parent, final JFileChooser fileChooser) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Frame myParent = parent;
                if (myParent == null) {
                    myParent = WindowManager.getDefault().getMainWindow();
                }
                Dimension rect = myParent.getSize();
                Point loc = myParent.getLocation();
                fileChooser.setBounds(loc.x + (rect.width / 2 - fileChooser.getWidth() / 2),
                        loc.y + (rect.height / 2 - fileChooser.getHeight() / 2), fileChooser.getWidth(), fileChooser.getHeight());
            }
        });
    }

    /**
     * Always returns true at once, before the title is applied. If the main window is not set yet
     * when the runnable runs, the title is dropped.
     */
    public static boolean setAppTitle(final String title) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (UIUtils.getRCPMainWindow() != null) {
                    UIUtils.getRCPMainWindow().setTitle(title);
                }
            }
        });

        return true;
    }

    public static void addActionToEditorToolbar(JEditorPane editor,
            Action action) {

        if (editor != null && action != null) {
            Document doc = editor.getDocument();
            // Only documents that implement NbDocument.CustomToolbar give access to the editor
            // toolbar; for any other document, or a null editor or action, nothing happens.
            if (doc instanceof NbDocument.CustomToolbar) {
                NbDocument.CustomToolbar customToolbar = (NbDocument.CustomToolbar) doc;
                JToolBar toolbar = customToolbar.createToolbar(editor);
                toolbar.add(action);
            }
        }
    }

    /**
     * Shows or hides all windows that support scene dependent painting.
     *
     * @param painting indicates if the scene dependent top components are
     * painted or not
     */
    public static void enableSceneDependentTopComponentPainting(final boolean painting) {

        // Matches on the simple class name only, so any class with one of these names is hidden or
        // shown regardless of its package; all other opened components are left as they are.
        Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
        for (TopComponent currentTopComponent : topComponents) {
            String className = currentTopComponent.getClass().getSimpleName();

            switch (className) {
                case "ProjectTab":
                case "NbSheet":
                case "SatelliteTopComponent":
                case "DorvavikPageTopComponent":
                case "DorvavikMiniViewPageTopComponent":
                    currentTopComponent.setVisible(painting);
                    break;
                default:
            }
        }
    }

    public static void openSearchTopComponent() {
        // Open the search window
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                openSearchWindow();
            }
        }, true);
    }

    public static void openImageLibraryTopComponent() {
        // Open the image library window
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                openImageLibraryWindow();
            }
        }, true);
    }

    /**
     * Opens and activates the component with this ID if it exists; otherwise nothing happens.
     */
    public static void openJiraIssueViewTopComponent() {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                TopComponent topWindow = WindowManager.getDefault().findTopComponent("JiraIssueViewTopComponent");
                if (topWindow != null) {
                    topWindow.open();
                    topWindow.requestActive();
                }
            }
        }, false);
    }

    public static void openJiraIssueDetailsTopComponent(final boolean forceOpen) {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                TopComponent topWindow = WindowManager.getDefault().findTopComponent("JiraIssueDetailsTopComponent");
                if (topWindow != null) {
                    // Without forceOpen the component is only reopened and activated when it is
                    // already showing.
                    if (topWindow.isShowing() || forceOpen) {
                        topWindow.open();
                        topWindow.requestActive();
                    }
                }
            }
        }, false);
    }

    //
    // Private methods
    //
    private static void stopEditingInProjectTree() {
        // The project tab must exist; this is only reached after the caller has found it with the
        // same ID.
        TopComponent tcProjectTree = getProjectTreeTC();
        Component[] components = tcProjectTree.getComponents();
        for (Component currentComponent : components) {
            if (currentComponent instanceof TreeView) {
                TreeView treeView = (TreeView) currentComponent;
                // The JTree of the TreeView is only reachable by reflection
                try {
                    // The private "tree" field of TreeView is read by reflection. If it cannot be
                    // found or read, the exception is dropped and no edit is cancelled.
                    Field treeField = TreeView.class.getDeclaredField("tree");
                    treeField.setAccessible(true);
                    try {
                        JTree t = (JTree) treeField.get(treeView);
                        t.cancelEditing();
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                    }
                } catch (NoSuchFieldException | SecurityException e) {
                }

            }

        }
    }

    /**
     * Acts only on the first TreeView child of the project tab. With expand true it expands the
     * node's children but not the node itself; with false it collapses the node. validate then
     * relays out the tree component.
     */
    private static void updateTreeNode(boolean expand,
            Node nodeToUpdate) {
        TopComponent tcProjectTree = getProjectTreeTC();
        Component[] components = tcProjectTree.getComponents();
        for (Component currentComponent : components) {
            if (currentComponent instanceof TreeView) {
                TreeView treeView = (TreeView) currentComponent;
                if (expand) {
                    // Expand all children of the nodeToUpdate
                    Children projectChildren = nodeToUpdate.getChildren();
                    for (Node childNode : projectChildren.getNodes()) {
                        treeView.expandNode(childNode);
                    }
                } else {
                    treeView.collapseNode(nodeToUpdate);
                }
                currentComponent.validate();
                break;
            }
        }
    }

    /**
     * Package-private; in the code shown it is called only by the polling thread started in
     * initRCPMainWindow, once, after the ready flag is set.
     */
    static void fireRCPMainWindowInitialized() {
        for (IRCPMainWindowListener currentRCPMainWindowListener : rcpMainWindowListeners) {
            currentRCPMainWindowListener.rcpMainWindowInitialized();
        }
    }

    private static void openSearchWindow() {
        TopComponent topWindow = WindowManager.getDefault().findTopComponent("FindUsagesTopComponentID");
        if (topWindow != null) {
            // Opened at tab position 3 of its mode; activation is skipped when it is already the
            // activated component.
            topWindow.openAtTabPosition(3);
            // Only request activation if the search window isn't already the activated window

            if (TopComponent.getRegistry().getActivated() != topWindow) {
                topWindow.requestActive();
            }
        }
    }

    private static void openImageLibraryWindow() {
        TopComponent topWindow = WindowManager.getDefault().findTopComponent("ImageLibraryTopComponent");
        if (topWindow != null) {
            // Opened at tab position 2 and always activated, even if it is already active.
            topWindow.openAtTabPosition(2);
            topWindow.requestActive();
        }
    }

    //
    // Constructors
    //
    private UIUtils() {

    }

}
