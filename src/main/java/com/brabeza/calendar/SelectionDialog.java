/*
 * Shows a modal dialog that lists every item of the current entry in a table, with a checkbox per
 * row, and lets the user choose which items are selected. open() fills a Boolean array that runs
 * parallel to the entry's item list, using the caller's selection vector, and keeps a clone of
 * that vector for undo. It then blocks in setVisible until the dialog is hidden. Checkbox edits
 * reach the array through tableChanged. The check-all, uncheck-all and reset labels rewrite the
 * array, refill the caller's vector in place from the table model, and publish it with the flag
 * false. Accepting publishes the edited vector with the flag true, while cancelling or closing the
 * window publishes the saved clone with false.
 */
package com.brabeza.calendar;

import com.brabeza.Item;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The dialog is its own listener for table edits, link clicks and window events, so all three work
 * on the same checked array and selection vectors.
 */
public class SelectionDialog extends JDialog implements TableModelListener, MouseListener, WindowListener {

    /**
     * Instance fields can read strings even though it is declared at the end of the class, because
     * static fields are initialized before any instance exists.
     */
    private String acceptText = Messages.getMessage(strings[7]);
    private String cancelText = Messages.getMessage(strings[5]);

    /**
     * The caller's own vector from open(), which collectChecked clears and refills in place. It
     * becomes null after accept or cancel, and collectChecked then does nothing.
     */
    private Vector<Item> selected = null;
    /**
     * The entry's item list: row i of the table and checked[i] both stand for items.get(i).
     */
    private LinkedList<Item> items = null;

    //Table model
    RecordTableModel tableModel = null;

    //Table
    JTable table = null;

    //Scroll pane
    JScrollPane scrollPane2 = null;

    //Remember the values of all checkboxes
    Boolean[] checked = null;

    //Texts of the selection links
    private static final String checkAllText = Messages.getMessage("selectiondialog.checkall");
    /**
     * Label texts double as action identifiers. mouseClicked compares the clicked label's text
     * with resetText first and then with checkAllText. Any other label, including the one showing
     * invertText, clears every box.
     */
    private static final String invertText = Messages.getMessage("selectiondialog.uncheckall");
    private static final String resetText = Messages.getMessage("selectiondialog.reset");

    /**
     * A shallow clone of the selection taken in open(), handed back by cancel() so the caller's
     * list can be restored after the live vector has been edited.
     */
    private Vector<Item> originalSelected;

