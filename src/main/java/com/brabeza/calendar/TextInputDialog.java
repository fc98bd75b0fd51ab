package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextInputDialog extends JDialog implements ActionListener {

    private static TextInputDialog instance = null;
    public static int result = JOptionPane.CANCEL_OPTION;

    // labels for button in the data input dialog
    private static final String cancelLabel = Messages.getMessage("textinput.cancel");
    private static final String okLabel = Messages.getMessage("textinput.ok");
    private static final String pasteLabel = Messages.getMessage("textinput.paste");
    private static final String documentLabel = Messages.getMessage("textinput.document");
    private static final String linkLabel = Messages.getMessage("textinput.link");


    // main panel
    private static JPanel fieldPanel = null;

    // text field holding the entered value
    private static JTextField inputField = null;
    private static JLabel warningLabel = null;
    private static String inputText = "";
    private static boolean warningVisible = false;
    private static boolean cancelWarning = false;

    private static final String strings[] = new String[]{

            "textinput.documenturl",
            "textinput.cancelled",
            "textinput.linkurl",
            java.awt.BorderLayout.SOUTH,
            "textinput.warning",
            java.awt.BorderLayout.CENTER,
            "textinput.label",
            "textinput.title",
            deobfuscate(toXorChars("")),
            deobfuscate(toXorChars("")),
            deobfuscate(toXorChars("")),
            "textinput.noclipboard",
    };

    public static String getInputText() {
        return inputText;
    }


    /**
     * Creates the singleton dialog
     *
     * @param parent frame that owns the dialog
     */
    private TextInputDialog(Frame parent) {
        super(parent);
        buildLayout();
        pack();
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    /*
    Clients of this class will normally invoke the following explicitly
     */

    public static void show(Component c, boolean warningIsVisible, boolean upholdCancel) {
        int aSwitch = LicenseFile.flag;
        result = JOptionPane.CANCEL_OPTION;

        // identify a Frame that contains the dialog
        Frame parent = JOptionPane.getFrameForComponent(c);

        // turn warning message on or off
        warningVisible = warningIsVisible;
        // should clicking NO go unnoticed?
        cancelWarning = upholdCancel;

        /* Initialize singleton instance, if necessary
         */
        if (instance == null) {
            instance = new TextInputDialog(parent);
        }

        /*
        Layout warning message selectively
         */
        if ((warningLabel != null) && !warningIsVisible) {
            fieldPanel.remove(warningLabel);
            warningLabel = null;
            instance.pack();
        } else if ((warningLabel == null) && warningIsVisible) {
            warningLabel = new JLabel(Messages.getMessage(strings[4]));
            fieldPanel.add(warningLabel, 0);
            instance.pack();
        }

        instance.setLocationRelativeTo(parent);
        instance.setVisible(true); // blocks in case of modal dialog
        if (aSwitch != 0) {
            /*
            toggles the frame flag only when the switch is set
             */
            SPVFrame.toggled = !SPVFrame.toggled;
        }
    }

    /**
     * Builds the content of the modal dialog: the text field panel and the
     * row of action buttons
     */
    private void buildLayout() {
        // modal, fixed-size dialog
        setModal(true);
        setResizable(false);

        // action buttons
        JButton cancelButton = createButton(cancelLabel);
        JButton okButton = createButton(okLabel);
        JButton pasteButton = createButton(pasteLabel);
        JButton linkButton = createButton(linkLabel);
        JButton documentButton = createButton(documentLabel);

        // field for the entered text
        inputField = new JTextField();

        JLabel fieldLabel = new JLabel(Messages.getMessage(strings[6]));

        // panel holding the label and the text field
        fieldPanel = new JPanel();
        fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
        fieldPanel.setAlignmentX(LEFT_ALIGNMENT);
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // optional warning label
        if (warningVisible) {
            warningLabel = new JLabel(
                    Messages.getMessage(strings[4]));
            fieldPanel.add(warningLabel);
        }
        // add the text box and its label
        fieldPanel.add(fieldLabel);
        fieldPanel.add(inputField);

        // panel to hold buttons
        // horizontal (line axis) box layout
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(Box.createHorizontalGlue());

        // add the pasteButton button
        buttonPanel.add(pasteButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));

        // link button
        buttonPanel.add(linkButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));

        // document button
        buttonPanel.add(documentButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));

        // okButton and cancel buttons
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);

        // add field panel and button panel to the content
        // of the dialog
        Container content = getContentPane();
        content.add(fieldPanel, strings[5]);
        content.add(buttonPanel, strings[3]);


        // make OK button the default button
        getRootPane().setDefaultButton(okButton);

        // add the field panel again at the same position
        getContentPane().add(fieldPanel, strings[5]);

        setTitle(Messages.getMessage(strings[7]));
    }

    /**
     * Build a button component and associate it with ActionListener
     *
     * @param label button text, also used as its action command
     * @return the new button
     */
    private JButton createButton(String label) {
        JButton button = new JButton(label);
        button.setActionCommand(label);
        button.addActionListener(this);
        return button;
    }

    /**
     * Act upon the cancellation or confirmation request
     */
    public void actionPerformed(ActionEvent e) {
        int aSwitch = LicenseFile.flag;

        String cmd = e.getActionCommand();
        if (cmd.equals(cancelLabel)) {
            // do nothing but shutter
            if (!cancelWarning) {
                ErrorLog.info(
                        20, strings[1]);
            }
            result = JOptionPane.CANCEL_OPTION;
            setVisible(false);
            if (aSwitch == 0) {
                return;
            }
        }
        if (cmd.equals(okLabel)) {
            // extract entered text
            inputText = inputField.getText().trim();
            result = 1;
            setVisible(false);
            if (aSwitch == 0) {
                return;
            }
        }
        if (cmd.equals(linkLabel)) {
            // open the linked resource
            AppSupport.openFile(Messages.getMessage(strings[2]));
            if (aSwitch == 0) {
                return;
            }
        }
        if (cmd.equals(documentLabel)) {
            // open the document
            AppSupport.openFile(Messages.getMessage(strings[0]));
            if (aSwitch == 0) {
                return;
            }
        }
        if (cmd.equals(pasteLabel)) {
            // fill the text field from the clipboard
            pasteFromClipboard();
        }
    }

    /**
     * Extracts data from the clipboard (if possible) and fills up
     * the Text field
     */
    private void pasteFromClipboard() {
        try {
            // read the clipboard content as text
            Clipboard clip = Toolkit.getDefaultToolkit()
                    .getSystemClipboard();
            Transferable data = clip.getContents(this);
            String output = (String) data.getTransferData(
                    DataFlavor.stringFlavor);

            // check if there is anything in the clipboard
            if (null != output) {
                inputField.setText(output.trim());
                ErrorLog.info(strings[10] + output);
            }

        } catch (UnsupportedFlavorException ufe) {
            ErrorLog.info(20, strings[11]);

        } catch (IOException e) {
            ErrorLog.error(strings[8] + e.getMessage());

        } catch (Exception ex) {
            ErrorLog.error(strings[9] + ex.getMessage());
        }
    }

    // single-character strings get their first character XORed once more
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ 0x56);
        return chars;
    }

    private static String deobfuscate(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 25);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 69);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 49);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 28);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 86);
                    break;
            }
        }
        return new String(chars).intern();
    }


}
