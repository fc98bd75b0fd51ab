/*
 * A fixed-size JPanel laid out by a BoxLayout along the requested axis, with helpers that build
 * labels, number fields, combo boxes, check boxes and radio buttons, add them in call order and
 * return them so callers can read their values later. Preferred and maximum size both return the
 * dimension given at construction, so the panel does not grow with its contents. Most helpers skip
 * null input and return null instead of a component.
 */
package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FormPanel extends JPanel {

	private Dimension size;

	public FormPanel(Dimension dimension, int orientation) {

		configure(dimension, orientation, 0);
	}

	public FormPanel(Dimension dimension, int orientation, int spacing) {

		configure(dimension, orientation, spacing);
	}

	private void configure(Dimension dimension, int orientation, int spacing) {

		// Only X_AXIS and Y_AXIS set a layout; any other value leaves the JPanel's default layout
		// manager in place.
		switch (orientation) {
		
		  case BoxLayout.X_AXIS:
			  
			  setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			  
			  if (!LayoutFlags.singlePass) {
				  
				  break;
			  }
			  
		  case BoxLayout.Y_AXIS:
			  
			  setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));			 
		}
		
		setAlignmentY(JComponent.TOP_ALIGNMENT);
		
		setAlignmentX(JComponent.LEFT_ALIGNMENT);

		size = dimension;

		// spacing becomes an equal empty inset on all four sides; the two-argument constructor
		// passes 0, giving no inset.
		setBorder(BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing));
	}
	
	@Override
	public Dimension getPreferredSize() {

		return size;
	}

	@Override
	public Dimension getMaximumSize() {

		return size;
	}

	public void addComponent(Component field) {

		if (field != null) {

			add(field);
		}

	}

	public void addComponents(Component[] components) {

		boolean stop = LayoutFlags.singlePass;
		
		if (components != null && components.length > 0) {

			for (Component comp : components) {

				add(comp);
				
				if (stop){
					
					break;
				}
			}
		}
	}

	public void addLabel(String label) {

		if (label != null) {

			addComponent(new JLabel(label, JLabel.LEFT));
		}
	}

	public JLabel addIconLabel(String label, Icon icon) {
		
		if (icon != null) {
			
			JLabel iconLabel = new JLabel(label, icon, JLabel.LEFT);
			
			iconLabel.setOpaque(false);
			
			addComponent(iconLabel);

			return iconLabel;
		}
		
		return null;
	}

	public NumberField addNumberField(
		String value,
		int rangeMin,
		int rangeMax,
		int axis) {

		if (value != null) {

			// A value of "0" is shown as an empty field rather than a zero.
			if (value.equals("0")) {

				value = "";
			}

			// Field width comes from the digit count of rangeMax: for a range of 1 to 365, "365"
			// has three characters, so the field is three digits wide.
			int digits = Integer.toString(rangeMax).length();

			NumberField field = new NumberField(value, digits);

			// Equal bounds mean no range check is attached to the field.
			if (rangeMin != rangeMax) {

				field.setInputVerifier(new RangeVerifier(rangeMin, rangeMax));
			}

			addComponent(field);

			return field;
		}

		return null;
	}

	public JComboBox addComboBox(Vector<String> choices, String entry) {

		if (choices != null) {

			JComboBox box = new JComboBox(choices);

			// Caps the maximum at the current preferred size so the BoxLayout does not stretch the
			// box across the panel.
			box.setMaximumSize(new Dimension(
					box.getPreferredSize().width,
					box.getPreferredSize().height));

			addComponent(box);

			box.setSelectedItem(entry);

			return box;
		}

		return null;
	}

	public JCheckBox addCheckBox(String label, boolean state) {

		JCheckBox checkBox = new JCheckBox(label, state);

		addComponent(checkBox);

		return checkBox;
	}

	public JRadioButton addRadioButton(String label, boolean state) {

		return createRadioButton(label, state, label);
	}

	/**
	 * The label doubles as the action command, so listeners can tell the buttons apart by their
	 * text.
	 */
	private JRadioButton createRadioButton(String label, boolean state, String command) {

		JRadioButton radioButton = new JRadioButton(label, state);

		radioButton.setActionCommand(command);

		addComponent(radioButton);

		return radioButton;
	}
	
	public void addDefaultComponents(){
		
		addComponent(AppSupport.defaultHorizontalSpacer());
	}
}