    /**
     * Builds only the fixed layout. The table's model, columns and data are set up later by
     * open(), which must run before the dialog is shown or a link is clicked.
     */
    public SelectionDialog() {
        super(SPVFrame.mainFrame);
        boolean cancelled = ProjectEvents.cancelled;
        // Because the dialog is modal, setVisible(true) in open() does not return until accept or
        // cancel hides the dialog.
        setModal(true);
        setResizable(false);
        // A base size of 600 by 500, scaled by the application's display factor.
        setSize((int) AppSupport.scaled(600.0F), (int) AppSupport.scaled(500.0F));

        JLabel selectText = new JLabel(Messages.getMessage(strings[8]));
        JLabel checkAllLabel = new JLabel(checkAllText);
        JLabel invertCheckLabel = new JLabel(invertText);
        JLabel resetCheckLabel = new JLabel(resetText);
        // Bold blue labels with mouse listeners imitate hyperlinks. The bold font keeps the family
        // and size of the current application font.
        Font linkFont = new Font(AppSupport.getCurrentFont().getName(), Font.BOLD, AppSupport.getCurrentFont().getSize());
        checkAllLabel.setFont(linkFont);
        checkAllLabel.setForeground(Color.blue);
        checkAllLabel.addMouseListener(this);
        invertCheckLabel.setFont(linkFont);
        invertCheckLabel.setForeground(Color.blue);
        invertCheckLabel.addMouseListener(this);
        resetCheckLabel.setFont(linkFont);
        resetCheckLabel.setForeground(Color.blue);
        resetCheckLabel.addMouseListener(this);

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        // The leading glue pushes everything after it to the right edge. The rigid areas are fixed
        // gaps, and the 100-pixel one separates the links from the buttons.
        bottomPanel.add(Box.createHorizontalGlue());

        addWindowListener(this);
        final DelegatingAction acceptAction = new DelegatingAction(this, acceptText);
        final CancelAction cancelAction = new CancelAction(this, cancelText);
        final JButton acceptBtn = new JButton(acceptAction);
        final JButton cancelBtn = new JButton(cancelAction);
        bottomPanel.add(selectText);
        bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        bottomPanel.add(checkAllLabel);
        bottomPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        bottomPanel.add(invertCheckLabel);
        bottomPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        bottomPanel.add(resetCheckLabel);
        bottomPanel.add(Box.createRigidArea(new Dimension(100, 0)));
        bottomPanel.add(acceptBtn);
        bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        bottomPanel.add(cancelBtn);

        Container contentPane = getContentPane();

        table = new SelectionTable(this);
        scrollPane2 = new JScrollPane(table);
        // The preferred height is 420 scaled pixels. The width of 100 matters little, because the
        // centre region of a BorderLayout stretches to the dialog's width.
        final Dimension scrollSize = new Dimension(100, (int) (420.0F * AppSupport.getScaleFactor()));
        scrollPane2.setPreferredSize(scrollSize);

        // strings[6] and strings[9] are the BorderLayout region names for the centre and the
        // bottom edge.
        contentPane.add(scrollPane2, strings[6]);
        contentPane.add(bottomPanel, strings[9]);

        // Pressing Enter in the dialog triggers the accept button.
        this.getRootPane().setDefaultButton(acceptBtn);

        //Ensure a proper painting of the table
        scrollPane2.revalidate();
        scrollPane2.repaint();
        if (cancelled) {
            SPVFrame.stateFlag = !SPVFrame.stateFlag;
        }
    }

    /**
     * currentSelection must not be null, since it is cloned directly. The vector itself, not a
     * copy, becomes the live selection that link clicks refill and that accept publishes.
     */
    void open(Vector<Item> currentSelection) {
        boolean cancelled = ProjectEvents.cancelled;
        tableModel = new RecordTableModel(this);

        //Create the five table columns that are configured below
        TableColumn checkBoxCol = new TableColumn(0, 30);
        TableColumn symbolCol = new TableColumn(0, 20);
        TableColumn nameCol = new TableColumn(0, 330);
        TableColumn colorCol = new TableColumn(0, 60);
        TableColumn dateCol = new TableColumn(0, 60);
        table.addColumn(checkBoxCol);
        table.addColumn(symbolCol);
        table.addColumn(nameCol);
        table.addColumn(colorCol);
        table.addColumn(dateCol);

        // Vector.clone is shallow, so the snapshot shares the Item objects but not the vector.
        // Later in-place edits of selected leave it unchanged.
        originalSelected = (Vector<Item>) currentSelection.clone();
        selected = currentSelection;

        items = SPVFrame.getEntry().getItems();
        // One flag per entry item, in item order. For example, items [A, B, C] with selection [C]
        // give [false, false, true].
        checked = new Boolean[items.size()];

        setup:
        {
            for (int i = 0; i < checked.length; i++) {
                checked[i] = selected.contains(items.get(i));
                if (cancelled) {
                    break setup;
                }
            }

            table.setModel(tableModel);
            // From here on, every cell edit fires tableChanged, which mirrors changes in the
            // checkbox column into checked.
            table.getModel().addTableModelListener(this);

            //Set appropriate table and column sizes
            table.setPreferredScrollableViewportSize(table.getPreferredSize());
            table.getTableHeader().setReorderingAllowed(false);
        }

        //Create a cell renderer shared by several columns
        SelectionCellRenderer cellRenderer = new SelectionCellRenderer(this);

        //Configure width, header and renderer of each column
        //CAUTION: The headers are set here
        //CAUTION: It is essential that enough columns have been added to the table above
        show:
        {
            // Walks exactly five columns by view index. getColumn throws if fewer than five exist.
            for (int i = 0; i < 5; i++) {
                TableColumn currentColumn = table.getColumnModel().getColumn(i);
                if (cancelled) {
                    break show;
                }

                // Headers come from strings: column 0 uses the show key, 1 id, 2 name, 3 start and
                // 4 finish. The shared renderer goes on columns 1, 3 and 4, while columns 0 and 2
                // keep the table's default renderers.
                switch (i) {
                    case 0:
                        //First column
                        currentColumn.setPreferredWidth(30);
                        currentColumn.setHeaderValue(Messages.getMessage(strings[0]));
                        break;
                    case 1:
                        //Second column
                        currentColumn.setPreferredWidth(50);
                        currentColumn.setHeaderValue(Messages.getMessage(strings[4]));
                        currentColumn.setCellRenderer(cellRenderer);
                        break;
                    case 2:
                        //Third column
                        currentColumn.setPreferredWidth(300);
                        currentColumn.setHeaderValue(Messages.getMessage(strings[3]));
                        break;
                    case 3:
                        //Fourth column
                        currentColumn.setHeaderValue(Messages.getMessage(strings[1]));
                        currentColumn.setPreferredWidth(60);
                        currentColumn.setCellRenderer(cellRenderer);
                        break;
                    case 4:
                        //Last column
                        currentColumn.setHeaderValue(Messages.getMessage(strings[2]));
                        currentColumn.setPreferredWidth(60);
                        currentColumn.setCellRenderer(cellRenderer);
                        break;
                    default:
                        break;
                }
            }

            // setLocationRelativeTo replaces the 30,30 position set just before it.
            setLocation(30, 30);
            setLocationRelativeTo(SPVFrame.mainFrame);
            // Blocks here because the dialog is modal. The code below runs only after accept or
            // cancel has hidden the dialog.
            setVisible(true);
        }
        if (SPVFrame.stateFlag) {
            ProjectEvents.cancelled = !cancelled;
        }
    }

