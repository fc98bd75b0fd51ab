/*
 * Keeps the page setup used for printing: paper size and margins in points, printable area, a
 * sizing mode with custom width, scale or fit-pages count, print mode, duplex and centering. It
 * also offers a Swing window with three tabs to edit them. The constructor and each show call
 * loadState, which reloads the paper list through loadPages and reads every value from
 * SettingsStore. buildPanel creates the widgets once and refreshFields copies state into them. On
 * OK, Apply or the last button, applyFields reads the widgets back, converts inches to points and
 * writes the settings only when every number parsed. The static pages and cachedPages lists are
 * shared by every instance, and show must run before any button action because the widgets and the
 * revert snapshot are made there.
 */
package com.brabeza.calendar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Paper width, height, margins and printable sizes are held in points, while the margin text
 * fields show inches. The instance field is the snapshot taken at the end of show and used by
 * revert. selectedIndex holds the orientation flag written by applyFields (0 or 1), and pageIndex
 * holds the paper combo index as text. The s array supplies resource keys, settings keys and
 * message pieces by position, so reordering it changes which key every index refers to.
 */
public class PageSetupDialog
{

   // ~ Instance fields ================================

   /**
    * Configuration file path.
    */
   private final static String configPath = AppSupport.getBaseDir() + "pages.xml";

   /**
    * Selected index.
    */
   private int selectedIndex = 0;

   /**
    * Snapshot of the settings, used to revert changes.
    */
   private PageSetupDialog instance = null;

   /**
    * Types of page available.
    */
   private static ArrayList<IndexRange> pages = null;

   /**
    * Cache of pages.
    */
   private static ArrayList<IndexRange> cachedPages = null;

   /**
    * Left margin.
    */
   private double marginLeft = 0;

   /**
    * Top margin.
    */
   private double marginTop = 0;

   /**
    * Printable height.
    */
   private double printableHeight = 0;

   /**
    * Printable width.
    */
   private double printableWidth = 0;

   /**
    * Paper width.
    */
   private double width = 0;

   /**
    * Paper height.
    */
   private double height = 0;

   /**
    * Selected page index.
    */
   private String pageIndex = "";

   /**
    * Paper size.
    */
   private String paperSize = "";

   /**
    * Custom width.
    */
   private int customWidth = 0;

   /**
    * Scale factor.
    */
   private int scale = 0;

   /**
    * Fit pages.
    */
   private int fitPages = 0;

   /**
    * Print mode.
    */
   private String printMode = "";

   /**
    * Duplex printing.
    */
   private boolean duplex = false;

   /**
    * Center printing.
    */
   private boolean centered = false;

   /**
    * Dialog window.
    */
   private JFrame frame = null;

   /**
    * Parent containing window.
    */
   private JFrame ownerFrame = null;

   // Pages combo.
   JComboBox pageSizeCombo;

   // Left margin field.
   JTextField marginLeftField;

   // Top margin field.
   JTextField marginTopField;

   // Page right margin field.
   JTextField marginRightField;

   // Page bottom margin field.
   JTextField marginBottomField;

   // Portrait button.
   JRadioButton portraitButton;

   // Landscape button.
   JRadioButton landscapeButton;

   // Custom size button.
   JRadioButton customSizeButton;

   // Default size button.
   JRadioButton defaultSizeButton;

   // Custom width field.
   JTextField customWidthField;

   // Scale field.
   JTextField scaleField;

   // Scale unit combo.
   JComboBox scaleUnitCombo;

   // Center checkbox.
   JCheckBox centeredCheckBox;

   // Print mode combo.
   JComboBox printModeCombo;

   // Double sided checkbox.
   JCheckBox duplexCheckBox;

   // Text constants.
   private static final String [] s = new String []
      { "pagesetupdialog.title", decode(intern("")), decode(intern("")), "page.scale",
        "page.fit", "page.customwidth", "page.mode", "page.index",
        "page.selection", "page.printable.height", "page.printable.width", "page.left",
        "page.top", "page.height", "page.duplex", "page.centered",
        "page.sizing", "page.width", decode(intern("")), decode(intern("")),
        decode(intern("")), "width", "height", "name",
        "label", "page", decode(intern("")), decode(intern("")),
        "pagesetupdialog.customwidth.unit", "pagesetupdialog.scale.percent", "pagesetupdialog.cancel", "pagesetupdialog.bottom",
        "pagesetupdialog.print", "pagesetupdialog.paper", "pagesetupdialog.orientation", "pagesetupdialog.margins",
        "pagesetupdialog.mode.draft", "pagesetupdialog.duplex", "pagesetupdialog.top", "pagesetupdialog.center",
        "pagesetupdialog.margins.inches", decode(intern("")), "pagesetupdialog.fit.pages", "pagesetupdialog.papertab",
        "pagesetupdialog.ok", "pagesetupdialog.right", "pagesetupdialog.mode", "pagesetupdialog.printtab",
        "pagesetupdialog.landscape", "pagesetupdialog.portrait", "pagesetupdialog.adjust", "pagesetupdialog.customwidth",
        "pagesetupdialog.scaling", "pagesetupdialog.apply", "pagesetupdialog.mode.normal", "pagesetupdialog.left",
        decode(intern("")), "pagesetupdialog.margins.invalid", "pagesetupdialog.custom", "pagesetupdialog.customwidth.invalid",
        decode(intern("")), decode(intern("")), "pagesetupdialog.scale.invalid", decode(intern("")),
        "pagesetupdialog.fit.invalid", "scale", "fit", decode(intern("")),
        decode(intern("")), decode(intern("")), decode(intern("")), decode(intern(""))
      };


   // ~ Constructors ===================================

   /**
    * Create page setup dialog.
    */
   public PageSetupDialog()
   {
      // Only state is loaded here; no widgets exist until show calls buildPanel, so the getters
      // work right after construction but the button actions do not.
      loadState();
   }

   // ~ Methods ========================================

