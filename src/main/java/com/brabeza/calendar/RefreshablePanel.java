/*
 * Holds each view as a card of a CardLayout, named by the view's id as a string, and tracks the
 * one shown. addView registers views and showView switches cards. displayEntry, clear and refresh
 * push the loaded entry, or none, into the views and log each view's failure.
 */
package com.brabeza.calendar;

import java.awt.CardLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.brabeza.Entry;

/**
 * The container of the main window's views: one card a view, shown by view id.
 */
class RefreshablePanel extends JPanel {

    static int controlFlag;

    private final CardLayout cards = new CardLayout();
    private final List<ProjectListener> views = new ArrayList<>();
    private ProjectListener selected;

    RefreshablePanel() {
        setLayout(cards);
        // F5 anywhere in the focused window goes to an ActionForwarder given this panel.
        registerKeyboardAction(new ActionForwarder(this), KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /** Shows the selected view again with the loaded project. */
    static void refresh(RefreshablePanel panel) {
        // Nothing is redisplayed without a selected view and a loaded entry, but the panel is laid
        // out and repainted either way.
        if (panel.selected != null && SPVFrame.getEntry() != null) {
            try {
                panel.selected.displayEntry(SPVFrame.getEntry());
            } catch (Exception e) {
                ErrorLog.error(String.valueOf(e.getMessage()));
            }
        }
        panel.revalidate();
        panel.repaint();
    }

    void addView(ProjectListener view) {
        views.add(view);
        // Selectable views are initialised before their component is added; the first view added
        // becomes the selected one.
        if (view instanceof Selectable)
            ((Selectable) view).init();
        add(view.getViewComponent(), String.valueOf(view.getViewId()));
        if (selected == null)
            selected = view;
    }

    List<ProjectListener> getViews() {
        return views;
    }

    /** Shows the view with this id; an unknown id shows the first view. */
    void showView(int id) {
        // The first view with a matching id wins.
        for (ProjectListener view : views) {
            if (view.getViewId() == id) {
                selected = view;
                cards.show(this, String.valueOf(id));
                return;
            }
        }
        // An unknown id falls back to the first view's id, which always matches, so the call
        // recurses at most once; with no views nothing changes.
        if (!views.isEmpty())
            showView(views.get(0).getViewId());
    }

    ProjectListener getSelected() {
        return selected;
    }

    void displayEntry(Entry entry) {
        for (ProjectListener view : views) {
            // Each view is guarded on its own, even against OutOfMemoryError, so one failing view
            // does not keep the others from the entry.
            try {
                view.displayEntry(entry);
            } catch (Exception | OutOfMemoryError e) {
                ErrorLog.error(view.getClass().getSimpleName() + ": " + e);
            }
        }
        SPVFrame.updateStatus(false);
    }

    void clear() {
        for (ProjectListener view : views) {
            try {
                // Each view gets a null entry so it shows no project.
                view.displayEntry(null);
            } catch (Exception e) {
                ErrorLog.error(String.valueOf(e.getMessage()));
            }
        }
        SPVFrame.updateStatus(false);
    }
}