    /**
     * Publishes the edited live vector with the flag true, then drops both vector references so
     * the hidden dialog no longer holds the caller's vector.
     */
    private void accept() {
        ProjectEvents.getInstance().setSelectedItems(selected, true);
        originalSelected = null;
        selected = null;
        setVisible(false);
    }

    /**
     * Hands back the clone taken in open(). If cancel runs twice, or without a prior open(),
     * originalSelected is null and that null is passed on.
     */
    private void cancel() {
        ProjectEvents.getInstance().setSelectedItems(originalSelected, false);
        originalSelected = null;
        selected = null;
        setVisible(false);
    }

    public void mousePressed(MouseEvent ev) {
    }

    public void mouseReleased(MouseEvent ev) {
    }

    public void mouseEntered(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
    }

    /**
     * Reacts only to clicks on the three link labels; clicks on any other source are ignored.
     */
    public void mouseClicked(MouseEvent ev) {
        boolean cancelled = ProjectEvents.cancelled;
        Object source = ev.getSource();

        if (source instanceof JLabel) {
            JLabel clickedLabel = (JLabel) source;

            update:
            {
                // Reset restores each box from the item's own value 11, the same flag
                // TimelinePanel2 uses to choose its default selection.
                if (clickedLabel.getText().equals(resetText)) {
                    for (int i = 0; i < checked.length; i++) {
                        checked[i] = (Boolean) items.get(i).getValue(11);
                        if (cancelled) {
                            break update;
                        }
                    }
                } else {
                    //get desired selection state: all/none
                    boolean checkValue = clickedLabel.getText().equals(checkAllText);
                    // Check-all sets every flag to true and uncheck-all sets every flag to false.
                    for (int i = 0; i < checked.length; i++) {
                        checked[i] = checkValue;
                        if (cancelled) {
                            break update;
                        }
                    }
                }

                ev.consume();
                //Ensure a proper painting of the table
                scrollPane2.revalidate();
                scrollPane2.repaint();
                // Refills the caller's vector from the table model's rows, replacing its previous
                // contents.
                collectChecked(selected);
            }

            // Publishes with the flag false, so each link click is reported before the user
            // accepts or cancels.
            ProjectEvents.getInstance().setSelectedItems(selected, false);
        }
    }

