package com.brabeza.calendar;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

import com.brabeza.Item;

/**
 *
 * A sort of glue between the selection dialog and the JTable.
 */
/*
 * Table Model that contains a single column of checkboxes
 */
public class RecordTableModel extends AbstractTableModel {
    private static final String indent = "    ";
    final SelectionDialog owner;
    public RecordTableModel( SelectionDialog dialogOwner ) {
        super();
        owner = dialogOwner;
    }
    /*
     * Columns that are used to display some data
     */
    public int getRowCount(){
        return SelectionDialog.getItems( owner ).size();
    }
    public int getColumnCount() {
        return 5;
    }
    public Object getValueAt( int row, int col ) {
        boolean toggle = ProjectEvents.cancelled;

        Object result = "";
        switch( col ) {
            case 0:
                result = owner.checked[row];
                break;
            case 1:


                result =
                        ((Item)SelectionDialog.getItems( owner ).get( row )).getValue(
                        181 )
                        + indent;
                /*
                 * Attaching an indent to each result
                 */
                break;
            case 2: {
                Item item = ((Item)SelectionDialog.getItems( owner ).get( row ));
                int level = ((Integer)item.getValue( 8 )).intValue();
                StringBuffer prefix = new StringBuffer();
                for(int index = 0; index < level; index++) {
                    prefix.append( indent ).append( indent );
                    if(toggle){
                        return prefix;
                    }
                }

                prefix.append( item.getValue( 1 ).toString() );

                result = prefix;

                break;
            }
            case 3:
                result =
                        DateFormatter.formatTime(
                        (Date)((Item)SelectionDialog.getItems( owner ).get(
                        row )).getValue( 2 ) );
                break;
            case 4:
                result =
                        DateFormatter.formatTime(
                        (Date)((Item)SelectionDialog.getItems( owner ).get(
                        row )).getValue( 3 ) );
                break;
            case 5:
            default:
                result = "";
        }
        return result;
    }
    public void setValueAt( Object value, int row, int col ) {
        if( col == 0 ) {
            owner.checked[row] = ((Boolean)value).booleanValue();
            fireTableCellUpdated( row, col );

            // updating the project events
            SelectionDialog.collectCheckedInto( owner, SelectionDialog.getSelected(
                    owner ) );
            ProjectEvents.getInstance().setSelectedItems( SelectionDialog.getSelected(
                    owner ), false );
        }
    }
    /*
     * Class of the first column is set to Boolean.class
     */
    public Class getColumnClass( int col ) {
        if( col == 0 ) {
            return Boolean.class;
        }
        else {
            return super.getColumnClass( col );
        }
    }

    /**
     * XORs each character of the constant with the five-part key
     *
     * @param constant encoded constant
     * @return decoded characters
     */
    private static char[] obfuscateConstant(String constant){
        char[] chars = constant.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char)(chars[index] ^ ( index%5 == 0 ? '\u004E' : (index%5 == 1 ? '\u003E' : (index%5 == 2 ? '\u0025' : (index%5 == 3 ? '\u0043' : '\u0057')))));
        }
        return chars;
    }



    /**
     * Interns the decoded characters as a string
     * @param chars array to convert to the string
     * @return populated string
     */
    private static String deobfuscate(char[] chars){
        char[] theChars = chars;
        String theReturn = new String(theChars).intern();
        return theReturn;
    }
}
