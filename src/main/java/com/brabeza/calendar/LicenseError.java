package com.brabeza.calendar;

import javax.swing.JOptionPane;

/**
 * Shows why the licence check refused and offers the entry of a licence key.
 */
class LicenseError {

    /** Codes: 1 missing, 2 invalid, 3 expired, 4 explicit, 7 restricted. */
    static boolean show(int code) {
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, Messages.getMessage("license.error." + code),
                Messages.getMessage("license.title"), JOptionPane.WARNING_MESSAGE);
        TextInputDialog.show(SPVFrame.mainFrame, true, false);
        return false;
    }
}
