package com.brabeza.calendar;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.brabeza.Item;
import com.brabeza.ItemData;

public class ItemTable extends JTable implements MouseListener, MouseMotionListener, DataModelListener, KeyListener
{
    ItemTableModel2 model;

    ItemPanel owner = null;

    // Class constructor
    public ItemTable(ItemPanel owner)
    {
        super();
        this.owner = owner;
        initTable();
    }

    // Save geometry of visible columns.
    private void saveColumnLayout()
    {
        TableColumnModel columnModel = getColumnModel();

        StringBuffer flgBuffer = new StringBuffer();
        StringBuffer widthBuffer = new StringBuffer();

        int cnt = getColumnCount();
        for(int i = 0; i < cnt; i++)
        {
            widthBuffer.append(columnModel.getColumn(i).getWidth());
            widthBuffer.append(",");
            flgBuffer.append(convertColumnIndexToModel(i));
            flgBuffer.append(",");
        }

        // Remove trailing separator.
        if(cnt > 0) {
        flgBuffer.deleteCharAt(flgBuffer.length() - 1);
        widthBuffer.deleteCharAt(widthBuffer.length() - 1);
        }

        // Persist layout information.
        SettingsStore.set(strings[1], flgBuffer.toString());
        SettingsStore.set(strings[0], widthBuffer.toString());
    }

    // Init table contents and appearance.
    public void initTable()
    {
        // Create a model of the data and assign it to the table.
        model = new ItemTableModel2(this);

        // Tell JTable not to automatically define columns from the model.
        this.setAutoCreateColumnsFromModel(false);

        // Must be done when autocreating off.
        this.setModel(model);

        this.setRowHeight(19);
        this.setGridColor(AppSupport.backgroundColor);

        // Columns keep their own widths.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Allow cell selection instead of row-oriented selection.
        setCellSelectionEnabled(true);
        setColumnSelectionAllowed(true);
        setRowSelectionAllowed(true);

        ColumnTableModel ctm = new ColumnTableModel(model);

        // Initialize columns according to settings.
        String cFlags = SettingsStore.get(strings[1]);
        String wFlags = SettingsStore.get(strings[0]);

        // No layout saved yet: the model's columns in their order and widths.
        if(cFlags.length() == 0)
            for(int i = 0; i < model.getColumnCount(); i++)
            {
                cFlags += (i > 0 ? "," : "") + i;
                wFlags = (i > 0 ? wFlags + "," : "") + model.getColumn(i).width;
            }

        int flg = 0;
        while(cFlags.length() > 0)
        {
            flg = cFlags.indexOf(",");
            int ws = wFlags.indexOf(",");

            if(cFlags.length() > 0)
            {
                int flc = Integer.parseInt(cFlags.substring(0, flg == -1 ? cFlags.length() : flg));
                int wsc = Integer.parseInt(wFlags.substring(0, ws == -1 ? wFlags.length() : ws));

                TableColumn iColumn = new TableColumn(flc, wsc, ctm, null);
                iColumn.setHeaderRenderer(SPVFrame.headers.defaultRenderer());
                iColumn.setHeaderValue(ColumnSpec.columnNames[flc]);
                iColumn.setIdentifier(ColumnSpec.columnNames[flc]);
                addColumn(iColumn);

                // End of cycle.
                if((flg == -1) || (ws == -1))
                    break;

                cFlags = cFlags.substring(flg + 1);
                wFlags = wFlags.substring(ws + 1);
            }
        }

        // Track table's state change.
        JTableHeader header = this.getTableHeader();
        header.addMouseMotionListener(this);
        header.addMouseListener(this);

        // Allow to re-order columns; the order is saved with the widths.
        getTableHeader().setReorderingAllowed(true);

        // Track mouse clicks.
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        // Capture key presses.
        addKeyListener(this);
    }

