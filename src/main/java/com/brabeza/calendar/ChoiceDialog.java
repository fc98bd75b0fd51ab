/*
 * A modal dialog, created once and reused, that lets the user pick one of the distinct non-null
 * values in a column of a RecordModel, or type a new one. show() stores the model and column in
 * static fields, creates the dialog on first use, refills the combo box and then blocks until the
 * dialog is hidden. After that, callers read result and getSelectedValue(). The widgets are static
 * fields shared by the static and instance methods, so the constructor (through buildUi) must run
 * before populateCombo or isNewItemSelected.
 */
package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to choose/specify set values.
 */
public class ChoiceDialog extends JDialog implements ActionListener {

	/**
	 * The one shared dialog, created on the first call to show, isSpecialCode or getController.
	 */
	private static ChoiceDialog instance = null;
	/**
	 * Result of the last showing: 1 when OK was pressed with a non-blank value, 2 for Cancel, a
	 * blank value or closing the window.
	 */
	public static int result = 2;

	private static final String cancelLabel;
	private static final String okLabel;
	/**
	 * Localized text of the combo entry that unlocks the text field for a value not yet in the
	 * column.
	 */
	private static final String newItemLabel;
	private static JPanel contentPanel = null;
	private static JComboBox comboBox = null;
	private static JTextField textField = null;
	/**
	 * Source rows and the column index that populateCombo reads; show sets both before refilling.
	 */
	private static RecordModel dataSource = null;
	private static String selectedValue = null;
	private static DialogController controller = null;
	public static int column = -1;

	ChoiceDialog() {
		super( SPVFrame.mainFrame );
		boolean flag = Flags.flowFlag;

		setModal(true);
		setResizable(false);

		buildUi();

		getContentPane().add(contentPanel, strings[1] );
		pack();

		controller = new DialogController(this);

		// widen the packed dialog slightly
		setSize((int)getSize().getWidth() + 25, (int)getSize().getHeight());
		// Closing the window only hides it for reuse; actionPerformed does not run, so result
		// keeps the 2 that show set.
		setDefaultCloseOperation( HIDE_ON_CLOSE );
		setTitle( Messages.getMessage(strings[0]) );
		if( SPVFrame.flowFlag )
			Flags.flowFlag = !flag;
	}

	public static void show(RecordModel model, int column) {
		// Reset first so that a showing closed without OK or Cancel reports 2.
		result = 2; ChoiceDialog.dataSource = model;
		ChoiceDialog.column = column;
		Frame frame = JOptionPane.getFrameForComponent(SPVFrame.mainFrame);

		if( null == instance ) {
			instance = new ChoiceDialog();
		}
		// Refilled on every showing because the model or column may differ from the previous call.
		populateCombo();
		instance.setLocationRelativeTo(frame);
		// Modal, so this call blocks until actionPerformed or the window close hides the dialog.
		instance.setVisible(true);
	}

	@Override
	public void setVisible( boolean visible ) {
		if( visible ) {
			// The combo listener is attached only while the dialog is shown, so populateCombo can
			// refill the combo without firing actionPerformed.
			comboBox.addActionListener( this );
			textField.setEditable( false );
			textField.setEnabled( false );
			// Clears text typed during an earlier showing.
			textField.setText( "" );
			if( Flags.flowFlag )
				comboBox.removeActionListener( this );
		}
		else
			comboBox.removeActionListener( this );
		super.setVisible(visible);
	}

	private static void populateCombo()
	{
		boolean flag = Flags.flowFlag;
		// prevent duplication
		TreeSet<String> unique = new TreeSet<>();
		String value;
		Object cellValue;


		comboBox.removeAllItems();
		// The blank entry is added first, so it becomes the initial selection; pressing OK on it
		// gives result 2.
		comboBox.addItem( "" );
		comboBox.addItem( newItemLabel );
		// The TreeSet only filters out duplicates, and the combo keeps row order. For example,
		// rows "B", "A", "B", null give the entries "", newItemLabel, "B", "A".
		for( int i=0; i< dataSource.getItemCount(); i++ )
		{
			if( null != (cellValue = dataSource.getCellValue(i, column)) )
			{
				if( cellValue instanceof Date )
				{
					// Dates go through DateFormatter.formatDefault, so the same date on two rows
					// collapses to one entry.
					value = DateFormatter.formatDefault((Date) cellValue);
					if( flag )
						value = cellValue.toString();
				}
				else
					value = cellValue.toString();
				if( unique.add(value) )
					comboBox.addItem(value);
			}
			if( flag )
				break;
		}
	}

	private void enableTextField() {
		textField.setEditable(true);
		textField.setEnabled(true);
	}

	private void disableTextField() {
		textField.setEditable(false);
		textField.setEnabled(false);
	}

