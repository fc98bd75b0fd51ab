/*
 * Lists the successors of one item. loadRows resolves each linked id through the current entry and
 * stores one row per id that resolves, holding the item's values 0 and 1 plus the id. Every load
 * first clears the old rows and ends with fireTableDataChanged, including when the item or its
 * link list is null, so the ActivityDetailPanel registered in the constructor is notified each
 * time.
 */
package com.brabeza.calendar;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.brabeza.Item;

public class RowTableModel
   extends AbstractTableModel
{
    /**
     * The header order is the id label first and the successor label second, the reverse of the
     * strings array.
     */
    private String[] columnNames = {strings[1], 
                                    strings[0]};

    /**
     * Each inner Vector is one row of three cells.
     */
    private Vector<Vector> rows = null;

    public RowTableModel(ActivityDetailPanel listener)
    {
        this.addTableModelListener(listener);
        rows = new Vector<Vector>();
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
        return rows.elementAt(row).elementAt(col);
    }

    @Override
    public Class getColumnClass(int c)
    {
        // Takes the class from row 0, so it throws ArrayIndexOutOfBoundsException while the table
        // is empty, and it fails if that cell is null.
        return getValueAt(0, c).getClass();
    }

    public void loadRows(Item item)
    {
        // Read once before the loop; when it is set, the loop breaks right after the first lookup
        // without adding a row, which leaves the table empty.
        boolean flag = ActivityDetailPanel.skipFlag;
    	
        clearRows();
        
        if (null == item)
        {
            fireTableDataChanged();
            
            return;
        }
        
        LinkedList linkedList = item.getLinkedIds();
        
        if (linkedList == null)
        {
            fireTableDataChanged();
            
            return;
        }

        Iterator it = linkedList.iterator();

        while (it.hasNext())
        {
            Integer nextId = ((Integer) it.next());
            // Ids that findItem cannot resolve are skipped without a row or a message.
            Item successor = SPVFrame.getEntry().findItem(nextId);

            if (flag)
            {
                break;
            }

            if (successor != null)
            {
                Vector row = new Vector();

                row.add(successor.getValue(0));
                row.add(successor.getValue(1));
                // The id is a third cell, reachable through getValueAt(row, 2), although
                // getColumnCount reports only two columns.
                row.add(nextId);

                rows.add(row);
            }

            if (flag)
            {
                break;
            }
        }
        
        fireTableDataChanged();
    }

    void clearRows()
    {
        rows.clear();
    }
    
    static
    {
        // The header texts are resolved through Messages once, when the class loads.
        strings = new String[] { Messages.getMessage("rowtablemodel.successor"), Messages.getMessage("rowtablemodel.id") };
    }

    // Decodes an obfuscated string literal.
    private static String decodeString(String s)
    {
        char[] ai = s.toCharArray();
        for (int j = 0; j < ai.length; j++)
            switch (j % 5)
            {
            case 0:
                ai[j] = (char)(ai[j] ^ 0x23);
                break;

            case 1:
                ai[j] = (char)(ai[j] ^ 0x7c);
                break;

            case 2:
                ai[j] = (char)(ai[j] ^ 0x4b);
                break;

            case 3:
                ai[j] = (char)(ai[j] ^ 0xa);
                break;

            default:
                ai[j] = (char)(ai[j] ^ 0x71);
                break;
            }

        return (new String(ai)).intern();
    }
    
    private static final String strings[];
}