   /**
    * Loads page definitions from the configuration file.
    */
   public static ArrayList<IndexRange> loadPages()
   {
      // The control flag is read once. While it is zero, none of the tt tests below change the
      // flow. When it is nonzero, the loop leaves the labelled block at its first element, so
      // pages stays empty and the count message is skipped.
      int tt = RefreshablePanel.controlFlag;

      // A new list replaces the static field on every call; code still holding the previous list
      // keeps that older object.
      pages = new ArrayList<IndexRange>();

      FileReader reader = null;

      try
      {
         try
         {
            // A missing file is handled apart from parse errors so that an earlier good list can
            // be reused instead of returning nothing.
            reader = new FileReader(configPath);
         }
         catch(FileNotFoundException e)
         {
            // Falls back to the last non-empty list from an earlier load; pages is pointed at that
            // same list object rather than at a copy.
            if (cachedPages != null && cachedPages.size() > 0)
            {
               pages = cachedPages;
               return pages;
            }

            // With no cache the missing file is logged and reported, and an empty list is
            // returned; the finally block still runs, but reader is null there.
            String msg = configPath + s[26];

            ErrorLog.error(msg);

            showMessage(s[20], msg);
            return pages;
         }

         // The whole document is built before the loop, so malformed XML throws into the outer
         // catch with pages still empty.
         InputSource inputSource = new InputSource(reader);
         SAXBuilder builder = new SAXBuilder();
         org.jdom.Document doc = builder.build(inputSource);
         Element root = doc.getRootElement();

         // Only direct children of the root named by s[25] are read. Their order in the file
         // becomes the combo order and the index later stored as pageIndex.
         List pageElements = root.getChildren(s[25]);
         int size = pageElements.size();

         parse:
         {
            for (int i = 0; i < size; i++)
            {
               Element pageElement = (Element)pageElements.get(i);
               Attribute name = pageElement.getAttribute(s[23]);

               if (tt != 0) break parse;

               String paperName = "";

               // A missing name or label attribute leaves an empty string rather than failing.
               if (name != null)
                  paperName = tt != 0 ? "" : name.getValue();

               Attribute label = pageElement.getAttribute(s[24]);

               String paperLabel = "";

               if (label != null)
                  paperLabel = tt != 0 ? "" : label.getValue();

               int paperHeight = 0;

               Attribute heightAttribute = pageElement.getAttribute(s[22]);

               String heightText = "";

               if (heightAttribute != null)
                  heightText = tt != 0 ? "" : heightAttribute.getValue();

               // A missing or non-numeric height throws NumberFormatException into the outer
               // catch, and pages keeps the entries added before it. For example, if the third
               // element lacks a height, two papers remain and are cached below.
               paperHeight = Integer.parseInt(heightText);

               String widthText = "";

               int paperWidth = 0;

               Attribute widthAttribute = pageElement.getAttribute(s[21]);

               if (widthAttribute != null)
                  widthText = tt != 0 ? "" : widthAttribute.getValue();

               // The width follows the same rule as the height: an absent attribute parses an
               // empty string and throws.
               paperWidth = Integer.parseInt(widthText);

               // The constructor takes the height before the width, the reverse of the order in
               // which applyFields reads them back.
               IndexRange paper = new IndexRange(paperName, paperLabel, paperHeight, paperWidth);

               pages.add(paper);

               if (tt != 0) break;
            }

            // The count is reported only when the loop finishes without an exception or a labelled
            // break.
            showMessage(s[20], s[27] + pages.size());
         }
      }
      catch(Exception e)
      {
         ErrorLog.error(e.getMessage());

         // The report joins s[19], the exception message, s[18] and the exception class name.
         showMessage(s[20], s[19] + e.getMessage() + s[18] + e.getClass().getName());
      }
      finally
      {
         // Failures while closing are ignored so that they cannot hide the result already built.
         if (reader != null)
            try { reader.close(); } catch(IOException e) { }
      }

      // Only a non-empty result becomes the cache, so a failed or empty load never overwrites a
      // good earlier list.
      if (pages != null && pages.size() > 0) cachedPages = pages;

      return pages;
   }

   /**
    * Get selected index.
    */
   public int getSelectedIndex()
   {
      return selectedIndex;
   }

   /**
    * Set selected index.
    */
   public void setSelectedIndex(int selectedIndex)
   {
      // No range check is made; applyFields sets only 0 (landscape) or 1 (otherwise).
      this.selectedIndex = selectedIndex;
   }

   /**
    * Get left margin.
    */
   public double getMarginLeft()
   {
      return marginLeft;
   }

   /**
    * Get top margin.
    */
   public double getMarginTop()
   {
      return marginTop;
   }

   /**
    * Get printable height.
    */
   public double getPrintableHeight()
   {
      return printableHeight;
   }

   /**
    * Get printable width.
    */
   public double getPrintableWidth()
   {
      return printableWidth;
   }

   /**
    * Get paper height.
    */
   public double getHeight()
   {
      return height;
   }

   /**
    * Get paper width.
    */
   public double getWidth()
   {
      return width;
   }

   /**
    * Get page index.
    */
   public String getPageIndex()
   {
      return pageIndex;
   }

   /**
    * Get paper size.
    */
   public String getPaperSize()
   {
      return paperSize;
   }

   /**
    * Get custom width.
    */
   public int getCustomWidth()
   {
      return customWidth;
   }

   /**
    * Get scaling factor.
    */
   public int getScale()
   {
      return scale;
   }

   /**
    * Get pages to fit.
    */
   public int getFitPages()
   {
      return fitPages;
   }

   /**
    * Get print mode.
    */
   public String getPrintMode()
   {
      return printMode;
   }

   /**
    * Get duplex.
    */
   public boolean isDuplex()
   {
      return duplex;
   }

   /**
    * Get centered.
    */
   public boolean isCentered()
   {
      return centered;
   }

   /**
    * Hide page setup dialog.
    */
   public void hide()
   {
      // frame stays null until the first show. Hiding keeps the frame and its widgets, so the next
      // show reuses them.
      if (frame != null) frame.setVisible(false);

      if (ownerFrame != null)
      {
         // Validating and repainting the owner makes it redraw the area the hidden window covered.
         ownerFrame.validate();

         ownerFrame.repaint();
      }
   }

