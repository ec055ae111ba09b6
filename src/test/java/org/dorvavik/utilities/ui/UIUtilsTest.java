/*
 * Drives UIUtils against the window system set up by the test host, whose TestWindowManager
 * records which component was activated. The tests cover when the main window becomes ready and
 * how listeners are told, lookup of TopComponents by preferred ID and by name, opening and
 * closing, and node selection in the project tree. They also check dialog centring and contrast
 * colors. Many UIUtils calls post their work to the event dispatch thread. The tests therefore
 * open components through invokeAndWait and call flushEventQueue before each assertion that
 * depends on posted work.
 */
package org.dorvavik.utilities.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.dorvavik.utilities.host.TestWindowManager;
import org.junit.jupiter.api.Test;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

class UIUtilsTest {

    /**
     * Two rounds are used so that work posted with invokeLater while the first round runs is also
     * done. invokeAndWait throws an Error on the event thread, so this must be called from the
     * test thread.
     */
    private static void flushEventQueue() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * preferredID gives the ID that getTopComponent looks up. canClose returning false lets a test
     * check that a close request is refused.
     */
    private static TopComponent topComponent(String id, String name, boolean closable) {
        TopComponent tc = new TopComponent() {
            @Override
            protected String preferredID() {
                return id;
            }

            @Override
            public boolean canClose() {
                return closable;
            }
        };
        tc.setName(name);
        return tc;
    }

    /**
     * The project tab as the window system holds it: a TopComponent with an explorer manager.
     */
    private static class ProjectTree extends TopComponent implements ExplorerManager.Provider {

        /**
         * This is the manager UIUtils is expected to find through the ExplorerManager.Provider
         * interface.
         */
        final ExplorerManager manager = new ExplorerManager();

        @Override
        public ExplorerManager getExplorerManager() {
            return manager;
        }

        @Override
        protected String preferredID() {
            // initDefaultExplorerManager is expected to pick out the project tab with this ID
            // among the opened components.
            return "projectTabLogical_tc";
        }
    }

    @Test
    void theMainWindowIsTakenOnceProjectsAreOpenAndListenersAreTold() throws Exception {
        AtomicInteger early = new AtomicInteger();
        // A listener added before initialisation is expected to be called once, when the window
        // becomes ready.
        UIUtils.addRCPMainWindowListener(early::incrementAndGet);
        UIUtils.initRCPMainWindow();
        // Readiness is reached asynchronously, so the test polls every 50 ms and fails after 10
        // seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!UIUtils.isRCPMainWindowReady()) {
            assertTrue(System.currentTimeMillis() < end, "the main window gets ready");
            Thread.sleep(50);
        }
        assertEquals(1, early.get());
        assertSame(WindowManager.getDefault().getMainWindow(), UIUtils.getRCPMainWindow());
        AtomicInteger late = new AtomicInteger();
        UIUtils.addRCPMainWindowListener(late::incrementAndGet);
        // A listener added after readiness is called at once, with no wait in between.
        assertEquals(1, late.get());

