/*
 * Shows one selected activity from a project data model in a singleton Swing panel. The panel has
 * a details tab with name, date, duration, type and percent labels and up to four relation tables,
 * a notes tab, and an entry tab when the configuration has a description. All state lives in
 * static fields shared by every method. getInstance must run before loadData, which throws
 * otherwise, and buildPanels adds its tab holder to that instance. loadData records the model and
 * selected item, builds the components once, and refreshDetails copies the item's values into
 * labels, tables and notes. The buttons, table clicks and listener callbacks change or clear the
 * selection, publish it through the active filter request, and refresh again.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import com.brabeza.ActivityRelations;
import com.brabeza.ActivityState;
import com.brabeza.Dependency;
import com.brabeza.Entry;
import com.brabeza.Item;

/**
 * Panel for displaying the details of a selected activity.
 */

public class ActivityDetailPanel extends FormPanel 
		implements TableModelListener, ProjectListener, ViewListener, ChangeListener
{
	/**
	 * The singleton, created lazily by getInstance. It is also passed as the owner to every table
	 * model and is the container that receives the tab holder.
	 */
	private static ActivityDetailPanel instance = null;
	/**
	 * The item whose values are shown. loadData, navigation, table clicks and dataModelChanged set
	 * it, and displayEntry clears it to null for a new entry. refreshDetails reads its values with
	 * no null check, so it must be non-null whenever refreshDetails runs.
	 */
	private static Item selectedActivity = null;
	/**
	 * Source of the selection and of next/previous navigation. loadData and dataModelChanged
	 * replace it.
	 */
	private static DataModelListener projectModel = null;
	/**
	 * The entry last passed to displayEntry, so a repeat of the same entry can be told apart from
	 * a new one.
	 */
	private static Entry shownEntry = null;

	// these are the major components of the panel
	private static FormPanel tabHolder = null;
	/**
	 * Created at class load so the constructor can register its change listener before buildPanels
	 * adds any tabs. refreshDetails assumes tab index 1 is the notes tab.
	 */
	private static JTabbedPane tabs = new JTabbedPane();
	/**
	 * Created only while the configuration description is non-empty, so it may stay null.
	 * stateChanged and buildPanels check for that.
	 */
	private static EntryPanel entryPanel = null;
	/**
	 * Picks which pair of tables setViewMode places. Every getInstance call resets it to
	 * RESOURCE_PREDECESSOR.
	 */
	private static ViewMode viewMode = ViewMode.RESOURCE_PREDECESSOR;
	
	// details
	private static JLabel nameField = null;
	/**
	 * Besides navigating, the next button acts as the "components built" marker: dataModelChanged
	 * and displayEntry refresh only when it is non-null.
	 */
	private static JButton nextButton = null;
	private static JButton previousButton = null;
	/**
	 * Value labels filled by refreshDetails and blanked by displayEntry.
	 */
	private static JLabel startDateLabel = null;
	private static JLabel finishDateLabel = null;
	private static JLabel durationLabel = null;
	private static JLabel statusLabel = null;
	private static JLabel percentLabel = null;
	
	// tables
	private static JPanel tablesPanel = null;
	/**
	 * setViewMode adds and removes these scroll panes in tablesPanel, not the tables themselves.
	 */
	private static JScrollPane resourcesScrollPane = null;
	private static JTable resourceTable = null;
	private static JScrollPane predecessorsScrollPane = null;
	private static JTable predecessorTable = null;
	private static JScrollPane criticalPredecessorsScrollPane = null;
	private static JTable criticalPredecessorTable = null;
	private static JScrollPane successorsScrollPane = null;
	private static JTable successorTable = null;
	/**
	 * One centering renderer shared by the centered columns of all four tables, created lazily by
	 * getCellRenderer.
	 */
	private static DefaultTableCellRenderer cellRenderer = null;
	
	// note panel
	private static JTextArea notesArea = null;
	
	/**
	 * A bold variant of the application's current font at the same size. It is fixed at class
	 * initialisation, so later font changes do not reach these labels.
	 */
	private static final Font labelFont = new Font(AppSupport.getCurrentFont().getName(), Font.BOLD,
		AppSupport.getCurrentFont().getSize());

	/**
	 * Tab titles are resolved once, at class load. The notes tab switches between the normal title
	 * and the no-notes title depending on whether there is text.
	 */
	private static final String detailsTabTitle = Messages.getMessage("activitydetailpanel.details");
	private static final String notesTabTitle = Messages.getMessage("activitydetailpanel.notes");
	private static final String emptyNotesTabTitle = Messages.getMessage("activitydetailpanel.nonotes");
	private static final String entryTabTitle = Messages.getMessage("activitydetailpanel.entry");
	 
	/**
	 * Constructs a new ActivityDetailPanel
	 */
	private ActivityDetailPanel() {
		// Preferred size is 800 scaled by the scale factor. The height is 250, scaled as well
		// unless the look-and-feel status is 0. With a factor of 1.5 this gives 1200 by 375, or
		// 1200 by 250 when the status is 0.
		super(new Dimension((int)(800 * AppSupport.getScaleFactor()),
			(AppSupport.getLookAndFeelStatus() == 0 ? 250 : 
					(int)(250 * AppSupport.getScaleFactor()))), BoxLayout.Y_AXIS);
		// Lets stateChanged show the entry panel only while its tab is selected.
		tabs.addChangeListener(this);
	}
	
	/**
	 * Gets the only instance of this class according to the singleton pattern.
	 *
	 * @return the only instance of this class
	 */
	public static ActivityDetailPanel getInstance() {
		// The panel is built lazily on first request and reused afterwards.
		if (null == instance) {
			instance = new ActivityDetailPanel();
		}
		// Reset on every call, so the next loadData shows resources and predecessors even if
		// another mode was set earlier.
		viewMode = ViewMode.RESOURCE_PREDECESSOR;
		return instance;
	}
	
	/**
	 * Loads the data into the components of the panel.
	 * @throws Exception if the instance has not been created yet
	 */
	public static void loadData(TypedCount t) throws Exception {
		// loadData needs the singleton, because buildPanels adds its components to it.
		if (null == instance) {
			throw new Exception(encodedStrings[18]);
		}
		
		// t.item is the data model and t.count the row. The row must be selected before
		// getSelectedItem so the shown activity matches that row.
		projectModel = t.item;
		projectModel.setSelectedRow(t.count);
		selectedActivity = projectModel.getSelectedItem();
		// buildPanels leaves tablesPanel empty; setViewMode then fills it with the scroll panes
		// for the current mode.
		buildPanels();
		setViewMode(viewMode);
	}
	
	/**
	 * Changes the view mode for the tables at the bottom of the panel.
	 * @param v one of the enums of the ViewMode class
	 */
	public static void setViewMode(ViewMode v) {
		// Records the mode even before the panel is built, so loadData can apply it later. With
		// skipFlag false, each case adds exactly two scroll panes, each preceded by a 30-pixel
		// spacer.
		boolean flag = skipFlag;
		
		viewMode = v;
		// Nothing to lay out until buildPanels has created the tables panel.
		if (null == tablesPanel) { return; }
		Dimension filler = new Dimension(30, 0);
		
		// Clears the previous pair first. Otherwise panes from the old mode would stay beside the
		// new ones, and a pane shared by two modes would simply be moved within the same panel.
		tablesPanel.removeAll();
		switch(viewMode) {
			case RESOURCE_PREDECESSOR:
				tablesPanel.add(Box.createRigidArea(filler));
				tablesPanel.add(resourcesScrollPane);
				tablesPanel.add(Box.createRigidArea(filler));
				tablesPanel.add(predecessorsScrollPane);
				if (!flag) { break; }

			case RESOURCE_CRITICAL_PREDECESSOR:
				tablesPanel.add(Box.createRigidArea(filler));
				tablesPanel.add(resourcesScrollPane);
				tablesPanel.add(Box.createRigidArea(filler));
				tablesPanel.add(criticalPredecessorsScrollPane);
				if (!flag) { break; }
			case PREDECESSOR_SUCCESSOR:
				tablesPanel.add(Box.createRigidArea(filler));
				tablesPanel.add(predecessorsScrollPane);
				tablesPanel.add(Box.createRigidArea(filler));
				tablesPanel.add(successorsScrollPane);
				break;

			default:
				break;
		}
		// BoxLayout must recompute after the children change, and the old layout has to be
		// repainted away.
		tablesPanel.revalidate();
		tablesPanel.repaint();
	}
	
	/**
	 * Does nothing. buildPanels calls it once after assembling the components.
	 */
	private static void placeholder() {
		// empty method
	}
	
	/**
	 * Carries out the work of building the components of the panel
	 */
	public static void buildPanels() {
		// The first call, while tabHolder is null, creates every component. Later calls only
		// reconcile the entry tab with the configuration and then refresh. At scale 1.0 the panel
		// is 675 by 220, and rows are (int)(675 × 0.966) = 652 wide.
		boolean flag = skipFlag;
		
		int w = (int)(675 * AppSupport.getScaleFactor());
		int h = (int)(220 * AppSupport.getScaleFactor());
		Dimension panelD = new Dimension(w, h);

		// Building the tables calls the refresh methods, which read selectedActivity, so loadData
		// must set it before this runs.
		if (null == tabHolder) {	
			int w2 = (int)(w * .966);
			Dimension smallFiller = new Dimension(2, 0);
			Dimension mediumFiller = new Dimension(5, 0);
			Dimension largeFiller = new Dimension(10, 0);
			
			tabHolder = new FormPanel(panelD, BoxLayout.Y_AXIS);
			
			FormPanel detailsPanel = new FormPanel(panelD, BoxLayout.Y_AXIS, 5);
			FormPanel notesPanel = new FormPanel(panelD, BoxLayout.Y_AXIS, 5);
			// The entry panel exists only when the configuration has a description.
			if (hasDescription()) {
				entryPanel = new EntryPanel(panelD, BoxLayout.Y_AXIS,
						5);
			}
			
			// row 1
			FormPanel row1Panel = new FormPanel(new Dimension(w2, 28),
					BoxLayout.X_AXIS, 5);
			// Installs an X-axis BoxLayout bound to the row panel itself, so the children sit left
			// to right at their rigid sizes.
			row1Panel.setLayout(new BoxLayout(row1Panel, BoxLayout.X_AXIS));
			// Row one: a 45-pixel caption, a 400-pixel name value, a 47-pixel gap, then the
			// previous and next buttons.
			JLabel nameLabelLabel = createLabel(45, 18,
					Messages.getMessage(encodedStrings[8]));
			nameField = createValueLabel(400, 18);
			// Ties the caption to its value label for accessibility. The same pattern repeats for
			// every pair below.
			nameLabelLabel.setLabelFor(nameField);
			row1Panel.add(nameLabelLabel);
			row1Panel.add(Box.createRigidArea(smallFiller));
			row1Panel.add(nameField);
			row1Panel.add(Box.createRigidArea(new Dimension(47, 0)));
			NextAction nextAction = new NextAction(Messages
					.getMessage(encodedStrings[6]));
			PreviousAction previousAction = new PreviousAction(Messages
					.getMessage(encodedStrings[2]));
			previousButton = new JButton(previousAction);
			nextButton = new JButton(nextAction);
			row1Panel.add(previousButton);
			row1Panel.add(Box.createRigidArea(mediumFiller));
			row1Panel.add(nextButton);

			// row 2
			FormPanel row2Panel = new FormPanel(new Dimension(w2, 28),
					BoxLayout.X_AXIS, 5);
			row2Panel.setLayout(new BoxLayout(row2Panel, BoxLayout.X_AXIS));
			// Row two holds five caption/value pairs: start, finish, duration, type and percent.
			// Numeric and date values are right-aligned.
			JLabel startLabel = createLabel(40, 18, Messages.getMessage(encodedStrings[1]));
			startDateLabel = createValueLabel(85, 18);
			startDateLabel.setHorizontalAlignment(StyledLabel.RIGHT);
			startLabel.setLabelFor(startDateLabel);
			row2Panel.add(startLabel);
			row2Panel.add(Box.createRigidArea(smallFiller));
			row2Panel.add(startDateLabel);
			row2Panel.add(Box.createRigidArea(mediumFiller));
			JLabel finishLabel = createLabel(45, 18, Messages.getMessage(encodedStrings[5]));
			finishDateLabel = createValueLabel(85, 18);
			finishDateLabel.setHorizontalAlignment(StyledLabel.RIGHT);
			finishLabel.setLabelFor(finishDateLabel);
			row2Panel.add(finishLabel);
			row2Panel.add(Box.createRigidArea(smallFiller));
			row2Panel.add(finishDateLabel);
			row2Panel.add(Box.createRigidArea(largeFiller));
			JLabel durationLabelLabel = createLabel(40, 18, Messages
					.getMessage(encodedStrings[4]));
			durationLabel = createValueLabel(45, 18);
			durationLabel.setHorizontalAlignment(StyledLabel.RIGHT);
			durationLabelLabel.setLabelFor(durationLabel);
			row2Panel.add(durationLabelLabel);
			row2Panel.add(Box.createRigidArea(smallFiller));
			row2Panel.add(durationLabel);
			row2Panel.add(Box.createRigidArea(largeFiller));
			JLabel statusLabelLabel = createLabel(40, 18, Messages
					.getMessage(encodedStrings[3]));
			statusLabel = createValueLabel(90, 18);
			statusLabelLabel.setLabelFor(statusLabel);
			row2Panel.add(statusLabelLabel);
			row2Panel.add(Box.createRigidArea(smallFiller));
			row2Panel.add(statusLabel);
			row2Panel.add(Box.createRigidArea(largeFiller));
			JLabel percentLabelLabel = createLabel(55, 18, Messages
					.getMessage(encodedStrings[7]));
			percentLabel = createValueLabel(38, 18);
			percentLabel.setHorizontalAlignment(StyledLabel.RIGHT);
			percentLabelLabel.setLabelFor(percentLabel);
			row2Panel.add(percentLabelLabel);
			row2Panel.add(Box.createRigidArea(smallFiller));
			row2Panel.add(percentLabel);

			// Height is 125 scaled. The panel stays empty until setViewMode adds scroll panes.
			int h3 = (int)(125 * AppSupport.getScaleFactor());
			tablesPanel = new FormPanel(new Dimension(w2, h3), BoxLayout.X_AXIS, 5);
			tablesPanel.setLayout(new BoxLayout(tablesPanel, BoxLayout.X_AXIS));

			// resources
			buildResourceTable();
			
			// predecessors
			buildPredecessorTable();

			// critical predecessors
			buildCriticalPredecessorTable();
			
			// successors
			buildSuccessorTable();
			
			//notes
			notesArea = new JTextArea(5, 100);
			// The notes are read-only and wrap long lines. The mouse listener handles the
			// right-click menu of link actions.
			notesArea.setEditable(false);
			notesArea.setLineWrap(true);
			notesArea.addMouseListener(new PopupTriggerListener());
			JScrollPane descrPanel = new JScrollPane(notesArea);
			notesPanel.addComponent(descrPanel);
					
			// assemble
			detailsPanel.add(row1Panel);
			// Tab order is details (0), notes (1), then entry (2) when present. refreshDetails
			// addresses the notes tab by index 1.
			detailsPanel.add(row2Panel);
			detailsPanel.add(tablesPanel);
			tabs.addTab(detailsTabTitle, detailsPanel);
			tabs.addTab(notesTabTitle, notesPanel);
			if (hasDescription()) {
				tabs.addTab(entryTabTitle, entryPanel);
			}
			
			// The tab holder goes into the singleton, so the instance must already exist.
			tabHolder.addComponent(tabs);
			instance.addComponent(tabHolder);
			instance.revalidate();
			
			placeholder();
			// With skipFlag false, the first build refreshes and returns here. The entry tab was
			// just added to match the configuration, so no reconciliation is needed.
			if (!flag) {
				refreshDetails();
				return;
			}
		}

		// we need to verify that the entry tab status hasn't changed			
		if (!hasDescription()) {
			// No entry panel was ever created, so there is no tab to remove.
			if (null == tabs || null == entryPanel) {
				refreshDetails();
				return;
			}
			// Removes the tab that holds this component.
			tabs.remove(entryPanel);
			if (!flag) {
				refreshDetails();
				return;
			}
		}

		// make sure the panel is in tabs
		if (null == entryPanel) {
			entryPanel = new EntryPanel(panelD,
					BoxLayout.Y_AXIS, 5);
		}
		tabs.addTab(entryTabTitle, entryPanel);
		// The panel starts in mode 0 and hidden. stateChanged makes it visible only when its tab
		// is selected.
		EntryPanel.showMode(0);
		entryPanel.setVisible(false);
		
		refreshDetails();
	}
	/**
	 * Read from the configuration on every call, so a changed description shows up at the next
	 * buildPanels.
	 */
	private static boolean hasDescription() {
		return (SPVFrame.getConfiguration().getDescription().length() != 0);
	}
	
	/**
	 * Builds a menu with a caption item and a separator, then one item for each dependency whose
	 * link is non-empty and yields a file name. noLinks holds the count before any links are added
	 * (2). The menu is shown only if links raised the component count. With three dependencies,
	 * two of them linked, the count is 4 > 2 and the menu opens. With no relations, nothing is
	 * shown.
	 */
	private static void showPopupMenu(MouseEvent me) {
		boolean flag = skipFlag;
		
		JPopupMenu pop = new JPopupMenu();
		pop.add(Messages.getMessage(encodedStrings[17]));
		pop.addSeparator();

		int noLinks = pop.getComponentCount();
		ActivityRelations relations = selectedActivity.getRelations();
		int count;
		countLinks: {
			if (null != relations) {
				Iterator<Dependency> it = (relations.getDependencies().iterator());
				do {
					if (!it.hasNext()) {
						break;
					}
					Dependency d = it.next();
					count = d.hasLink() ? 1 : 0;
					if (flag) {
						break countLinks;
					}
					if (count != 0) {
						String link = d.getLink();
					
						if (null != link && link.length() > 0) {
							AbstractAction linkAction = createLinkAction(link);
							if (null != linkAction) {
								pop.add(linkAction);
								pop.setToolTipText(Messages.getMessage(encodedStrings[16]));
							}
						}
					}
				} while (!flag);
			}
			// count is reset to the baseline so the check below compares against the menu size
			// before any links were added.
			count = noLinks;
		}
			
		if (count < pop.getComponentCount()) {
			pop.show(me.getComponent(), me.getX(), me.getY());
		}
	}
	/**
	 * The action is labelled with the file name that AppSupport derives from the link, and its
	 * tooltip is the full link. An empty file name returns null, and the caller then skips that
	 * link.
	 */
	private static AbstractAction createLinkAction(String link) {
		String fileName = AppSupport.getFileName(link);
		if (fileName.length() > 0) {
			OpenFileAction action = new OpenFileAction(fileName, link,
					fileName);
			
			action.putValue(Action.SHORT_DESCRIPTION, link);
		
			return action;
		}
		return null;
	}

	
	/**
	 * With skipFlag false, the buttons are enabled only when the model allows selection and the
	 * selected view's id is not 10, the id selectActivity treats as a ProjectView. The label
	 * values then come from the item's value slots 1–5 and 180.
	 */
	private static void refreshDetails() {
		boolean flag = skipFlag;
		
		if (projectModel.canSelect()) {
			
			if (SPVFrame.views.getSelected().getViewId() == 10) {
				nextButton.setEnabled(false);
				previousButton.setEnabled(false);
				
				if (flag) {
					nextButton.setEnabled(true);
					previousButton.setEnabled(true);				
				}
				if (flag) {
					nextButton.setEnabled(false);
					previousButton.setEnabled(false);				
				}				
			} else {
				nextButton.setEnabled(true);
				previousButton.setEnabled(true);
				if (flag) {
					nextButton.setEnabled(false);
					previousButton.setEnabled(false);				
				}
			}
		} else {
			nextButton.setEnabled(false);
			previousButton.setEnabled(false);
		}
		// The name must be a String and the dates must be Dates. Duration and percent are shown
		// through toString, so they must be non-null.
		setLabelText(nameField, (String) selectedActivity
				.getValue(1));
		setLabelText(startDateLabel, DateFormatter
				.formatTime((Date) selectedActivity.getValue(2)));
		setLabelText(finishDateLabel, DateFormatter
				.formatTime((Date) selectedActivity.getValue(3)));
		setLabelText(durationLabel, selectedActivity.getValue(4)
				.toString());			
		ActivityState state = (ActivityState) selectedActivity
				.getValue(180);
		String stateString;
		// Type mapping: FIXED_UNITS and FIXED_WORK each get their own message, and every other
		// state gets the fixed-duration message. The state must be non-null for the switch.
		switch (state) {
			case FIXED_UNITS:
				stateString = Messages.getMessage(encodedStrings[11]);
				if (!flag) { break; }
			case FIXED_WORK:
				stateString = Messages.getMessage(encodedStrings[14]);
				if (!flag) { break; }
			default:
				stateString = Messages.getMessage(encodedStrings[10]);
		}
		setLabelText(statusLabel, stateString);
		setLabelText(percentLabel, selectedActivity.getValue(
				5).toString());
			
		refreshResourceTable();
		refreshPredecessorTable();
		refreshCriticalPredecessorTable();
		refreshSuccessorTable();
		
		// When the activity has relations, the notes start with a count line and a blank line. A
		// count of 1 uses the singular key. For example, 2 relations give "2 <links> <link hint>"
		// followed by two newlines and then the notes. Here r must be non-null.
		ActivityRelations r = selectedActivity.getRelations();
		int len = r.getRelationCount();
		String notesText = "";
		if (len > 0) {
			notesText = notesText + len + " " + ((len == 1) ? 
					Messages.getMessage(encodedStrings[9]) : Messages.getMessage(encodedStrings[13]))
				+ " " + Messages.getMessage(encodedStrings[12])
				+ "\n" + "\n";
		}
		
		String notes = r.getNotes();
		notesText = notesText + notes;

		// Non-empty text enables the notes tab under its normal title. Otherwise the tab is
		// cleared, retitled and disabled.
		if (notesText.length() > 0) {
			notesArea.setText(notesText);
			
			tabs.setTitleAt(1, notesTabTitle);
			Component c = tabs.getComponentAt(1);
			c.setEnabled(true);
			if (flag) {
				notesArea.setText("");
				tabs.setTitleAt(1, emptyNotesTabTitle);
				c.setEnabled(false);
			}

		} else {
			notesArea.setText("");
			tabs.setTitleAt(1, emptyNotesTabTitle);
			Component c = tabs.getComponentAt(1);
			c.setEnabled(false);
		}
		
		// Keeps the entry panel pointed at the same activity the details show.
		EntryPanel.setTarget(selectedActivity);
	}
	
	/**
	 * Value labels are opaque white with a black line border and the bold label font.
	 */
	private static StyledLabel createValueLabel(int width, int height) {
		StyledLabel returnValue = new StyledLabel(width, height);
		returnValue.setBorder(LineBorder.createBlackLineBorder());
		returnValue.setOpaque(true);
		returnValue.setBackground(Color.WHITE);
		returnValue.setFont(labelFont);
		
		return returnValue;
	}
	
	/**
	 * Captions are right-aligned so they sit against their value labels.
	 */
	private static StyledLabel createLabel(int width, int height, String text) {
		StyledLabel returnValue = new StyledLabel(width, height);
		setLabelText(returnValue, text);
		returnValue.setFont(labelFont);
		returnValue.setHorizontalAlignment(StyledLabel.RIGHT);
		
		return returnValue;
	}
	
	/**
	 * The tooltip repeats the text, so values cut off by the fixed label widths can still be read
	 * on hover.
	 */
	private static void setLabelText(JLabel label, String text) {
		label.setText(text);
		label.setToolTipText(text);
	}
	
	/**
	 * The model moves its own selection. It is published before the refresh so other views follow
	 * the same item.
	 */
	private static void moveToPrevious() {
		selectedActivity = projectModel.selectPrevious();

		publishSelection();
		refreshDetails();
	}

	private static void moveToNext() {
		selectedActivity = projectModel.selectNext();

		publishSelection();
		refreshDetails();
	}
	
	/**
	 * Only publishes while a filter request is active. It re-issues that request with the same
	 * source, type and criteria plus a TypedCount of the model and its selected index. With no
	 * active filter, nothing is sent.
	 */
	private static void publishSelection() {
		// publish the change
		TypedCount t = new TypedCount(projectModel, projectModel.getSelectedIndex());
		FilterRequest filterRequest = ConfigContext.getFilterRequest();
		if (null != filterRequest) {
			SPVFrame.applyFilter(new FilterRequest(filterRequest.getSource(), 
					filterRequest.getType(), filterRequest.getCriteria(), t));
		}
		
	}
	
	/**
	 * With skipFlag false, predecessor model events revalidate only the predecessor table, and
	 * every other event revalidates the resource table.
	 */
	public void tableChanged(TableModelEvent e) {
		if (e.getSource() instanceof PredecessorTableModel) {
			predecessorTable.validate();
			if (!skipFlag) {
				return;
			}
		}
		resourceTable.validate();
	}

	/**
	 * Column widths are 30, 152 and 45, scaled, with columns 0 and 2 centered. At scale 1.0 they
	 * add up to 227, matching the unscaled pane width. Any further column keeps its default width.
	 */
	private static void buildResourceTable() {
		boolean flag = skipFlag;
		
		resourceTable = new JTable();
		configureTable(resourceTable);
		
		Dimension tableD = new Dimension(227, (int)(100 * AppSupport.getScaleFactor()));
		resourceTable.setModel(new ResourceTableModel(instance));	
		resourcesScrollPane = new JScrollPane(resourceTable);
		resourcesScrollPane.setPreferredSize(tableD);
		resourcesScrollPane.setVerticalScrollBarPolicy(JScrollPane
				.VERTICAL_SCROLLBAR_ALWAYS);
		resourceTable.setPreferredScrollableViewportSize(tableD);
		addTableListener(TableType.TABLE_RESOURCES);
		
		for (int i = 0; i < resourceTable.getColumnModel().getColumnCount(); i++) {
			TableColumn column = resourceTable.getColumnModel().getColumn(i);
			if (flag) { return; }
					
			switch (i) {
				case 0 :
					column.setPreferredWidth((int)(30 * AppSupport.getScaleFactor()));
					column.setCellRenderer(getCellRenderer());
					if (!flag) { break; }
				case 1 :
					column.setPreferredWidth((int)(152 * AppSupport.getScaleFactor()));
					if (!flag) { break; }
				case 2 :
					column.setPreferredWidth((int)(45 * AppSupport.getScaleFactor()));
					column.setCellRenderer(getCellRenderer());
					break;
				default :
					break;
			}
			if (flag) { break; }
		}
		refreshResourceTable();
	}
	
	/**
	 * Unlike the other refresh methods, this one clears the rows before loading. Before the table
	 * is built, it does nothing.
	 */
	private static void refreshResourceTable() {		
		if (null != resourceTable) {
			ResourceTableModel model = (ResourceTableModel) resourceTable.getModel();
			model.clearRows();
			model.loadRows(selectedActivity);
		}
	}

	/**
	 * Widths 30 + 170 + 43 = 243 match the pane width of 243 at the same scale.
	 */
	private static void buildCriticalPredecessorTable() {
		boolean flag = skipFlag;
		
		criticalPredecessorTable = new JTable();
		configureTable(criticalPredecessorTable);
		Dimension tableD = new Dimension((int)(243 * AppSupport.getScaleFactor()), (int)(120 * AppSupport.getScaleFactor()));
		criticalPredecessorTable.setModel(new CriticalPredecessorTableModel(instance));
		criticalPredecessorsScrollPane = new JScrollPane(criticalPredecessorTable);
		criticalPredecessorsScrollPane.setPreferredSize(tableD);
		criticalPredecessorsScrollPane.setVerticalScrollBarPolicy(JScrollPane
				.VERTICAL_SCROLLBAR_ALWAYS);
		criticalPredecessorTable.setPreferredScrollableViewportSize(tableD);
		addTableListener(TableType.TABLE_CRITICAL_PREDECESSORS);
		
		for (int i = 0; i < criticalPredecessorTable.getColumnModel().getColumnCount(); i++) {
			TableColumn column = criticalPredecessorTable.getColumnModel().getColumn(i);
			if (flag) { return; }
					
			switch (i) {
				case 0 :
					column.setPreferredWidth((int)(30 * AppSupport.getScaleFactor()));
					column.setCellRenderer(getCellRenderer());
					if (!flag) { break; }
				case 1 :
					column.setPreferredWidth((int)(170 * AppSupport.getScaleFactor()));
					if (!flag) { break; }
				case 2 :
					column.setPreferredWidth((int)(43 * AppSupport.getScaleFactor()));
					column.setCellRenderer(getCellRenderer());
					break;
				default :
					break;
			}
			if (flag) { break; }
		}
		refreshCriticalPredecessorTable();
	}
	
	/**
	 * Same sizes as the critical table. Mouse clicks are routed through a TABLE_PREDECESSORS
	 * listener.
	 */
	private static void buildPredecessorTable() {
		boolean flag = skipFlag;
		
		predecessorTable = new JTable();
		configureTable(predecessorTable);
		
		Dimension tableD = new Dimension((int)(243 * AppSupport.getScaleFactor()), (int)(120 * AppSupport.getScaleFactor()));
		predecessorTable.setModel(new PredecessorTableModel(instance));
		predecessorsScrollPane = new JScrollPane(predecessorTable);
		predecessorsScrollPane.setPreferredSize(tableD);
		predecessorsScrollPane.setVerticalScrollBarPolicy(JScrollPane
				.VERTICAL_SCROLLBAR_ALWAYS);

		predecessorTable.setPreferredScrollableViewportSize(tableD);
		addTableListener(TableType.TABLE_PREDECESSORS);
		
		for (int i = 0; i < predecessorTable.getColumnModel().getColumnCount(); i++) {
			TableColumn column = predecessorTable.getColumnModel().getColumn(i);
			if (flag) { return; }
					
			switch (i) {
				case 0 :
					column.setPreferredWidth((int)(30 * AppSupport.getScaleFactor()));
					column.setCellRenderer(getCellRenderer());
					if (!flag) { break; }
				case 1 :
					column.setPreferredWidth((int)(170 * AppSupport.getScaleFactor()));
					if (!flag) { break; }
				case 2 :
					column.setPreferredWidth((int)(43 * AppSupport.getScaleFactor()));
					column.setCellRenderer(getCellRenderer());
					break;
				default :
					break;
			}
			if (flag) { break; }
		}
	
		refreshPredecessorTable();
	}
	
	/**
	 * Uses RowTableModel. onSuccessorClick reads the item id from column 2, not 3.
	 */
	private static void buildSuccessorTable() {
		boolean flag = skipFlag;
		
		successorTable = new JTable();
		configureTable(successorTable);
		
		Dimension tableD = new Dimension((int)(243 * AppSupport.getScaleFactor()), (int)(120 * AppSupport.getScaleFactor()));
		successorTable.setModel(new RowTableModel(instance));
		successorsScrollPane = new JScrollPane(successorTable);
		successorsScrollPane.setPreferredSize(tableD);
		successorsScrollPane.setVerticalScrollBarPolicy(JScrollPane
				.VERTICAL_SCROLLBAR_ALWAYS);
		successorTable.setPreferredScrollableViewportSize(tableD);
		addTableListener(TableType.TABLE_SUCCESSORS);
		
		for (int i = 0; i < successorTable.getColumnModel().getColumnCount(); i++) {
			TableColumn column = successorTable.getColumnModel().getColumn(i);
			if (flag) { return; }
					
			switch (i) {
				case 0 :
					column.setPreferredWidth((int)(30 * AppSupport.getScaleFactor()));
					column.setCellRenderer(getCellRenderer());
					if (!flag) { break; }
				case 1 :
					column.setPreferredWidth((int)(170 * AppSupport.getScaleFactor()));
					if (!flag) { break; }
				case 2 :
					column.setPreferredWidth((int)(43 * AppSupport.getScaleFactor()));
					column.setCellRenderer(getCellRenderer());
					break;
				default :
					break;
			}
			if (flag) { break; }
		}

		refreshSuccessorTable();
	}
	
	/**
	 * A no-op until buildPredecessorTable has created the table. The same holds for the two
	 * methods below.
	 */
	private static void refreshPredecessorTable() {		
		if (null != predecessorTable) {
			PredecessorTableModel model = (PredecessorTableModel) predecessorTable.getModel();			
			model.loadRows(selectedActivity);
		}
	}

	private static void refreshCriticalPredecessorTable() {		
		if (null != criticalPredecessorTable) {
			CriticalPredecessorTableModel model = (CriticalPredecessorTableModel) 
				criticalPredecessorTable.getModel();			
			model.loadRows(selectedActivity);
		}
	}

	private static void refreshSuccessorTable() {		
		if (null != successorTable) {
			RowTableModel model = (RowTableModel) successorTable.getModel();			
			model.loadRows(selectedActivity);
		}
	}
	
	/**
	 * Lazily creates the single renderer used by all tables.
	 */
	private static DefaultTableCellRenderer getCellRenderer() {
		if (cellRenderer == null) {
			cellRenderer = new CenteredCellRenderer();
		}
		return cellRenderer;
	}
	
	/**
	 * A fixed layout: columns keep their set widths, cannot be resized or reordered, rows are 19
	 * pixels high, and cell selection is off.
	 */
	private static void configureTable(JTable table) {
		table.setAutoCreateColumnsFromModel(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setCellSelectionEnabled(false);
		table.getTableHeader().setResizingAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(19);
		table.setGridColor(AppSupport.backgroundColor);
	}
	
	/**
	 * Column 3 of the resource model holds the resource id. It is sent as a one-element vector
	 * with event code 2.
	 */
	private static void onResourceClick(MouseEvent me) {
		// user clicked on the resourceTable
		ResourceTableModel model = (ResourceTableModel) resourceTable.getModel();
		
		int row = resourceTable.rowAtPoint(me.getPoint());
		Integer resourceId = (Integer) model.getValueAt(row, 3);
		
		Vector<Integer> v = new Vector<Integer>();
		v.add(resourceId);
		SPVFrame.postEvent(2, v);
	}

	/**
	 * Writes the clicked row to standard output with a prefix, then selects the activity whose id
	 * is in column 3.
	 */
	private static void onPredecessorClick(MouseEvent me) {
		// user clicked on the predecessorTable
		PredecessorTableModel model = (PredecessorTableModel) predecessorTable.getModel();
		
		int row = predecessorTable.rowAtPoint(me.getPoint());
		System.out.println((encodedStrings[15]) + row);
		Integer itemId = (Integer) model.getValueAt(row, 3);
		
		selectActivity(itemId);
	}

	private static void onCriticalClick(MouseEvent me) {
		// user clicked on the criticalPredecessorTable
		CriticalPredecessorTableModel model = (CriticalPredecessorTableModel) 
			criticalPredecessorTable.getModel();
		
		int row = criticalPredecessorTable.rowAtPoint(me.getPoint());
		Integer itemId = (Integer) model.getValueAt(row, 3);
		
		selectActivity(itemId);
	}
	
	private static void onSuccessorClick(MouseEvent me) {
		// user clicked on the successorTable
		RowTableModel model = (RowTableModel) successorTable.getModel();
		
		int row = successorTable.rowAtPoint(me.getPoint());
		// The successor model keeps the item id in column 2.
		Integer itemId = (Integer) model.getValueAt(row, 2);
		
		selectActivity(itemId);
	}

	/**
	 * Maps the id to an index in the record model; an unknown id (-1) does nothing. If the
	 * selected view has id 10, its calendar scrolls so the component sits near the centre. With a
	 * visible area of 800 by 400 and the component at (1000, 600), x = 1000 − 400 + scale(175) and
	 * y = 600 − 200 + scale(62).
	 */
	private static void selectActivity(Integer itemId) {
		RecordModel recordModel = SPVFrame.getRecordModel();
		
		// from the id, get the index within recordModel
		int modelIndex = recordModel.indexOfId(itemId);
		
		if (modelIndex > -1) {
			// now we have the Item because we have the item's index
			Item item = recordModel.getItem(modelIndex);		
			
			// show that the activity is highlighted in the calendar
			if (SPVFrame.views.getSelected().getViewId() == 10) {
				ProjectView view = (ProjectView) SPVFrame.views.getSelected();
	
				// we also have to scroll so the activity is visible
			    if (view.getCalendar().componentMap.containsKey(item)) {
					SelectableComponent sc = view.getCalendar().componentMap.get(item);
					
					// position the activity in the center of the calendar
					Rectangle d = view.getCalendar().getVisibleRect();
					int dx = (int)d.getWidth();
					int dy = (int)d.getHeight();
			
					int x = sc.getX() - (dx / 2);
					int y = sc.getY() - (dy / 2);
					
					x = x + view.getCalendar().scale(175);
					y = y + view.getCalendar().scale(62);

					// reposition
					view.getScrollPane().getHorizontalScrollBar().setValue(x);
					view.getScrollPane().getVerticalScrollBar().setValue(y);
					
					// Marks the component as the active, redrawn selection in the calendar.
					sc.dirty = true;
					SelectableComponent.activeComponent = sc;
					sc.repaint();
			    }
			}			
			
			if (null != item) {
				// make it the current item of the model if it is included
				if (recordModel.isIncluded(
						(Integer) item.getValue(181))) {
					projectModel.selectItem(item);
				}
				
				selectedActivity = item;		
				publishSelection();
				refreshDetails();
			}
		}
	}
	
	/**
	 * Each table gets its own listener tagged with its type. With skipFlag false, each case
	 * attaches to one table, and TABLE_PREDECESSORS reaches the predecessor table through default.
	 */
	private static void addTableListener(TableType type) {
		boolean flag = skipFlag;
		
		TableClickListener tcl = new TableClickListener(type);
			
		switch (type) {
			case TABLE_RESOURCES:
				resourceTable.addMouseListener(tcl);
				if (!flag) { break; }
			case TABLE_CRITICAL_PREDECESSORS:
				criticalPredecessorTable.addMouseListener(tcl);
				if (!flag) { break; }
			case TABLE_SUCCESSORS:
				successorTable.addMouseListener(tcl);
				if (!flag) { break; }
			default :
				predecessorTable.addMouseListener(tcl);		
		}
		
	}

	/**
	 * Adopts the new model and its selection, refreshing only once the components are built.
	 */
	public void dataModelChanged(DataModelListener dataModel) {
		projectModel = dataModel;
		selectedActivity = projectModel.getSelectedItem();
		if (null != nextButton) { refreshDetails(); }
	}

	/**
	 * The id 5 identifies this view to callers.
	 */
	public int getViewId() {
		return 5;
	}
	
	public JComponent getViewComponent() {
		return instance;
	}
	
	public void itemSelected(Item item) {
		// the shown task follows the data model (dataModelChanged), not this call
	}

	public void displayEntry(Entry entry) {
		// a new project: the task shown belongs to the old one
		if (null != entry && entry == shownEntry) {
			// the same project shown again (Options OK): the task's dates in the current format
			if (null != nextButton && null != selectedActivity) { refreshDetails(); }
			return;
		}
		// A different entry: the panel is blanked and its buttons disabled until a new selection
		// arrives.
		shownEntry = entry;
		selectedActivity = null;
		if (null == tablesPanel) { return; }
		for (JLabel label : new JLabel[] {nameField, startDateLabel, finishDateLabel, durationLabel, statusLabel, percentLabel}) {
			setLabelText(label, "");
		}
		nextButton.setEnabled(false);
		previousButton.setEnabled(false);
		// The tables are reloaded with the now cleared selection.
		refreshResourceTable();
		refreshPredecessorTable();
		refreshCriticalPredecessorTable();
		refreshSuccessorTable();
		notesArea.setText("");
		EntryPanel.setTarget(null);
	}

	/**
	 * The entry panel is visible only while its tab is selected. Selecting it runs verifyEntry and
	 * then reset, in that order.
	 */
	public void stateChanged(ChangeEvent e) {
		Object selected = tabs.getSelectedComponent();
		
		if (null != entryPanel) {
			entryPanel.setVisible(selected.equals(entryPanel));
			
			if (selected.equals(entryPanel)) { 
				EntryPanel.verifyEntry();
				EntryPanel.reset();			
			}
		}
	}

	/**
	 * Package-level entry points that let other classes in this package reach the private static
	 * navigation, popup and click handlers.
	 */
	static void goToPrevious() {moveToPrevious();}

	static void goToNext() {moveToNext();}

	static void showPopup(MouseEvent me) {showPopupMenu(me);}

	static void forwardResourceClick(MouseEvent me) {onResourceClick(me);}

	static void forwardCriticalClick(MouseEvent me) {onCriticalClick(me);}

	static void forwardSuccessorClick(MouseEvent me) {onSuccessorClick(me);}

	static void forwardPredecessorClick(MouseEvent me) {onPredecessorClick(me);}
	
	/**
	 * Indexed by position. Entries 1–14 and 17 are message keys. Entry 15 prefixes the printed
	 * row, 16 is the popup tooltip key, and 18 is loadData's exception message. The computed
	 * entries are evaluated at class initialisation.
	 */
	private static final String[] encodedStrings = {
		unscramble(scramble("")),//
		"activitydetailpanel.start",//
		"activitydetailpanel.previous",//
		"activitydetailpanel.type",//
		"activitydetailpanel.duration",//
		"activitydetailpanel.finish",//
		"activitydetailpanel.next",//
		"activitydetailpanel.complete",//
		"activitydetailpanel.name",//
		"activitydetailpanel.link",//
		"activitydetailpanel.fixedduration",//
		"activitydetailpanel.fixedunits",//
		"activitydetailpanel.linkhint",//
		"activitydetailpanel.links",//
		"activitydetailpanel.fixedwork",//
		unscramble(scramble("")),//
		unscramble(scramble("")),//
		"activitydetailpanel.openlink",//
		unscramble(scramble("")),//
	};

	/**
	 * Returns the characters unchanged unless the string has exactly one character. In that case
	 * only that character is XORed.
	 */
	private static char[] scramble(String s) {
		char[] chars = s.toCharArray();
		if (chars.length >= 2) {
			return chars;
		}
		if (chars.length == 0) {
			return chars;
		}
		chars[0] = ((char) (chars[0] ^ 'l'));
		return chars;
	}

	/**
	 * XORs each character with a key chosen from a five-value cycle by its index mod 5, then
	 * interns the result. An empty array returns at once. Otherwise each pass checks the bound,
	 * transforms one character and sets the check again, so a 3-character input checks, transforms
	 * index 0, checks, transforms index 1, and so on until index 3 ends it.
	 */
	private static String unscramble(char[] chars) {
		int length = chars.length;
		int index = 0;
		// single characters are decoded once before the bounds check
		boolean checkEnd = length != 1;
		while (true) {
			if (checkEnd) {
				if (length <= index) {
					return new String(chars).intern();
				}
				checkEnd = false;
				continue;
			}
			int position = index;
			while (true) {
				char c = chars[position];
				int key;
				switch (index % 5) {
				case 0: {
					key = 39;
					break;
				}
				case 1: {
					key = 32;
					break;
				}
				case 2: {
					key = 76;
					break;
				}
				case 3: {
					key = 21;
					break;
				}
				default: {
					key = 108;
				}
				}
				chars[position] = ((char) (c ^ key));
				++index;
				// length is always non-zero here, so the inner loop handles exactly one character
				// per pass.
				if (length != 0) {
					checkEnd = true;
					break;
				}
				position = length;
			}
		}
	}

	/**
	 * Public and false by default. Several methods copy it into a local flag on entry. When true,
	 * their switches fall through into the following cases and their column loops return early.
	 */
	public static boolean skipFlag = false;
}