   /**
    * Show dialog containing different components for page and printer setup.
    */
   public int show(JFrame owner)
   {
      // The owner is replaced on every call, so hide repaints whichever window opened the dialog
      // last.
      ownerFrame = owner;

      // The window and widgets are built only once; later calls only reload and redisplay state.
      if (frame == null)
      {
         // Create frame.
         frame = new JFrame(Messages.getMessage(s[0]));

         frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

         Image image = new ImageIcon(AppSupport.getAppIcon()).getImage();

         frame.setIconImage(image);

         // The listener receives this dialog, so it can route the close box to onWindowClosed,
         // which reverts like Cancel.
         frame.addWindowListener(new WindowCloseAdapter(this));

         // Set content pane.
         JPanel panel = buildPanel();

         // buildPanel calls refreshFields itself, using the state the constructor loaded.
         frame.setContentPane(panel);

         // Set frame location and size.
         int offset = 35;

         // Places the window 35 pixels right of and below SPVFrame.mainFrame's top-left corner, so
         // mainFrame must already exist.
         Point location = SPVFrame.mainFrame.getLocation();

         double frameX = location.getX() + offset;

         double frameY = location.getY() + offset;

         frame.setLocation((int)frameX, (int)frameY);

         double multFactor = 1.0;

         // Only the width is widened for supported locales. With a scale factor of 1.0 the window
         // is 420 by 290, otherwise 350 by 290.
         if (AppSupport.isSupportedLocale()) multFactor = 1.2;

         int width = (int)(350 * AppSupport.getScaleFactor() * multFactor);
         int height = (int)(290 * AppSupport.getScaleFactor());

         frame.setSize(width, height);
      }

      // State is reloaded from SettingsStore on each show, so edits left in the fields when the
      // window was last hidden without applying are discarded.
      loadState();

      // Runs after loadState so the widgets show the freshly stored values rather than those from
      // construction time.
      refreshFields();

      frame.setVisible(true);

      frame.validate();

      // The snapshot's own constructor runs loadState, so it holds the stored settings as they
      // were at opening and is what revert copies back. Building it also reloads the paper file
      // and replaces the static pages list, while the combo keeps the items it was built with.
      instance = new PageSetupDialog();

      // The result is always 0.
      return 0;
   }

   /**
    * Collects the labels of the loaded pages.
    */
   private Vector<String> getPageNames()
   {
      // Combo labels follow pages order, so a combo index is also an index into pages. When the
      // control flag is nonzero, an empty vector is returned before any label is added.
      int tt = RefreshablePanel.controlFlag;

      Vector<String> names = new Vector<String>();

      // pages must not be null here; the constructor's loadState has already assigned it from
      // loadPages.
      int size = pages.size();

      for (int i = 0; i < size; i++)
      {
         IndexRange paper = pages.get(i);

         if (tt != 0) return names;

         names.add(paper.getLabel());
      }

      return names;
   }

   /**
    * Builds the input panel.
    */
   private JPanel buildPanel()
   {
      // The outer grid has two rows: the tabbed pane in row 0 and the button bar in row 1.
      JPanel panel = new JPanel();

      GridBagLayout grid = new GridBagLayout();

      GridBagConstraints constraints = new GridBagConstraints();

      panel.setLayout(grid);

      {
         /**
          * Tabbed pane.
          */
         JTabbedPane tabbedPane = new JTabbedPane();

         {
            /**
             * Page settings panel.
             */
            JPanel paperPanel = new JPanel();

            // The group makes the custom-width and scale radio buttons exclusive. The default
            // selection below is only a starting point, because refreshFields sets the buttons
            // from paperSize.
            ButtonGroup sizeButtonGroup = new ButtonGroup();

            GridBagLayout gl1 = new GridBagLayout();

            GridBagConstraints gc1 = new GridBagConstraints();

            paperPanel.setLayout(gl1);

            {
               JLabel label = new JLabel(Messages.getMessage(s[33]));

               // setConstraints stores a copy, so one constraints object can serve every
               // component. Each block reassigns the values it needs so nothing carries over from
               // the previous component.
               gc1.gridx = 1;
               gc1.gridy = 1;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(15, 5, 0, 0);
               gl1.setConstraints(label, gc1);

               paperPanel.add(label);
            }

            {
               JLabel label = new JLabel(Messages.getMessage(s[34]));

               gc1.gridx = 1;
               gc1.gridy = 2;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 5, 0, 0);
               gl1.setConstraints(label, gc1);

               paperPanel.add(label);
            }

            {
               JLabel label = new JLabel(Messages.getMessage(s[52]));

               gc1.gridx = 1;
               gc1.gridy = 3;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 5, 0, 0);
               gl1.setConstraints(label, gc1);

               paperPanel.add(label);
            }

            {
               // Items are added in pages order; applyFields relies on this to read the chosen
               // paper with the same index.
               pageSizeCombo = new JComboBox(getPageNames());

               gc1.gridx = 2;
               gc1.gridy = 1;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(15, 0, 0, 0);
               gl1.setConstraints(pageSizeCombo, gc1);

               paperPanel.add(pageSizeCombo);
            }

            {
               customSizeButton = new JRadioButton(Messages.getMessage(s[51]) + " ");

               sizeButtonGroup.add(customSizeButton);

               gc1.gridx = 1;
               gc1.gridy = 4;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 15, 0, 0);
               gl1.setConstraints(customSizeButton, gc1);

               paperPanel.add(customSizeButton);
            }

            {
               defaultSizeButton = new JRadioButton(Messages.getMessage(s[50]));

               defaultSizeButton.setSelected(true);

               sizeButtonGroup.add(defaultSizeButton);

               gc1.gridx = 1;
               gc1.gridy = 5;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(3, 15, 20, 0);
               gl1.setConstraints(defaultSizeButton, gc1);

               paperPanel.add(defaultSizeButton);
            }

            {
               /**
                * Page orientation panel.
                */
               JPanel orientPanel = new JPanel();

               // A separate group keeps portrait and landscape exclusive without affecting the
               // sizing buttons.
               ButtonGroup orientButtonGroup = new ButtonGroup();

               GridBagLayout gl2 = new GridBagLayout();

               GridBagConstraints gc2 = new GridBagConstraints();

               orientPanel.setLayout(gl2);

               {
                  portraitButton = new JRadioButton(Messages.getMessage(s[49]));

                  portraitButton.setSelected(true);

                  orientButtonGroup.add(portraitButton);

                  gc2.gridx = 0;
                  gc2.gridy = 0;

                  gc2.gridwidth = 3;
                  gc2.gridheight = 1;
                  gc2.fill = GridBagConstraints.NONE;
                  gc2.weightx = 1;
                  gc2.weighty = 0;
                  gc2.anchor = GridBagConstraints.WEST;
                  gl2.setConstraints(portraitButton, gc2);

                  orientPanel.add(portraitButton);
               }

               {
                  landscapeButton = new JRadioButton(Messages.getMessage(s[48]));

                  orientButtonGroup.add(landscapeButton);

                  gc2.gridx = 3;
                  gc2.gridy = 0;

                  gc2.gridwidth = 2;
                  gc2.gridheight = 1;
                  gc2.fill = GridBagConstraints.NONE;
                  gc2.weightx = 1;
                  gc2.weighty = 0;
                  gc2.anchor = GridBagConstraints.WEST;
                  gc2.insets = new Insets(0, 15, 0, 0);
                  gl2.setConstraints(landscapeButton, gc2);

                  orientPanel.add(landscapeButton);
               }

               // The orientation subpanel sits in column 2 beside the label in row 2.
               gc1.gridx = 2;
               gc1.gridy = 2;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.NORTHWEST;
               gc1.insets = new Insets(10, 0, 0, 0);
               gl1.setConstraints(orientPanel, gc1);

               paperPanel.add(orientPanel);
            }

