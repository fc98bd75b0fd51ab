package com.brabeza.calendar;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.brabeza.Item;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.SPVProjectData;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

/**
 * A view that shows each task's annotations as icons beside the task and offers, from the task's popup, to add,
 * edit and remove them. The View-menu command annotates the selected task.
 */
public abstract class ViewController extends JPanel implements ProjectListener {

    public static boolean flowFlag = false;

    private static final int NOTE_LENGTH = 40;

    /** The task the View-menu command annotates. */
    protected Item currentItem;

    /** Reloads and repaints the view. */
    public abstract void refresh();

    /** Shows the view's annotations again after a change. */
    public static void refresh(ViewController view) {
        view.refresh();
    }

    /** Annotate selected task. */
    public void performViewAction() {
        if (currentItem == null) {
            ErrorLog.info("viewcontroller.noselection");
            return;
        }
        new DeleteAnnotationAction(this, Messages.getMessage("viewcontroller.add"), currentItem, null).actionPerformed(null);
    }

    /** The annotations of a task, from the shadow data. */
    public static List<Annotation> getAnnotations(Item item) {
        SPVProjectData data = ShadowDataFileManager.getInstance().getProjectData();
        if (data == null || item.getTask() == null) {
            return Collections.emptyList();
        }
        return data.getAnnotations(item.getTask().getUniqueID());
    }

    /** "Add annotation..." and one entry a present annotation. */
    JPopupMenu createPopup(Item item) {
        JPopupMenu popup = new JPopupMenu();
        popup.add(new DeleteAnnotationAction(this, Messages.getMessage("viewcontroller.add"), item, null));
        List<Annotation> annotations = getAnnotations(item);
        if (!annotations.isEmpty()) {
            popup.addSeparator();
        }
        for (Annotation annotation : annotations) {
            String note = annotation.getText() == null ? "" : annotation.getText().trim();
            if (note.length() > NOTE_LENGTH) {
                note = note.substring(0, NOTE_LENGTH) + "...";
            }
            JMenuItem entry = popup.add(new DeleteAnnotationAction(this,
                    Messages.getMessage("viewcontroller.edit") + " " + note, item, annotation));
            entry.setIcon(AnnotationEditDialog.getIcon(annotation.getIconName()));
        }
        return popup;
    }

    /** Right-click on the task's component opens its popup; the task becomes the one the command annotates. */
    void installPopup(final JComponent component, final Item item) {
        component.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            private void showPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    currentItem = item;
                    createPopup(item).show(component, e.getX(), e.getY());
                }
            }
        });
    }

    /** Paints the task's annotation icons in a row from x, centred on a line of height h at y. */
    void paintAnnotations(Graphics g, Item item, int x, int y, int h) {
        for (Annotation annotation : getAnnotations(item)) {
            ImageIcon icon = AnnotationEditDialog.getIcon(annotation.getIconName());
            if (icon == null || icon.getIconWidth() <= 0) {
                continue;
            }
            icon.paintIcon(this, g, x, y + (h - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + 2;
        }
    }
}