    /**
     * Reads the checkbox from model column 0 and the item id, as a string, from column 1. The id
     * is trimmed and parsed, so " 42 " becomes 42, and the item is then looked up by that id in
     * the current entry. A non-numeric id throws NumberFormatException. A null checkbox value
     * throws on unboxing.
     */
    private void collectChecked(Vector<Item> target) {
        boolean cancelled = ProjectEvents.cancelled;
        if (target != null) {
            int columnIndex;
            int rawID;
            Item item;
            boolean isChecked;
            // Clearing first makes the result exactly the checked rows, in row order, with nothing
            // left over from earlier calls.
            target.clear();
            for (int i = 0; i < items.size(); i++) {
                columnIndex = 0; //Column with the checkbox
                isChecked = (Boolean) tableModel.getValueAt(i, columnIndex);

                columnIndex = 1; //Column with the item id
                rawID = Integer.valueOf(((String) tableModel.getValueAt(i, columnIndex)).trim());
                item = SPVFrame.getEntry().findItem(Integer.valueOf(rawID));
                if (isChecked) {
                    target.add(item);
                }
                if (cancelled) {
                    break;
                }
            }
        }
    }

    /**
     * Only the first row of each event is mirrored, so an event covering several rows updates just
     * checked[firstRow]. Events for other columns, or for all columns (column -1), are ignored.
     */
    public void tableChanged(TableModelEvent ev) {
        //Only changes of the checkbox column are tracked
        int col = ev.getColumn();

        switch (col) {
            case 0:
            {
                //CAUTION: The first column must contain the checkbox
                int row = ev.getFirstRow();
                TableModel model = (TableModel) ev.getSource();
                checked[row] = (Boolean) model.getValueAt(row, col);
            }
        }
    }

    //Window listeners
    public void windowOpened(WindowEvent ev) {
    }

    /**
     * Closing the dialog through its window border counts as Cancel and restores the original
     * selection.
     */
    public void windowClosing(WindowEvent ev) {
        cancel();
    }

    public void windowClosed(WindowEvent ev) {
    }

    public void windowIconified(WindowEvent ev) {
    }

    public void windowDeiconified(WindowEvent ev) {
    }

    public void windowActivated(WindowEvent ev) {
    }

    public void windowDeactivated(WindowEvent ev) {
    }

    /**
     * These package-level static helpers give other classes in the package access to the private
     * methods and fields.
     */
    static void acceptDialog(SelectionDialog dialog)
    {
      dialog.accept();
    }

    static void cancelDialog(SelectionDialog dialog)
    {
      dialog.cancel();
    }

    /**
     * Returns the dialog's own list, not a copy.
     */
    static LinkedList getItems(SelectionDialog dialog)
    {
      return dialog.items;
    }

    /**
     * Returns the live vector, not a copy; it is null after accept or cancel.
     */
    static Vector getSelected(SelectionDialog dialog)
    {
      return dialog.selected;
    }

    static void collectCheckedInto(SelectionDialog dialog, Vector target)
    {
      dialog.collectChecked(target);
    }

    private static char[] decodeChars(String text) {
        char[] arr = text.toCharArray();
        int len = arr.length;
        if (len == 1)
            arr[0] ^= 8; // simple XOR decoding of single characters
        return arr;
    }

    private static String decodeString(char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 'J';
                    break;
                case 1:
                    key = 't';
                    break;
                case 2:
                    key = ']';
                    break;
                case 3:
                    key = '!';
                    break;
                default:
                    key = 8;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }

    /**
     * Entries 6 and 9 are BorderLayout region names; all other entries are message keys looked up
     * through Messages.
     */
    private static final String[] strings = {

        "selectiondialog.show",
        "selectiondialog.start",
        "selectiondialog.finish",
        "selectiondialog.name",
        "selectiondialog.id",
        "selectiondialog.cancel",
        "Center",
        "selectiondialog.accept",
        "selectiondialog.select",
        "South"

    };
}
