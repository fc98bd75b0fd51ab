/*
 * Renders entries of the annotation dialog's icon combo box as labels. indexOfItem finds the
 * entry's position in AnnotationEditDialog's combo, and that position picks the icon from
 * AnnotationEditDialog.getIcons(). Swing reuses one renderer for every cell, so text, icon and
 * colours are reset on each call. Flags.flowFlag changes both the colours and the lookup.
 */
package com.brabeza.calendar;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class IconCellRenderer extends JLabel implements ListCellRenderer {
	/**
	 * Computed once at class load through decodeString.
	 */
	private static final String noIconText = decodeString("".toCharArray());

	public IconCellRenderer() {
		setOpaque(true);
		setHorizontalAlignment(JLabel.LEFT);
		setVerticalAlignment(JLabel.CENTER);
	}

	/**
	 * While flowFlag is set, selected cells keep the list's normal colours, and a cell with an
	 * icon also gets noIconText.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		boolean bln = Flags.flowFlag;
		int i = indexOfItem(value);
		setHorizontalTextPosition(JLabel.LEADING);
		setText(" ");
		setIcon(null);
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			if (bln) {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// A value not found in the combo leaves a blank label with a single space.
		if (i < 0) {
			return this;
		}
		// Relies on the icons array being indexed in step with the combo's items.
		ImageIcon icon = AnnotationEditDialog.getIcons()[i];
		if (icon != null) {
			setIcon(icon);
			if (!bln)
				return this;
		}
		setText(noIconText);
		return this;
	}

	/**
	 * Linear search with equals. While flowFlag is set, it returns 1 or 0 based on the first item
	 * alone.
	 */
	private int indexOfItem(Object value) {
		boolean bln = Flags.flowFlag;
		for (int i = 0; i < AnnotationEditDialog.getIconCombo().getItemCount(); i++) {
			int j = AnnotationEditDialog.getIconCombo().getItemAt(i).equals(value) ? 1 : 0;
			if (bln)
				return j;
			if (j != 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * XORs each character in place with one of five keys chosen by index modulo 5, then interns
	 * the result.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x3);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x48);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 'j');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ '~');
				break;
			default:
				chars[i] = (char) (chars[i] ^ '@');
			}
		}

		return new String(chars).intern();
	}
}
