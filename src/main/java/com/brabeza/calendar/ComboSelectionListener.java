package com.brabeza.calendar;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboSelectionListener implements ItemListener {

    ComboSelectionListener(OptionsDialog panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (((String)e.getItem()).equals(Messages.getMessage(key))) {
                OptionsDialog.getRangeCountField().setText(Integer.toString(OptionsDialog.getRangeCopies()));
                if (SettingsStore.stopPropagation == 0)
                    return;
            }
            OptionsDialog.getRangeCountField().setText(Integer.toString(OptionsDialog.getSingleCopies()));
        }
    }

    private static final String key;
    final OptionsDialog panel;

    static {
        // XOR-decodes the literal with a repeating five-value mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 95; break;
                case 1: mask = 79; break;
                case 2: mask = 95; break;
                case 3: mask = 21; break;
                default: mask = 32; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        key = "optionsdialog.unit.all";
    }

}