    // Process mouse click action.
    public void mouseClicked(MouseEvent e)
    {
        // Gets point where user has clicked and
        // obtain column and row index.
        Point p = e.getPoint();
        int realColumn = this.convertColumnIndexToModel(this.columnAtPoint(p));
        int row = this.rowAtPoint(p);
        if (row < 0) return;
        Object userObject = model.getRowObject(row);

        // Test if user has clicked on icon.
        boolean isIconClicked = false;
        if((realColumn == 1) && (userObject instanceof Item))
        {
            // Evaluate X coordinate where icon is displayed.
            int columnX = 0;

            int i = 0;
            while(i < this.getColumnCount())
            {
                // Get column name.
                String columnName = model.getColumn(convertColumnIndexToModel(i)).name;
                if(ColumnSpec.columnNames[1].compareTo(columnName) == 0)
                    break;

                columnX += this.getColumn(columnName).getWidth();
                i++;
            }

            if(null == this.getColumn(ColumnSpec.columnNames[1]))
                return;

            int intentation = 4 + 15 * model.getRowLevel(row);

            int x = columnX + intentation;
            int width = ColumnTableModel.itemIcon.getIconWidth();

            // Check if the cursor is in the range of image.
            if((p.x > x) && (p.x < (x + width - 3)))
            {
                try {
                    selectItem(row);
                    model.selectRow(((Item)userObject).getId());
                    isIconClicked = true;
                }
                catch(ClassCastException ce)
                {
                    ErrorLog.logError(ce.getMessage());
                    isIconClicked = true;
                }
            }
        }

        // Select item that was clicked.
        if(SPVFrame.isMouseEnabled(e) && (e.getButton() == MouseEvent.BUTTON1) && (!isIconClicked))
            handleCellAction(realColumn, userObject, row);
    }

    // Executes some action depending on what cell has been clicked.
    private void handleCellAction(int realColumn, Object userObject, int row)
    {
        switch(ColumnSpec.getType(realColumn))
        {
            case 1 :
                if(userObject instanceof Item) {
                    selectItem(userObject);
                    SPVFrame.postEvent(5, new TypedCount(this, getSelectedIndex()));
                } else if(userObject instanceof ItemData) {
                    SPVFrame.postEvent(2,
                            ((ItemData)userObject).getResourceIds());
                }
                break;

            // Open date in Day view.
            case 2 :
            {
                Date date = (Date)model.getValueAt(row, realColumn);
                SPVFrame.postEvent(6,
                        new DateBucket(date, Period.DAY));
            }
        }
    }

    // Selects item.
    private void selectItem(int clickedRow)
    {
        // Select item that was clicked.
        try {
            Object userObject = model.getRowObject(clickedRow);

            if(userObject instanceof Item)
            {
                Item ithemToSelect = (Item)userObject;
                model.selectItem(ithemToSelect.getParent());

                changeSelection(clickedRow, 1, false, false);

                // Fool table to select row properly.
                model.selectItem(model.getRowObject(clickedRow));

                SPVFrame.setSelectionSource(this);
                revalidate();
                repaint();
            }
        }
        catch(ClassCastException cce) {
            throw cce;
        }
    }

