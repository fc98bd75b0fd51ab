package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.brabeza.Alignment;
import com.brabeza.Column;

/**
 * Column chooser of the task sheet: lists the enabled columns that are not shown.
 */
public class ColumnState {

    /** 1 when a column was chosen with OK, 2 otherwise */
    public static int result = 2;

    /** model index of the chosen column, 220 for none */
    public static int selectedColumn = 220;

    /**
     * Shows the modal chooser.
     *
     * @param owner parent of the dialog
     * @param shownNames names of the columns already shown
     */
    public static void showDialog(Component owner, LinkedList<String> shownNames) {
        result = 2;
        selectedColumn = 220;
        DefaultListModel<String> names = new DefaultListModel<String>();
        ArrayList<Integer> fields = new ArrayList<Integer>();
        for (int i = 0; i < 220; i++) {
            String name = new Column(i, Alignment.LEFT, 0).getName();
            if (AppSupport.isIndexEnabled(i) && !shownNames.contains(name)) {
                names.addElement(name);
                fields.add(i);
            }
        }
        JList<String> list = new JList<String>(names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(15);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(260, 300));
        int answer = JOptionPane.showConfirmDialog(owner, new Object[] {Messages.getMessage("columnstate.prompt"), scroll},
                Messages.getMessage("columnstate.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION && list.getSelectedIndex() > -1) {
            selectedColumn = fields.get(list.getSelectedIndex()).intValue();
            result = 1;
        }
    }
}
