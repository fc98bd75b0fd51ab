/*
 * Shows a modal dialog that reads a start date and an end date as text in the pattern of
 * DateFormatter.defaultFormatter. One shared instance is created on the first show, and show
 * blocks until the dialog is hidden. OK hides the dialog with result 1 only when both fields parse
 * strictly and start is not after end; Cancel sets result to 2. Afterwards, callers read
 * getResult, then getStartDate and getEndDate, which parse the field text again.
 */
package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateRangeDialog
    extends JDialog
    implements ActionListener
{

 /**
  * Reused after the first show, so later owner frames are ignored and the fields keep whatever
  * text was last typed unless a validation failure cleared them.
  */
 private static DateRangeDialog instance;

    /**
     * Static so the static getters can reach them; each build replaces them, which ties them to
     * the most recently constructed dialog.
     */
    private static JTextField startField;
    private static JTextField endField;
    private static SimpleDateFormat format;

    private static final String okText;
    private static final String cancelText;
    private static final String invalidFormatMsg;
    private static final String outOfOrderMsg;

    /**
     * 1 means an accepted range; 2 means cancelled or closed without OK.
     */
    private static int result = 2;

    public DateRangeDialog(Frame owner)
    {
        super(owner, Messages.getMessage(strings[8]), true);
        build();
    }

    /** Shared instance. */
    private static DateRangeDialog getInstance(Frame owner) 
    {
      if (instance == null) 
      {
        instance = new DateRangeDialog(owner);
      }
      return instance;
    }    
    
    public static void show(Component component)
    {
      // Reset before opening so that closing the window with no button press leaves 2.
      result = 2;
      Frame frame = JOptionPane.getFrameForComponent(component);
      DateRangeDialog dialog = DateRangeDialog.getInstance(frame);
      dialog.setLocationRelativeTo(frame);
      dialog.setModal(true);
      // Because the dialog is modal, this call blocks until it is hidden by a valid OK, by Cancel,
      // or by closing the window.
      dialog.setVisible(true);
    }    
    
  public void build()
  {
    int theSkipFlag = FilterToolBar.skipFlag;

    JPanel buttonPanel = new JPanel();

    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 20));

    buttonPanel.add(Box.createHorizontalGlue());

    JButton okButton = createButton(okText);
    JButton cancelButton = createButton(cancelText);

    buttonPanel.add(okButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(cancelButton);

    /*
     * Build panel that contains text boxes
     */
    format = DateFormatter.defaultFormatter();

    // The pattern is shown upper-cased in the labels; for example, a pattern of dd.MM.yyyy appears
    // as DD.MM.YYYY.
    String formatStr = format.toPattern().toUpperCase();

    // Each label reads as the localized caption followed by the pattern in parentheses, built from
    // strings[5] and strings[2].
    JLabel startLabel = new JLabel(
        Messages.getMessage(strings[3]) +
        strings[5] + 
        formatStr +
        strings[2]);
    JLabel endLabel = new JLabel(
        Messages.getMessage(strings[4]) +
        strings[5] + 
        formatStr +
        strings[2]);

    // Uses the default label face in plain style, two points larger than the default size.
    Font labelFont = new Font(startLabel.getFont().getName(),
                                Font.PLAIN,
                                startLabel.getFont().getSize() + 2);

    startLabel.setFont(labelFont);
    endLabel.setFont(labelFont);

    FormPanel dialogPanel = new FormPanel(new Dimension(235, 60), BoxLayout.Y_AXIS, 5);

    FormPanel startPanel = new FormPanel(new Dimension(210, 20),
                                  BoxLayout.X_AXIS);

    FormPanel endPanel = new FormPanel(new Dimension(210, 20),
                                  BoxLayout.X_AXIS);

    // create the text fields
    startField = new JTextField(10);
    startField.setMaximumSize(new Dimension(60, 18));
    endField = new JTextField(10);
    endField.setMaximumSize(new Dimension(60, 18));

    // add the item to their respective panels
    startPanel.add(startLabel);
    startPanel.addComponent(Box.createHorizontalGlue());
    startPanel.add(startField);

    endPanel.add(endLabel);
    endPanel.addComponent(Box.createHorizontalGlue());
    endPanel.add(endField);

    dialogPanel.addComponent(startPanel);
    dialogPanel.addComponent(Box.createRigidArea(new Dimension(0, 10)));
    dialogPanel.addComponent(endPanel);

    // strings[0] and strings[1] are BorderLayout constraints for the content pane: the form goes
    // in the center and the buttons go at the bottom.
    getContentPane().add(dialogPanel, strings[0]);
    getContentPane().add(buttonPanel, strings[1]);
    setSize(240, 120);
    setResizable(false);
    // Pressing Enter triggers OK and runs the same validation.
    getRootPane().setDefaultButton(okButton);

    if (SPVFrame.skipFlag)
    {
    	theSkipFlag++;
    	FilterToolBar.skipFlag = theSkipFlag;
    }
  }

  private JButton createButton(String text)
  {
    JButton button = new JButton(text);

    // The action command is the visible label, so actionPerformed tells the buttons apart by
    // comparing it with okText and cancelText.
    button.setActionCommand(text);
    button.addActionListener(this);

    return button;
  }

  public void actionPerformed(ActionEvent ae)
  {
    String what = ae.getActionCommand();

    // After hiding, the method returns only when FilterToolBar.skipFlag is 0; otherwise it
    // continues to the OK check below.
    if (what.equals(cancelText))
    {
      result = 2;
      setVisible(false);

      if (FilterToolBar.skipFlag == 0)
    	  return;
    }

    if (what.equals(okText))
    {
      // Because of &&, an invalid start date gives one warning and the end field is not checked. A
      // failure clears both fields and leaves the dialog open.
      if (isValidDate(startField.getText()) &&
          isValidDate(endField.getText()))
      {
        if (isRangeValid(startField.getText(), endField.getText()))
        {
          result = 1;
          setVisible(false);
        }
      }
    }
  }

  private boolean isValidDate(String userInput)
  {
    // Strict parsing rejects parts outside their range, such as month 13, instead of rolling them
    // over. parse(String) only needs a valid leading date, so trailing text after one is accepted.
    format.setLenient(false);

    try
    {
    	format.parse(userInput);

    	return true;
    }
    catch (java.text.ParseException pe)
    {
    	ErrorLog.showWarning(invalidFormatMsg);
    	endField.setText("");
    	startField.setText("");

    	return false;
    }
  }

  /**
   * Equal dates pass because compareTo returns 0. If parsing fails here, the method returns true
   * and leaves the decision to the earlier checks.
   */
  public boolean isRangeValid(String start, String end)
  {
	  try
	  {
		  Date startDate = format.parse(start);
		  Date endDate = format.parse(end);
		  
		  if (startDate.compareTo(endDate) <= 0)
			  return true;
		  else
		  {
			  ErrorLog.showWarning(outOfOrderMsg);
			  endField.setText("");
			  startField.setText("");
			  
			  return false;
		  }
	  }
	  catch (Exception e)
	  {
		  return true;
	  }
	  
  }

  /**
   * Needs a dialog built at least once, because format and startField are null before then. It
   * parses the current text again and returns null after an error message when that text no longer
   * parses.
   */
  public static Date getStartDate()
  {
	  try
	  {
		return format.parse(startField.getText());
	  }
	  catch (ParseException e)
	  {
		e.printStackTrace();
	  	ErrorLog.showError(strings[7]);
      
	  	return null;
	  }
  }

  public static Date getEndDate()
  {
	  try
	  {
		return format.parse(endField.getText());
	  }
	  catch (ParseException e)
	  {
		e.printStackTrace();
	  	ErrorLog.showError(strings[6]);
      
	  	return null;
	  }
  }

  /**
   * Meaningful only after show has returned.
   */
  public static int getResult()
  {
    	return result;
  }

  // First stage of decoding: a single-character literal is pre-masked.
  private static char[] decodeChars(String s)
  {
	    char ai[] = s.toCharArray();
	    if (ai.length == 1)
			ai[0] = (char)(ai[0] ^ 0x21);

	    return ai;
  }
    
  // Second stage of decoding an obfuscated string literal.
  private static String decodeString(char[] ai)
  {
    for (int j = 0; j < ai.length; j++)
    	switch (j % 5)
        {
        case 0: 
          ai[j] = (char)(ai[j] ^ 0x12);
          break;

        case 1: 
          ai[j] = (char)(ai[j] ^ 0x6a);
          break;

        case 2: 
          ai[j] = (char)(ai[j] ^ 0x39);
          break;

        case 3: 
          ai[j] = (char)(ai[j] ^ 0x15);
          break;

        default:
          ai[j] = (char)(ai[j] ^ 0x21);
          break;
        }

    return (new String(ai)).intern();
  }
  
  static
  {
    // Indexes 3, 4 and 8 are message keys resolved through Messages. The other entries are used as
    // they stand: 0 and 1 are layout constraints, 2 and 5 wrap the pattern, and 6 and 7 are error
    // texts.
    strings = new String[] { "Center", "South", ")", "daterangedialog.start", "daterangedialog.end", " (", "The end date could not be read", "The start date could not be read", "daterangedialog.title"
        };
    
    // These texts label the buttons and also serve as their action commands.
    cancelText = Messages.getMessage("daterangedialog.cancel");
    okText = Messages.getMessage("daterangedialog.ok");
    invalidFormatMsg = Messages.getMessage("daterangedialog.invalid");
    outOfOrderMsg = Messages.getMessage("daterangedialog.order");
  }


  private static final String strings[];
}