            {
               JPanel panel2 = new JPanel();

               GridBagLayout gl3 = new GridBagLayout();

               GridBagConstraints gc3 = new GridBagConstraints();

               panel2.setLayout(gl3);

               {
                  // The custom width field and its unit label share a subpanel placed beside the
                  // custom radio button in row 4.
                  customWidthField = new JTextField();

                  gc3.gridx = 0;
                  gc3.gridy = 0;

                  gc3.gridwidth = 1;
                  gc3.gridheight = 1;
                  gc3.fill = GridBagConstraints.HORIZONTAL;
                  gc3.weightx = 1;
                  gc3.weighty = 0;
                  gc3.anchor = GridBagConstraints.WEST;
                  gc3.insets = new Insets(0, 5, 0, 0);

                  gl3.setConstraints(customWidthField, gc3);

                  panel2.add(customWidthField);
               }

               {
                  JLabel label2 = new JLabel(Messages.getMessage(s[28]));

                  gc3.gridx = 1;
                  gc3.gridy = 0;

                  gc3.gridwidth = 1;
                  gc3.gridheight = 1;
                  gc3.fill = GridBagConstraints.NONE;
                  gc3.weightx = 0;
                  gc3.weighty = 0;
                  gc3.anchor = GridBagConstraints.WEST;
                  gc3.insets = new Insets(0, 5, 0, 0);
                  gl3.setConstraints(label2, gc3);

                  panel2.add(label2);
               }

               gc1.gridx = 2;
               gc1.gridy = 4;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.HORIZONTAL;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.NORTHWEST;
               gc1.insets = new Insets(10, 0, 0, 0);
               gl1.setConstraints(panel2, gc1);

               paperPanel.add(panel2);
            }

            {
               JPanel panel3 = new JPanel();

               GridBagLayout gl4 = new GridBagLayout();

               GridBagConstraints gc4 = new GridBagConstraints();

               panel3.setLayout(gl4);

               {
                  scaleField = new JTextField();

                  gc4.gridx = 0;
                  gc4.gridy = 0;

                  gc4.gridwidth = 1;
                  gc4.gridheight = 1;
                  gc4.fill = GridBagConstraints.HORIZONTAL;
                  gc4.weightx = 1;
                  gc4.weighty = 0;
                  gc4.anchor = GridBagConstraints.WEST;
                  gc4.insets = new Insets(0, 5, 20, 0);
                  gl4.setConstraints(scaleField, gc4);

                  panel3.add(scaleField);
               }

               {
                  // The order matters: index 0 is percentage scaling and index 1 is fit to pages.
                  // Both applyFields and refreshFields test the selected index rather than the
                  // text.
                  String scaleUnits [] = new String []
                            { Messages.getMessage(s[29]),
                              Messages.getMessage(s[42])
                            };

                  scaleUnitCombo = new JComboBox(scaleUnits);

                  gc4.gridx = 1;
                  gc4.gridy = 0;

                  gc4.gridwidth = 1;
                  gc4.gridheight = 1;
                  gc4.fill = GridBagConstraints.HORIZONTAL;
                  gc4.weightx = 1;
                  gc4.weighty = 0;
                  gc4.anchor = GridBagConstraints.WEST;
                  gc4.insets = new Insets(0, 5, 20, 0);

                  gl4.setConstraints(scaleUnitCombo, gc4);

                  panel3.add(scaleUnitCombo);
               }

               // The scale subpanel sits in row 5 beside the second sizing radio button.
               gc1.gridx = 2;
               gc1.gridy = 5;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.HORIZONTAL;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.NORTHWEST;
               gc1.insets = new Insets(3, 0, 0, 0);
               gl1.setConstraints(panel3, gc1);

               paperPanel.add(panel3);
            }