	private void buildUi()
	{
		// Builds the widgets once per instance and stores them in the static fields.
		selectedValue = null;
		JButton cancel = createButton(cancelLabel);
		JButton ok = createButton(okLabel);
		comboBox = new JComboBox();
		contentPanel = new JPanel();
		textField = new JTextField();
		textField.setEditable(false);
		textField.setEnabled(false);

		JPanel buttonPane;

		contentPanel.setLayout( new BoxLayout(contentPanel, BoxLayout.Y_AXIS) );
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JLabel label = new JLabel(Messages.getMessage( strings[4] )+strings[2]);

		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		comboBox.setAlignmentX(Component.LEFT_ALIGNMENT);

		contentPanel.add(label);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(comboBox);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(textField);
		contentPanel.add(Box.createVerticalStrut(10));

		buttonPane = new JPanel();

		// Creates horizontal box with the buttons aligned to the right
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(ok);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(cancel);

		Container content = getContentPane();

		content.add(contentPanel, strings[3] );
		content.add(buttonPane, strings[5] );

		// Makes OK the default button, so Enter confirms.
		getRootPane().setDefaultButton(ok);
	}

	private JButton createButton(String label)
	{
		JButton button = new JButton(label);
		// actionPerformed tells the buttons apart by this command, compared with okLabel and
		// cancelLabel.
		button.setActionCommand(label);
		button.addActionListener(this);
		return button;
	}

	/**
	 * Combo events only enable or disable the text field and keep the dialog open. A button press
	 * sets result and selectedValue, then hides the dialog, which releases the blocked show call.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean flag = Flags.flowFlag;
		// get action command
		String command = e.getActionCommand();

		// combo-box changes only toggle the text field
		if( e.getSource().equals( comboBox ) ){
			// Choosing the new-value entry enables the text field; any other entry disables it
			// again.
			if( comboBox.getSelectedItem().equals( newItemLabel ) ) {
				enableTextField();
				if( !flag )
					return;
			}
			disableTextField();
			if( !flag )
				return;
		}
		// respond to cancel by hiding the dialog
		if( command.equals( cancelLabel ) )
		{
			result = 2;
			if( !flag ) {
				setVisible( false );
				return;
			}
		}
		// respond to OK by switching the dialog result
		if (command.equals(okLabel))
		{
			// With the new-value entry selected, the typed text is used instead of the entry's
			// label.
			selectedValue = (String) comboBox.getSelectedItem();
			if( newItemLabel.equals( selectedValue ) )
				selectedValue = textField.getText();
			// Whitespace-only input counts as blank. For example, "  " trims to "", so result is
			// 2, although selectedValue still holds "  ".
			if( null == selectedValue || "".equals( selectedValue.trim() ) ) {
				result = 2;
				if( flag )
					result = 1;
			}
			else
				result = 1;
		}
		// make dialog invisible afterwards
		setVisible( false );
	}

	/**
	 * Creates the dialog if needed, then returns true for code 1 and for 150 through 179. For
	 * example, 150 and 179 give true; 149 and 180 give false.
	 */
	public static boolean isSpecialCode( int code )
	{
		if( instance == null )
			instance = new ChoiceDialog();
		return (code >= 150 && code <= 179 || code==1);
	}
	
	public static String getSelectedValue() {
		return selectedValue;
	}

	/**
	 * Building the instance here guarantees that controller has been assigned before it is
	 * returned.
	 */
	public static DialogController getController() {
		if( instance == null )
			instance = new ChoiceDialog();
		return controller;
	}

	public static boolean isNewItemSelected() {
		// Reads the current selection; comboBox exists only after the dialog has been built.
		return comboBox.getSelectedItem().equals( newItemLabel );
	}

	private static final String strings[];

	static
	{
		String[] strs=new String[6];
				strs[0] = "choicedialog.title";
				strs[1] = "Center";
				strs[2] = ":";
				strs[3] = "Center";
				strs[4] = "choicedialog.label";
				strs[5] = "South";

				strings = strs;
		cancelLabel = Messages.getMessage( "choicedialog.cancel" );
		okLabel = Messages.getMessage( "choicedialog.ok" );
		newItemLabel = Messages.getMessage( "choicedialog.newvalue" );
	}

		private static char[] toXorChars(String in) {
				char[] chars = in.toCharArray();
				if (chars.length < 2) {
						if (chars.length != 0) {
								chars[0] ^= '?';
						}
				}
				return chars;
		}

		private static String decodeString(char[] chars) {
				char[] out = chars;
				int i = 0;

				while (i < (out = out).length) {
						out[i] = (char) (out[i] ^ toKey(i));
						i++;
				}

				return new String(out).intern();
		}

		private static int toKey(int index) {
				switch (index % 5) {
						case 0:
								return ',';
						case 1:
								return '\026';
						case 2:
								return 'm';
						case 3:
								return '6';
				}
				return '?';
		}

}
