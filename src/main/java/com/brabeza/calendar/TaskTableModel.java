/*
 * Read-only Swing table model that shows one row per task from a static list filled by loadTasks,
 * with up to ten columns whose width and alignment initColumns sets at construction. getValueAt
 * maps each column index to a task getter: percent complete becomes text with a percent sign, and
 * predecessors, successors and notes become strings, or null when absent. Both lists are static,
 * so every instance shares them and the latest construction or load wins.
 */
package com.brabeza.calendar;

import java.util.LinkedList;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import com.brabeza.Entry;
import com.brabeza.NamedRef;
import com.brabeza.Note;
import com.brabeza.ResourceEntry;

public class TaskTableModel extends AbstractTableModel
{
	protected static LinkedList<ResourceEntry> tasks = null;
	private static Vector<ColumnDef> columns = null;

	/*
	 * --- Constructors -------------------------------------------------------
	 */
	public TaskTableModel()
	{
		// Define table columns
		initColumns();
	}

	private void initColumns()
	{		
		boolean bQuickReturn = Settings.quickReturn;
		columns = new Vector<ColumnDef>(10);
		int count = 10;
		
		for(int i = 0; i < count; i++)
		{
			int width = 60;
			int alignment = SwingConstants.RIGHT; 
			
			// Without quickReturn each case breaks: column 0 is 25 wide, 1 is 200 wide and
			// left-aligned, 2 and 9 keep width 60 but align left, 3 and 8 are 80 wide and
			// left-aligned, and 4 to 7 stay 60 wide and right-aligned.
			switch(i)
			{
				case 0: width = 25;
					if(!bQuickReturn)
						break;
				case 1: width = 200; alignment = SwingConstants.LEFT;
					if(!bQuickReturn)
						break;
				case 2:
				case 9: alignment = SwingConstants.LEFT; 
					if(!bQuickReturn)
						break;
				case 3:
				case 8: width = 80; alignment = SwingConstants.LEFT; 
				if(!bQuickReturn)
						break;
			}
			if(AppSupport.getLookAndFeelStatus() == 1)
				width *= AppSupport.getScaleFactor();
						
			columns.add(new ColumnDef(ColumnDef.titles[i], 
					width, alignment, i));			
			
			// With quickReturn, column 0 falls through every case to width 80 and left alignment,
			// and the loop ends after that one column.
			if(bQuickReturn)
				break;

		}
	}

	/**
	 * Populate the table model from the current task list. The first entry
	 * is dropped when its id is 0.
	 * 
	 * @param data not used
	 */
	public void loadTasks(Entry data)
	{
		tasks = SPVFrame.getEntry().getTasks();
		// A null or empty list skips removal; otherwise the head is dropped only when its id
		// equals 0.
		if ((tasks != null) && (tasks.size() > 0) && (tasks.getFirst().getId()
				.equals(new Integer(0))))
		{
			tasks.removeFirst();
		}
	}

	/*
	 * --- Implementation of AbstractTableModel -------------------------------
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		ResourceEntry t = tasks.get(rowIndex);

		switch (columnIndex)
		{
		case 0:
			return t.getId();
		case 1:
			return t.getName();
		case 2:
			return t.getDuration();
		case 3:
			return t.getStart();

		// Percent completed, formatted
		case 4:
		{
			Number pct = t.getPercentComplete();
			if (pct != null)
				return Integer.toString(pct.intValue()) + "%";
			else
				return null;
		}

		// Predecessors
		case 5:
		{
			NamedRef p = t.getPredecessors();
			if (p != null)
				return p.toString();
			else
				return null;
		}

		// Successors
		case 6:
		{
			NamedRef s = t.getSuccessors();
			if (s != null)
				return s.toString();
			else
				return null;
		}

		case 7:
			return t.getFinish();

		case 8:
		{
			Note note = t.getNote();
			if (note != null)
				return note.toString();
			else
				return null;
		}

		case 9:
			return t.getResourceNames();
		}

		// Column indexes outside 0 to 9 give null.
		return null;
	}

	public int getRowCount()
	{
		return ((tasks != null) ? tasks.size() : 0);
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	@Override
	public String getColumnName(int c)
	{
		return getColumn(c).title;
	}

	public ColumnDef getColumn(int i)
	{
		return columns.elementAt(i);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	public ResourceEntry getTask(int index)
	{
		if (null != tasks)
			return tasks.get(index);

		return null;
	}
}
