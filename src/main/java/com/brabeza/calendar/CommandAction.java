/*
 * Swing action that opens the resource named by the "commandaction.url" message through
 * AppSupport.openFile when fired; loading the class also derives a constant string by XOR-ing a
 * source string with a repeating five-value sequence.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {
    final MenuModel owner;

    CommandAction(MenuModel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        AppSupport.openFile(Messages.getMessage("commandaction.url"));
    }

    private static final String commandKey;
    private static final String key = "".intern();

    // XOR-decodes the message key with a repeating five-value key
    static {
        char sourceChar[] = key.toCharArray();
        for (int i = 0, n = sourceChar.length; i < n; i++)
            sourceChar[i] = (char) (sourceChar[i] ^ sourceIndex(i));
        commandKey = (new String(sourceChar)).intern();
    }

    /**
     * Picks the XOR value by position modulo 5: positions 0 to 3 get fixed values and position 4
     * falls to the default, so index 7 uses the same value as index 2.
     */
    private static int sourceIndex(int i) {
        switch (i % 5) {
            case 0: // '\0'
                return 84;

            case 1: // '\001'
                return 19;

            case 2: // '\002'
                return 110;

            case 3: // '\003'
                return 60;
        }
        return 103;
    }
}