            tabbedPane.addTab(Messages.getMessage(s[43]), paperPanel);
         }

         {
            /**
             * Paper margins panel.
             */
            JPanel paperMarginsPanel = new JPanel();

            // Margins are entered in inches under the header in row 1. Left and top fill rows 2
            // and 3 in columns 2 to 6, and right and bottom take the same rows in columns 7 to 10.
            GridBagLayout gl1 = new GridBagLayout();

            GridBagConstraints gc1 = new GridBagConstraints();

            paperMarginsPanel.setLayout(gl1);

            {
               JLabel label = new JLabel(Messages.getMessage(s[40]));

               gc1.gridx = 2;
               gc1.gridy = 1;

               gc1.gridwidth = 5;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 10, 10, 0);
               gl1.setConstraints(label, gc1);

               paperMarginsPanel.add(label);
            }

            {
               JLabel label = new JLabel(Messages.getMessage(s[55]));

               gc1.gridx = 2;
               gc1.gridy = 2;

               gc1.gridwidth = 2;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.NORTH;
               gc1.insets = new Insets(10, 15, 0, 0);
               gl1.setConstraints(label, gc1);

               paperMarginsPanel.add(label);
            }

            {
               JLabel label = new JLabel(Messages.getMessage(s[38]));

               gc1.gridx = 2;
               gc1.gridy = 3;

               gc1.gridwidth = 2;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 15, 0, 0);
               gl1.setConstraints(label, gc1);

               paperMarginsPanel.add(label);
            }

            {
               marginLeftField = new JTextField();

               gc1.gridx = 4;
               gc1.gridy = 2;

               gc1.gridwidth = 3;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.HORIZONTAL;
               gc1.weightx = 1;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 5, 0, 0);
               gl1.setConstraints(marginLeftField, gc1);

               paperMarginsPanel.add(marginLeftField);
            }

            {
               marginTopField = new JTextField();

               gc1.gridx = 4;
               gc1.gridy = 3;

               gc1.gridwidth = 3;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.HORIZONTAL;
               gc1.weightx = 1;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 5, 0, 0);
               gl1.setConstraints(marginTopField, gc1);

               paperMarginsPanel.add(marginTopField);
            }

            {
               JLabel label4 = new JLabel(Messages.getMessage(s[45]));

               gc1.gridx = 7;
               gc1.gridy = 2;

               gc1.gridwidth = 2;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 15, 0, 0);
               gl1.setConstraints(label4, gc1);

               paperMarginsPanel.add(label4);
            }

            {
               JLabel label5 = new JLabel(Messages.getMessage(s[31]));

               gc1.gridx = 7;
               gc1.gridy = 3;

               gc1.gridwidth = 2;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 15, 0, 0);
               gl1.setConstraints(label5, gc1);

               paperMarginsPanel.add(label5);
            }

            {
               marginRightField = new JTextField();

               gc1.gridx = 9;
               gc1.gridy = 2;

               gc1.gridwidth = 2;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.HORIZONTAL;
               gc1.weightx = 1;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 5, 0, 0);
               gl1.setConstraints(marginRightField, gc1);

               paperMarginsPanel.add(marginRightField);
            }

            {
               marginBottomField = new JTextField();

               gc1.gridx = 9;
               gc1.gridy = 3;

               gc1.gridwidth = 2;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.HORIZONTAL;
               gc1.weightx = 1;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 5, 0, 0);
               gl1.setConstraints(marginBottomField, gc1);

               paperMarginsPanel.add(marginBottomField);
            }

            tabbedPane.addTab(Messages.getMessage(s[35]), paperMarginsPanel);
         }

         {
            /**
             * Print settings panel.
             */
            JPanel pgsPanel = new JPanel();

            GridBagLayout gl1 = new GridBagLayout();

            GridBagConstraints gc1 = new GridBagConstraints();

            pgsPanel.setLayout(gl1);

            {
               // Checked by default, but refreshFields replaces this with the stored centered
               // value.
               centeredCheckBox = new JCheckBox(Messages.getMessage(s[39]));

               centeredCheckBox.setSelected(true);

               gc1.gridx = 2;
               gc1.gridy = 2;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.WEST;
               gc1.insets = new Insets(10, 20, 0, 0);
               gl1.setConstraints(centeredCheckBox, gc1);

               pgsPanel.add(centeredCheckBox);
            }

            {
               JPanel panel2 = new JPanel();

               GridBagLayout gl2 = new GridBagLayout();

               GridBagConstraints gc2 = new GridBagConstraints();

               panel2.setLayout(gl2);

               {
                  JLabel label = new JLabel(Messages.getMessage(s[46]));

                  gc2.gridx = 0;
                  gc2.gridy = 0;

                  gc2.gridwidth = 1;
                  gc2.gridheight = 1;
                  gc2.fill = GridBagConstraints.NONE;
                  gc2.weightx = 0;
                  gc2.weighty = 0;
                  gc2.anchor = GridBagConstraints.WEST;
                  gl2.setConstraints(label, gc2);

                  panel2.add(label);
               }

               {
                  // The items are localized texts. applyFields stores the selected text as
                  // printMode and refreshFields selects by that text, so a value saved under
                  // another language matches no item.
                  String modesArray [] = new String []
                     { Messages.getMessage(s[54]),
                       Messages.getMessage(s[36])
                     };

                  printModeCombo = new JComboBox(modesArray);

                  gc2.gridx = 1;
                  gc2.gridy = 0;

                  gc2.gridwidth = 1;
                  gc2.gridheight = 1;
                  gc2.fill = GridBagConstraints.NONE;
                  gc2.weightx = 0;
                  gc2.weighty = 0;
                  gc2.anchor = GridBagConstraints.WEST;
                  gc2.insets = new Insets(0, 10, 0, 0);
                  gl2.setConstraints(printModeCombo, gc2);

                  panel2.add(printModeCombo);
               }

               {
                  JLabel bw = new JLabel(Messages.getMessage(s[41]));

                  gc2.gridx = 2;
                  gc2.gridy = 0;

                  gc2.gridwidth = 1;
                  gc2.gridheight = 1;
                  gc2.fill = GridBagConstraints.HORIZONTAL;
                  gc2.weightx = 1;
                  gc2.weighty = 1;
                  gc2.anchor = GridBagConstraints.NORTH;
                  gc2.insets = new Insets(0, 10, 0, 0);
                  gl2.setConstraints(bw, gc2);

                  panel2.add(bw);
               }

               gc1.gridx = 2;
               gc1.gridy = 4;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.NONE;
               gc1.weightx = 0;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.NORTHWEST;
               gc1.insets = new Insets(10, 22, 0, 0);
               gl1.setConstraints(panel2, gc1);

               pgsPanel.add(panel2);
            }

            {
               // Placed in row 3, between the centering checkbox in row 2 and the print mode row
               // 4.
               duplexCheckBox = new JCheckBox(Messages.getMessage(s[37]));

               gc1.gridx = 2;
               gc1.gridy = 3;

               gc1.gridwidth = 1;
               gc1.gridheight = 1;
               gc1.fill = GridBagConstraints.HORIZONTAL;
               gc1.weightx = 1;
               gc1.weighty = 0;
               gc1.anchor = GridBagConstraints.NORTH;
               gc1.insets = new Insets(10, 20, 0, 0);
               gl1.setConstraints(duplexCheckBox, gc1);

               pgsPanel.add(duplexCheckBox);
            }

            tabbedPane.addTab(Messages.getMessage(s[47]), pgsPanel);
         }

         // Row 0 of the outer grid holds the tabbed pane.
         constraints.gridx = 0;
         constraints.gridy = 0;

         constraints.gridwidth = 1;
         constraints.gridheight = 1;
         constraints.fill = GridBagConstraints.NONE;
         constraints.weightx = 0;
         constraints.weighty = 0;
         constraints.anchor = GridBagConstraints.WEST;
         grid.setConstraints(tabbedPane, constraints);

         panel.add(tabbedPane);
      }

      /**
       * Button bar.
       */
      JPanel buttonPanel = new JPanel();

      {
         GridBagLayout bgl = new GridBagLayout();

         GridBagConstraints bgc = new GridBagConstraints();

         buttonPanel.setLayout(bgl);

         {
            // Grid columns 0 to 3 fix the component order that the listener wiring below relies on
            // when it fetches buttons by position.
            JButton okButton = new JButton(Messages.getMessage(s[44]));

            bgc.gridx = 0;
            bgc.gridy = 0;

            bgc.gridwidth = 1;
            bgc.gridheight = 1;
            bgc.fill = GridBagConstraints.NONE;
            bgc.weightx = 0;
            bgc.weighty = 0;
            bgc.anchor = GridBagConstraints.NORTH;
            bgc.insets = new Insets(10, 7, 0, 7);
            bgl.setConstraints(okButton, bgc);

            buttonPanel.add(okButton);
         }

         {
            JButton applyButton = new JButton(Messages.getMessage(s[53]));

            bgc.gridx = 1;
            bgc.gridy = 0;

            bgc.gridwidth = 1;
            bgc.gridheight = 1;
            bgc.fill = GridBagConstraints.NONE;
            bgc.weightx = 0;
            bgc.weighty = 0;
            bgc.anchor = GridBagConstraints.NORTH;
            bgc.insets = new Insets(10, 7, 0, 7);
            bgl.setConstraints(applyButton, bgc);

            buttonPanel.add(applyButton);
         }

         {
            JButton cancelButton = new JButton(Messages.getMessage(s[30]));

            bgc.gridx = 2;
            bgc.gridy = 0;

            bgc.gridwidth = 1;
            bgc.gridheight = 1;
            bgc.fill = GridBagConstraints.NONE;
            bgc.weightx = 0;
            bgc.weighty = 0;
            bgc.anchor = GridBagConstraints.NORTH;
            bgc.insets = new Insets(10, 7, 0, 7);
            bgl.setConstraints(cancelButton, bgc);

            buttonPanel.add(cancelButton);
         }

         {
            JButton resetButton = new JButton(Messages.getMessage(s[32]));

            bgc.gridx = 3;
            bgc.gridy = 0;

            bgc.gridwidth = 1;
            bgc.gridheight = 1;
            bgc.fill = GridBagConstraints.NONE;
            bgc.weightx = 0;
            bgc.weighty = 0;
            bgc.anchor = GridBagConstraints.NORTH;
            bgc.insets = new Insets(10, 7, 0, 7);
            bgl.setConstraints(resetButton, bgc);

            buttonPanel.add(resetButton);
         }

         constraints.gridx = 0;
         constraints.gridy = 1;

         constraints.gridwidth = 1;
         constraints.gridheight = 1;
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.weightx = 0;
         constraints.weighty = 0;
         constraints.anchor = GridBagConstraints.NORTH;
         grid.setConstraints(buttonPanel, constraints);

         panel.add(buttonPanel);
      }

      // Buttons are added to the bar in the order ok, apply, cancel, reset.
      ((JButton)buttonPanel.getComponent(2)).addActionListener(new CancelButtonListener(this));
      ((JButton)buttonPanel.getComponent(3)).addActionListener(new ActionHandler2(this));
      ((JButton)buttonPanel.getComponent(1)).addActionListener(new ApplyButtonListener(this));
      ((JButton)buttonPanel.getComponent(0)).addActionListener(new OkButtonListener(this));
      // Swing asks an InputVerifier before letting focus leave the field; applyFields does not
      // repeat this check when it parses the text.
      customWidthField.setInputVerifier(new RangeVerifier(1, 100));

      // This must come last because refreshFields writes to every widget created above.
      refreshFields();

      return panel;
   }

   /**
    * Refresh fields.
    */
   private void refreshFields()
   {
      // When the control flag is nonzero, the orientation and fit-pages branches below are
      // overridden to show portrait and percentage scaling.
      int tt = RefreshablePanel.controlFlag;

      // A missing stored index falls back to the first paper. A non-numeric value throws
      // NumberFormatException out of this method.
      if (pageIndex == null || pageIndex.length() == 0)
         pageIndex = "0";

      int index = Integer.parseInt(pageIndex);

      // Only an index below the item count is applied. For example, a stored 5 with four papers
      // leaves the combo's current selection.
      if (index < pageSizeCombo.getItemCount()) pageSizeCombo.setSelectedIndex(index);

      // Re-calculate the current page margins in inches.
      double leftMargin = marginLeft / 72;

      // The right margin is derived as width minus printable width minus left margin, because only
      // the left margin is stored. For example, 612 − 540 − 36 = 36 points, which is 0.5 inch. A
      // zero width shows 0, while the bottom margin is always computed from the subtraction.
      double rightMargin = (width == 0 ? 0 : (width - printableWidth - marginLeft) / 72);
      double topMargin = marginTop / 72;
      double bottomMargin = (height - printableHeight - marginTop) / 72;

      // Up to two decimals are shown and trailing zeros are dropped: 0.5 shows as "0.5", 1.0 as
      // "1" and 0.3333 as "0.33". Formatting uses the default locale.
      DecimalFormat f = new DecimalFormat();

      f.setMaximumFractionDigits(2);
      f.setMinimumFractionDigits(0);

      String left = f.format(leftMargin);
      String top = f.format(topMargin);
      String right = f.format(rightMargin);
      String bottom = f.format(bottomMargin);

      marginLeftField.setText(left);

      marginTopField.setText(top);

      marginRightField.setText(right);

      marginBottomField.setText(bottom);

      // Orientation is taken from the stored size: wider than tall means landscape, and square or
      // taller means portrait.
      if (width > height)
      {
         landscapeButton.setSelected(true);

         portraitButton.setSelected(false);

         if (tt != 0)
         {
            portraitButton.setSelected(true);

            landscapeButton.setSelected(false);
         }
      }
      else
      {
         portraitButton.setSelected(true);

         landscapeButton.setSelected(false);
      }

      // paperSize holds the sizing mode. The localized s[58] text marks custom width, and
      // applyFields writes that same text when the custom button is chosen.
      boolean isCustom = paperSize.equals(Messages.getMessage(s[58]));
      customSizeButton.setSelected(isCustom);
      defaultSizeButton.setSelected(!isCustom);

      customWidthField.setText(Integer.toString(customWidth));

      // s[66] is the value applyFields stores in fit-pages mode, so the field shows the page count
      // with unit index 1. Any other value shows the percentage with unit index 0.
      if (paperSize.equals(s[66]))
      {
         scaleField.setText(Integer.toString(fitPages));
         scaleUnitCombo.setSelectedIndex(1);

         if (tt != 0)
         {
            scaleField.setText(Integer.toString(scale));
            scaleUnitCombo.setSelectedIndex(0);
         }
      }
      else
      {
         scaleField.setText(Integer.toString(scale));
         scaleUnitCombo.setSelectedIndex(0);
      }

      centeredCheckBox.setSelected(centered);
      // A print mode text that matches no item leaves the combo's current selection.
      printModeCombo.setSelectedItem(printMode);
      duplexCheckBox.setSelected(duplex);
   }

   /**
    * Apply field settings.
    */
   private int applyFields()
   {
      // Returns 0 when every numeric field parsed and -1 otherwise. The object's fields are
      // updated either way, and only the write to SettingsStore depends on the result. Unexpected
      // exceptions in each step are logged through showMessage and the next step still runs.
      int tt = RefreshablePanel.controlFlag;

      int validationErrors = 0;

      // 1. Paper dimensions and orientation.
      int selectedIndex = 0;

      try
      {
         selectedIndex = pageSizeCombo.getSelectedIndex();

         // With no papers loaded, width and height keep their previous values. An index of -1,
         // meaning no selection, makes get throw, and the exception is reported below.
         if (pages.size() > 0)
         {
            IndexRange paper = pages.get(selectedIndex);

            width = paper.getWidth();

            height = paper.getHeight();
         }
      }
      catch(Exception e)
      {
         showMessage(s[67], s[63] + e.getClass().getName() + s[18] + e.getMessage());
      }

      try
      {
         // Landscape swaps the paper's dimensions; for example 612 by 792 becomes 792 by 612. A
         // zero width skips the swap, and the orientation flag is then recorded as 1.
         if (landscapeButton.isSelected() && width > 0)
         {
            double tmp = width;

            width = height;

            height = tmp;

            setSelectedIndex(0);

            if (tt != 0)
               setSelectedIndex(1);
         }
         else
            setSelectedIndex(1);
      }
      catch(Exception e)
      {
         showMessage(s[67], s[60] + e.getClass().getName() + s[18] + e.getMessage());
      }

      // 2. Page margins - read the margins in inches from the text boxes.
      double leftInches = 0,
             rightInches = 0,
             topInches = 0,
             bottomInches = 0;

      // Margins are parsed left, right, top, bottom, and the first bad one stops the rest. For
      // example, left "0.5" with right "x" gives 0.5 inch left and zero for the others, and sets
      // the error result. The warning goes only to the log.
      try
      {
         String left = marginLeftField.getText();
         String right = marginRightField.getText();
         String top = marginTopField.getText();
         String bottom = marginBottomField.getText();

         try
         {
            leftInches = Double.parseDouble(left);
            rightInches = Double.parseDouble(right);
            topInches = Double.parseDouble(top);
            bottomInches = Double.parseDouble(bottom);
         }
         catch(NumberFormatException e)
         {
            ErrorLog.warn(Messages.getMessage(s[57]));

            validationErrors = -1;
         }
      }
      catch(Exception e)
      {
         showMessage(s[67], s[69] + e.getClass().getName() + s[18] + e.getMessage());
      }

      // Convert inches to points (72 points per inch).
      try
      {
         // Example: a 0.5 inch margin becomes 36 points, so a 612-point width with 0.5 inch on
         // each side leaves 612 − 36 − 36 = 540. A zero width gives a printable width of 0 instead
         // of a negative value.
         final double PTS_UNIT = 72;

         marginLeft = leftInches * PTS_UNIT;
         marginTop = topInches * PTS_UNIT;

         printableWidth = (width > 0 ? width - leftInches * PTS_UNIT - rightInches * PTS_UNIT : 0);
         printableHeight = height - topInches * PTS_UNIT - bottomInches * PTS_UNIT;
      }
      catch(Exception e)
      {
         showMessage(s[67], s[61] + e.getClass().getName() + s[18] + e.getMessage());
      }

      // 3. Validate the scaling and customWidth fields. The radio buttons will determine the
      // fields used here.
      sizing:
      {
         // Each branch sets paperSize and parses one value: the custom button uses customWidth,
         // unit index 0 uses scale, and otherwise fitPages is used. break sizing skips the later
         // branches, and the values that were not chosen keep their old numbers, which are still
         // stored below.
         if (customSizeButton.isSelected())
         {
            try
            {
               paperSize = Messages.getMessage(s[58]);

               String customWidthText = customWidthField.getText();

               try
               {
                  customWidth = Integer.parseInt(customWidthText);
               }
               catch(NumberFormatException nfe)
               {
                  ErrorLog.warn(Messages.getMessage(s[59]));

                  validationErrors = -1;
               }

               break sizing;
            }
            catch(Exception e)
            {
               showMessage(s[67], s[70] + e.getClass().getName() + s[18] + e.getMessage());

               // An unexpected exception normally ends the block. When the control flag is
               // nonzero, control falls through to the scale branches instead.
               if (tt == 0) break sizing;
            }
         }

         // The same text feeds either the scale or the fit-pages count, depending on the unit
         // combo.
         String scaleFieldValue = scaleField.getText();

         if (scaleUnitCombo.getSelectedIndex() == 0)
         {
            try
            {
               paperSize = s[65];

               try
               {
                  scale = Integer.parseInt(scaleFieldValue);
               }
               catch(NumberFormatException nfe)
               {
                  ErrorLog.warn(Messages.getMessage(s[62]));

                  validationErrors = -1;
               }

               break sizing;
            }
            catch(Exception e)
            {
               showMessage(s[67], s[68] + e.getClass().getName() + s[18] + e.getMessage());

               if (tt == 0) break sizing;
            }
         }

         try
         {
            paperSize = s[66];

            try
            {
               fitPages = Integer.parseInt(scaleFieldValue);
            }
            catch(NumberFormatException nfe)
            {
               ErrorLog.warn(Messages.getMessage(s[64]));

               validationErrors = -1;
            }
         }
         catch(Exception e)
         {
            showMessage(s[67], s[56] + e.getClass().getName() + s[18] + e.getMessage());
         }
      }

      // 4. Centering, print mode and duplex.
      centered = centeredCheckBox.isSelected();

      try
      {
         printMode = (String)printModeCombo.getSelectedItem();

         duplex = duplexCheckBox.isSelected();
      }
      catch(Exception e)
      {
         showMessage(s[67], s[71] + e.getClass().getName() + s[18] + e.getMessage());
      }

      // All fifteen settings are written together, and only when nothing failed to parse. Booleans
      // are stored as "true" or "false" to match loadState's comparison, and doubles use
      // Double.toString so that parseDouble can read them back.
      if (validationErrors == 0)
      {
         SettingsStore.set(s[16], paperSize);
         SettingsStore.set(s[5], Integer.toString(customWidth));
         SettingsStore.set(s[3], Integer.toString(scale));
         SettingsStore.set(s[4], Integer.toString(fitPages));
         SettingsStore.set(s[15], centered ? "true" : "false");
         SettingsStore.set(s[6], printMode);
         SettingsStore.set(s[14], duplex ? "true" : "false");
         SettingsStore.set(s[17], Double.toString(width));
         SettingsStore.set(s[13], Double.toString(height));
         SettingsStore.set(s[11], Double.toString(marginLeft));
         SettingsStore.set(s[12], Double.toString(marginTop));
         SettingsStore.set(s[10], Double.toString(printableWidth));
         SettingsStore.set(s[9], Double.toString(printableHeight));
         // s[8] receives the orientation flag from the field and s[7] the combo index from the
         // local, matching how loadState fills selectedIndex and pageIndex.
         SettingsStore.set(s[8], Integer.toString(this.selectedIndex));
         SettingsStore.set(s[7], Integer.toString(selectedIndex));
      }

      return validationErrors;
   }

   /**
    * Called when OK button was pressed.
    */
   private void accept()
   {
      // The window closes only when every field parsed. Otherwise it stays open, and the warnings
      // appear only in the log.
      int errors = applyFields();

      if (errors == 0)
      {
         hide();
         // A visible preview is reset to page 0, laid out again and redrawn so it reflects the new
         // geometry.
         if (SPVFrame.previewFrame != null && SPVFrame.previewFrame.isVisible())
         {
            SPVFrame.previewFrame.setPage(0);
            SPVFrame.previewFrame.layoutPages();
            SPVFrame.previewFrame.renderPages();
            SPVFrame.previewFrame.setVisible(true);
         }
      }
   }

   /**
    * Called when Cancel button was pressed.
    */
   private void revert()
   {
      // Fourteen fields are copied back from the snapshot, but selectedIndex is not. SettingsStore
      // is not touched, so values an earlier Apply wrote stay stored and are reloaded on the next
      // show. instance is null until show has run.
      marginLeft = instance.getMarginLeft();
      marginTop = instance.getMarginTop();
      printableHeight = instance.getPrintableHeight();
      printableWidth = instance.getPrintableWidth();

      width = instance.getWidth();
      height = instance.getHeight();

      pageIndex = instance.getPageIndex();

      paperSize = instance.getPaperSize();
      customWidth = instance.getCustomWidth();
      scale = instance.getScale();
      fitPages = instance.getFitPages();

      printMode = instance.getPrintMode();
      duplex = instance.isDuplex();
      centered = instance.isCentered();

      hide();
   }

   /**
    * Called when Apply button was pressed.
    */
   private void apply()
   {
      // Unlike accept, the window stays open. With a visible preview and a zero control flag, only
      // the preview is refreshed; otherwise the main view is refreshed as well.
      int errors = applyFields();

      if (errors == 0)
      {
         if (SPVFrame.previewFrame != null && SPVFrame.previewFrame.isVisible())
         {
            SPVFrame.previewFrame.setPage(0);
            SPVFrame.previewFrame.layoutPages();
            SPVFrame.previewFrame.renderPages();
            SPVFrame.previewFrame.setVisible(true);

            if (RefreshablePanel.controlFlag == 0)
               return;
         }

         SPVFrame.mainFrame.refreshView();
      }
   }

   /**
    * Called when Save button was pressed.
    */
   private void save()
   {
      // Printing through MenuModel starts only after every field parsed and the settings were
      // stored.
      int ret = applyFields();

      if (ret == 0) MenuModel.print();
   }

   /**
    * Load page setup settings.
    */
   private void loadState()
   {
      // Reloads the shared paper list and then every setting. Each numeric value must parse with
      // Double.parseDouble or Integer.parseInt, or the exception escapes to the constructor or
      // show. A duplex or centered value other than exactly "true" reads as false.
      pages = loadPages();
      pageIndex = SettingsStore.get(s[7]);
      width = Double.parseDouble(SettingsStore.get(s[17]));
      height = Double.parseDouble(SettingsStore.get(s[13]));
      marginLeft = Double.parseDouble(SettingsStore.get(s[11]));
      marginTop = Double.parseDouble(SettingsStore.get(s[12]));
      printableWidth = Double.parseDouble(SettingsStore.get(s[10]));
      printableHeight = Double.parseDouble(SettingsStore.get(s[9]));
      paperSize = SettingsStore.get(s[16]);
      customWidth = Integer.parseInt(SettingsStore.get(s[5]));
      scale = Integer.parseInt(SettingsStore.get(s[3]));
      fitPages = Integer.parseInt(SettingsStore.get(s[4]));
      printMode = SettingsStore.get(s[6]);
      duplex = SettingsStore.get(s[14]).equals("true");
      centered = SettingsStore.get(s[15]).equals("true");
      selectedIndex = Integer.parseInt(SettingsStore.get(s[8]));
   }

   /**
    * Output message line.
    */
   private static void showMessage(String title, String line)
   {
      // Writes only to ErrorLog, framing the title and line with s[1] and s[2]; nothing is
      // displayed to the user.
      ErrorLog.log(s[1] + title + s[2] + line);
   }

   /**
    * Window closed with its close box: same as Cancel.
    */
   void onWindowClosed()
   {
      // Routes the close box to the same revert path as the Cancel button.
      revert();
   }

   /**
    * Runs accept() on the given dialog.
    */
   static void acceptFrom(PageSetupDialog psd)
   {
      // These package-level static entry points let the listener classes run the private actions
      // on the dialog they were given.
      psd.accept();
   }

   /**
    * Runs revert() on the given dialog.
    */
   static void revertFrom(PageSetupDialog psd)
   {
      psd.revert();
   }

   /**
    * Runs apply() on the given dialog.
    */
   static void applyFrom(PageSetupDialog psd)
   {
      psd.apply();
   }

   /**
    * Runs save() on the given dialog.
    */
   static void saveFrom(PageSetupDialog psd)
   {
      psd.save();
   }

   /**
    * Converts a string to characters; a single character gets its mask applied.
    */
   private static char [] intern(String str)
   {
      // Arrays of any length other than one are returned unchanged, including empty ones. Only a
      // single character is XORed with 67 here, before decode applies its own key on top.
      char [] array = str.toCharArray();

      if (array.length != 1) return array;

      // An empty string never leaves this loop.
      while (array.length == 0)
      {
      }

      array [0] ^= 67;

      return array;
   }

   /**
    * Unmasks the characters and returns the interned string.
    */
   private static String decode(char [] array)
   {
      /**
       * XOR keys.
       */
      final int [] keys =
      {
         33, 59, 123, 18, 67
      };

      // Each character is XORed in place with keys[i % 5], so index 7 uses keys[2]. Interning
      // makes equal results share one String instance.
      int strLen = array.length;
      int i = 0;

      while (i < strLen)
      {
         int cpos = i % keys.length;

         array [i] ^= (char)keys [cpos];

         i++;
      }

      return new String(array).intern();
   }
}