        assertTrue(UIUtils.isRCPMainWindowEnabled());
        // Enabling and title changes are applied on the event thread, so the queue is flushed
        // before each check.
        UIUtils.setRCPMainWindowEnabled(false);
        flushEventQueue();
        assertFalse(UIUtils.isRCPMainWindowEnabled());
        UIUtils.setRCPMainWindowEnabled(true);
        UIUtils.setAppTitle("Editor - demo");
        flushEventQueue();
        assertTrue(UIUtils.isRCPMainWindowEnabled());
        assertEquals("Editor - demo", UIUtils.getRCPMainWindow().getTitle());
    }

    @Test
    void topComponentsAreFoundByIDAndSearchedByName() throws Exception {
        TopComponent editor = topComponent("MainEditor", "Main.js", true);
        TopComponent properties = topComponent("MainProperties", "Main.js - Properties", false);
        SwingUtilities.invokeAndWait(() -> {
            editor.open();
            properties.open();
        });
        assertSame(editor, UIUtils.getTopComponent("MainEditor"));
        // An empty ID is expected to find nothing.
        assertNull(UIUtils.getTopComponent(""));
        assertTrue(UIUtils.isTopComponentOpened("MainEditor"));
        assertTrue(UIUtils.getOpenedTopComponents().containsAll(List.of(editor, properties)));
        assertSame(editor, UIUtils.searchTopComponent("Main.js"));
        // The exact name "Main.js" gives the editor, while "Main", which both names contain, is
        // expected to give the properties component.
        assertSame(properties, UIUtils.searchTopComponent("Main"));
        // With true only opened components count. With false, closed ones are found too, as the
        // last assertion shows.
        assertFalse(UIUtils.isTopComponentOpened("Unknown", true));

        UIUtils.requestActiveTopComponent("MainProperties");
        flushEventQueue();
        assertSame(properties, ((TestWindowManager) WindowManager.getDefault()).activated);

        // One component is closed by ID and one by instance. The properties component refuses
        // through canClose, so it must still be open afterwards.
        UIUtils.closeTopComponent("MainProperties");
        UIUtils.closeTopComponent(editor);
        flushEventQueue();
        assertTrue(properties.isOpened(), "a component that vetoes closing stays open");
        assertFalse(UIUtils.isTopComponentOpened("MainEditor"));
        assertTrue(UIUtils.isTopComponentOpened("MainEditor", false), "found, though closed");
    }

    @Test
    void nodesAreSelectedInTheProjectTree() throws Exception {
        ProjectTree tree = new ProjectTree();
        tree.setName("Projects");
        Children.Array children = new Children.Array();
        AbstractNode page = new AbstractNode(Children.LEAF);
        AbstractNode alarm = new AbstractNode(Children.LEAF);
        children.add(new Node[]{page, alarm});
        tree.manager.setRootContext(new AbstractNode(children));
        SwingUtilities.invokeAndWait(tree::open);

        // Clearing the stored manager forces initDefaultExplorerManager to look it up again among
        // the opened components.
        UIUtils.setProjectTreeExplorerManager(null);
        UIUtils.initDefaultExplorerManager();
        flushEventQueue();
        assertSame(tree.manager, UIUtils.getProjectTreeExplorerManager());
        assertSame(tree, UIUtils.getProjectTreeTC());

        UIUtils.selectInProjectTree(Set.of(page));
        flushEventQueue();
        assertEquals(List.of(page), List.of(tree.manager.getSelectedNodes()));
        // When the call is made on the event thread, the selection is expected to be in place as
        // soon as invokeAndWait returns, without a flush.
        SwingUtilities.invokeAndWait(() -> UIUtils.selectInProjectTree(Set.of(alarm)));
        assertEquals(List.of(alarm), List.of(tree.manager.getSelectedNodes()));
        // The tab is closed so that later tests do not find it.
        SwingUtilities.invokeAndWait(tree::close);
    }

    @Test
    void dialogsAreCenteredOnTheirParentAndColorsContrast() throws Exception {
        JFrame parent = new JFrame();
        parent.setBounds(100, 50, 800, 600);
        JDialog dialog = new JDialog(parent);
        dialog.setSize(200, 100);
        UIUtils.decorateDialog(parent, dialog);
        flushEventQueue();
        // The parent centre is (100 + 800/2, 50 + 600/2) = (500, 350). Placing the 200×100 dialog
        // with that centre gives (400, 300).
        assertEquals(new Rectangle(400, 300, 200, 100), dialog.getBounds());

        // A bright foreground such as yellow gets black behind it, and a dark one such as blue
        // gets white.
        assertEquals(Color.BLACK, UIUtils.getBackgroundColorForForegroundColor(Color.YELLOW));
        assertEquals(Color.WHITE, UIUtils.getBackgroundColorForForegroundColor(Color.BLUE));
    }
}
