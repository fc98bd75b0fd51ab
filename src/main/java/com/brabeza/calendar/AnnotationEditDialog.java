/*
 * Shows one shared modal dialog for adding, editing or removing an annotation, with an icon
 * picker, a note text area and save, remove and cancel buttons. Callers call show with an item and
 * either an existing annotation or null. show blocks until a button or the window close hides the
 * dialog; afterwards result, getAnnotationId, getSelectedIconName and getNote report the outcome.
 * The icon combo, the note area and the loaded images are static and built only when missing, so
 * getIcon can load images before any dialog exists, and the single dialog reuses the same widgets.
 */
package com.brabeza.calendar;

import com.brabeza.Item;
import com.brabeza.spv.data.shadowData.Annotation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AnnotationEditDialog extends JDialog implements ActionListener {

  /**
   * Single dialog, created lazily by show and reused on every later call.
   */
  private static AnnotationEditDialog instance = null;

  private static JPanel mainPanel = null;
  private static JComboBox iconCombo = null;
  private static JTextArea noteArea = null;

  // Dialog outcome: 1 = save, 2 = cancel, 3 = remove
  public static int result = 2;

  /**
   * File names in combo order; loadIcons fills icons so that index i of icons holds the image for
   * iconNames[i] and for combo item i.
   */
  private static final String[] iconNames = {
      "annotation01.png",
      "annotation02.png",
      "annotation03.png",
      "annotation04.png",
      "annotation05.png",
      "annotation06.png",
      "annotation07.png",
      "annotation08.png",
      "annotation09.png",
      "annotation10.png",
      "annotation11.png",
      "annotation12.png",
      "annotation13.png",
      "annotation14.png",
      "annotation15.png",
      "annotation16.png",
      "annotation17.png",
      "annotation18.png",
      "annotation19.png",
      "annotation20.png",
      "annotation21.png",
      "annotation22.png",
      "annotation23.png",
      "annotation24.png"
  };

  private static ImageIcon[] icons;

  private Item sourceItem;
  private Annotation annotation;
  private JButton removeButton;

  /**
   * Message keys for the dialog texts plus BorderLayout constraint names. Indexes 5, 6 and 9 are
   * used as content pane positions; the rest go to Messages.getMessage.
   */
  private static final String[] encodedStrings = {
      "annotationeditdialog.cancel",
      "annotationeditdialog.icon",
      "annotationeditdialog.note",
      "annotationeditdialog.remove",
      "annotationeditdialog.save",
      "South",
      "Center",
      "annotationeditdialog.add",
      "annotationeditdialog.edit",
      "Center"
  };

  public AnnotationEditDialog() throws HeadlessException {
    super(SPVFrame.mainFrame);
    // Modal, so setVisible(true) in show blocks until the dialog is hidden again.
    setModal(true);
    setResizable(false);

    buildLayout();

    this.getContentPane().add(mainPanel, encodedStrings[9]);
    this.pack();
    // Adds 25 pixels to the packed width and keeps the packed height.
    this.setSize((int) this.getSize().getWidth() + 25, (int) this.getSize().getHeight());
    // Hiding instead of disposing keeps the single instance usable. Closing the window this way
    // leaves result at the cancel value 2 set by show.
    this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
  }

  private void buildLayout() {
    mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JLabel label = new JLabel(Messages.getMessage(encodedStrings[1]) + "");
    label.setAlignmentX(Component.LEFT_ALIGNMENT);

    // The combo is static and may already exist from getIcon or an earlier dialog, so it is built
    // only when missing.
    if (iconCombo == null) {
      createIconCombo();
    }

    iconCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(label);
    panel.add(Box.createHorizontalStrut(10));
    panel.add(iconCombo);
    panel.add(Box.createHorizontalGlue());

    mainPanel.add(Box.createVerticalStrut(10));
    mainPanel.add(panel);
    mainPanel.add(Box.createVerticalStrut(10));

    if (noteArea == null) {
      noteArea = new JTextArea(5, 40);
    }

    JLabel note = new JLabel(Messages.getMessage(encodedStrings[2]));
    note.setAlignmentX(Component.LEFT_ALIGNMENT);
    JScrollPane scrollNote = new JScrollPane(noteArea);
    scrollNote.setAlignmentX(Component.LEFT_ALIGNMENT);

    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(note);
    panel.add(Box.createVerticalStrut(5));
    panel.add(scrollNote);

    mainPanel.add(panel);
    mainPanel.add(Box.createVerticalStrut(10));

    JButton cancel = AppSupport.createButton(Messages.getMessage(encodedStrings[0]), this);
    JButton save = AppSupport.createButton(Messages.getMessage(encodedStrings[4]), this);
    removeButton = AppSupport.createButton(Messages.getMessage(encodedStrings[3]), this);

    final JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(save);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(removeButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(cancel);
    buttonPanel.add(Box.createHorizontalGlue());

    Container c = getContentPane();
    c.add(mainPanel, encodedStrings[6]);
    c.add(buttonPanel, encodedStrings[5]);
    // Save is the root pane's default button.
    this.getRootPane().setDefaultButton(save);
  }

  /**
   * Fixes the combo and its renderer at 50 by 20 pixels, then fills the combo with the icon file
   * names.
   */
  private static void createIconCombo() {
    iconCombo = new JComboBox();
    Dimension d = new Dimension(50, 20);

    iconCombo.setSize(d);
    iconCombo.setPreferredSize(d);
    iconCombo.setMaximumSize(d);

    IconCellRenderer r = new IconCellRenderer();
    r.setMaximumSize(d);
    r.setSize(d);
    r.setPreferredSize(d);
    iconCombo.setRenderer(r);

    loadIcons();
  }

  private static void loadIcons() {
    final String dir = AppSupport.getDataDir();
    icons = new ImageIcon[iconNames.length];

    int i = 0;
    for (String iconName : iconNames) {
      // The path is the data directory string followed directly by the file name, with nothing
      // inserted between them.
      icons[i++] = new ImageIcon(dir + iconName);
      iconCombo.addItem(iconName);
    }
  }

  /**
   * Buttons are told apart by comparing the action command with the translated texts used for
   * their labels. CANCEL_OPTION is 2, the cancel value. A command that matches none of the three
   * only hides the dialog and keeps result unchanged.
   */
  public void actionPerformed(ActionEvent e) {
    final String command = e.getActionCommand();

    if (command.equals(Messages.getMessage(encodedStrings[0]))) {
      result = JOptionPane.CANCEL_OPTION;
      setVisible(false);
      return;
    }

    if (command.equals(Messages.getMessage(encodedStrings[4]))) {
      result = 1;
      setVisible(false);
      return;
    }

    if (command.equals(Messages.getMessage(encodedStrings[3]))) {
      result = 3;
    }
    
    setVisible(false);
  }

  /**
   * Resets result to cancel first, so that a window close reports 2. It then loads the item and
   * annotation into the shared widgets before showing the dialog.
   */
  public static void show(final Item item, final Annotation currentAnnotation) {
    result = 2;
    if (instance == null) {
      instance = new AnnotationEditDialog();
    }

    instance.setSourceItem(item);
    instance.setAnnotation(currentAnnotation);

    final Frame f = JOptionPane.getFrameForComponent(SPVFrame.mainFrame);
    instance.setLocationRelativeTo(f);
    instance.setVisible(true);
  }

  private void setSourceItem(final Item item) {
    sourceItem = item;
  }

  private void setAnnotation(final Annotation currentAnnotation) {
    annotation = currentAnnotation;

    // A null annotation means a new one: the title comes from the add key, the first icon is
    // selected, the note is empty and remove is disabled.
    setTitle(annotation == null ? Messages.getMessage(encodedStrings[7]) : Messages.getMessage(encodedStrings[8]));

    if (annotation != null) {
      // If no combo item equals the stored icon name, the selection left from the previous use
      // stays.
      for (int i = 0; i < iconCombo.getItemCount(); i++) {
        if (iconCombo.getItemAt(i).equals(annotation.getIconName())) {
          iconCombo.setSelectedIndex(i);
        }
      }
      noteArea.setText(annotation.getText());
      removeButton.setEnabled(true);
    }
    else {
      iconCombo.setSelectedIndex(0);
      noteArea.setText("");
      removeButton.setEnabled(false);
    }
  }

  public static long getAnnotationId() {
    // Gives 0 for a new annotation. Valid only after show has created the instance.
    return instance.annotation == null ? 0 : instance.annotation.getId();
  }

  public static String getSelectedIconName() {
    return iconCombo.getSelectedItem().toString();
  }

  public static String getNote() {
    return noteArea.getText();
  }

  /**
   * Matches names ignoring case and returns the image at the same index, so ANNOTATION03.PNG gives
   * icons[2]. An unknown name gives null.
   */
  public static ImageIcon getIcon(final String iconName) {
    if (icons == null) {
      createIconCombo();
    }

    int i = 0;
    for (String name : iconNames) {
      if (name.equalsIgnoreCase(iconName)) {
        return icons[i];
      }

      i++;
    }

    return null;
  }

  static ImageIcon[] getIcons() {
    return icons;
  }

  static JComboBox getIconCombo() {
    return iconCombo;
  }

  // First decoding step for the embedded string constants: single-character values get their char xored.
  private static char[] toXorChars(String s) {
    char[] a = s.toCharArray();
    // Only a one-character array is changed; longer strings come back as plain character arrays.
    if (a.length == 1) {
      a[0] ^= 0x4b;
    }
    return a;
  }

  // Second decoding step: xor every character with a five-value rotating key.
  private static String decodeString(char[] s) {
    // Works on the passed array in place, so the caller's array is altered. The key repeats every
    // five positions, so position 7 uses the same value as position 2.
    for (int i = 0, l = s.length; i < l; i++) {
      s[i] ^= i % 5 == 0 ? 0x60 :
          i % 5 == 1 ? 0x49 :
              i % 5 == 2 ? 0x3c :
                  i % 5 == 3 ? 0x5e : 0x4b;
    }
    // The result is interned, so equal results share one String instance.
    return new String(s).intern();
  }
}