     public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        SPVFrame.refresh(true);
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e)
    {
        if(e.getSource().getClass().getName().equals(strings[4]))
        {
            // Take-over mouse action.
            saveColumnLayout();
            return;
        }
        owner.getSelectionComponent().clearSelection();
    }

    public void mouseMoved(MouseEvent e)
    {
        if(!SPVFrame.isMouseEnabled(e))
            return;

        // Show filter popup when the mouse is over a filterable column.
        try {
            Point p = e.getPoint();
            int realColumn = this.convertColumnIndexToModel(columnAtPoint(p));
            int columnSpec = ColumnSpec.getType(realColumn);

            if(ColumnFilter.isFilterable(columnSpec)) {
                SPVFrame.showFilterPopup();
            } else
                SPVFrame.refresh(true);
        } catch(Exception ex) {
            // Failures while resolving the column are ignored.
        }
    }

    public void mouseDragged(MouseEvent e) {
    }

    // Copy selected rows to clipboard.
    public void copySelection()
    {
        // Create empty string.
        StringBuffer clipString = new StringBuffer();

        int selectedColumns = this.getSelectedColumnCount();
        int selectedRows = this.getSelectedRowCount();

        // Get indexes and check if selection is rectangular
        int[] rowIndex = getSelectedRows();
        int[] columnIndex = getSelectedColumns();
        if(rowIndex.length == 0 || columnIndex.length == 0)
            return;
        boolean isRectangularSelection =

                // Number of selected rows and expected number of rows are equal
                selectedRows - 1 == rowIndex[rowIndex.length - 1] - rowIndex[0]

                // No of selected rows calculated by two methods is equal
                && selectedRows == rowIndex.length

                // Number of selected columns and expected number of columns are equal
                && selectedColumns - 1 == columnIndex[columnIndex.length - 1] - columnIndex[0]

                // No of selected columns calculated by two methods is equal
                && selectedColumns == columnIndex.length;

        if(isRectangularSelection) {
            for(int i = 0; i < selectedRows; i++) {
                for(int k = 0; k < selectedColumns; k++) {
                    // Get cell value.
                    Object value = model.getValueAt(rowIndex[i], convertColumnIndexToModel(columnIndex[k]));

                    if(1 == convertColumnIndexToModel(columnIndex[k])) {
                        // Get quantity of current row.
                        Integer qty = (Integer) model.getValueAt(rowIndex[i], 7);
                        if(null == qty)
                            qty = 0;

                        // Append strings[3] once for every unit beyond the first.
                        for(int st = 1; st < qty; st++) {
                            clipString.append(strings[3]);
                        }
                    }

                    // Empty cells add nothing, date values are skipped.
                    if(null == value) {
                        clipString.append("");
                    } else if(!(value instanceof Date)) {
                        clipString.append(value);
                    }

                    // Don't add glue after last column.
                    if(k < selectedColumns - 1)
                        clipString.append("\t");
                }

                // Mark end of line.
                clipString.append("\n");
            }

            StringSelection stringSelection = new StringSelection(clipString.toString());
            Toolkit toolKit = Toolkit.getDefaultToolkit();
            Clipboard clip = toolKit.getSystemClipboard();
            clip.setContents(stringSelection, stringSelection);
        } else
            ErrorLog.showError(20, strings[2]);
    }

    // Refreshes owner panel.
    public void refreshOwner()
    {
        owner.refresh();
    }

    public void setSelectedRow(int index) {
        model.setSelectedRow(index);
    }

    public void selectItem(Object item) {
        model.selectItem(item);
    }

    // Returns index of selected item.
    public int getSelectedIndex() {
        return model.getSelectedIndex();
    }

    // Returns selected item.
    public Item getSelectedItem() {
        return model.getSelectedItem();
    }

    // Selects next row.
    public Item selectNext()
    {
        Item nextItem = model.selectNext();

        int row = model.indexOfRow(model.getSelectedRowIndex());
        if(row > -1)
            changeSelection(row, 1, false, false);

        return nextItem;
    }

    // Selects previous row.
    public Item selectPrevious()
    {
        Item prevItem = model.selectPrevious();

        int row = model.indexOfRow(model.getSelectedRowIndex());
        if(row > -1)
            changeSelection(row, 1, false, false);

        return prevItem;
    }

    // Item selection is always enabled.
    public boolean canSelect() {
        return true;
    }

    // Process special keys pressed on the table.
    public void keyPressed(KeyEvent e)
    {
        int keyCode = e.getKeyCode();
        char keyChar = e.getKeyChar();

        // Allow activation using keyboard's '+'/'-'.
        int checkUncheckTriggered = ((keyChar == '+') || (keyChar == '-')) ? 1 : 0;

        if(SPVFrame.isKeyInputEnabled() && ((keyCode == KeyEvent.VK_ENTER) || (checkUncheckTriggered != 0)))
        {
            int row = getSelectedRow();
            int col = getSelectedColumn();
            int realColumn = convertColumnIndexToModel(col);
            if (row < 0) return;
            Object userObject = model.getRowObject(row);

            // Toggle select item.
            if(checkUncheckTriggered != 0) {
                if((realColumn == 1) && (userObject instanceof Item)) {
                    selectItem(row);
                    model.selectRow(((Item)userObject).getId());
                }
            } else {
                handleCellAction(realColumn, userObject, row);
            }
            e.consume();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    // Encoded strings used by this table, decoded at class load.
    private static final String[] strings = new String[5];
    static {
        strings[0] = "usage.widths";
        strings[1] = "usage.order";
        strings[2] = "itempanel.copy.rectangle";
        strings[3] = "  ";
        strings[4] = "javax.swing.table.JTableHeader";
    }

    // Reverses the XOR encoding of a string literal.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
