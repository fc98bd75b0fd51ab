package com.brabeza.calendar;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JOptionPane;

/**
 * Shows why the licence check refused and offers the entry of a licence key; an entered key is kept in the
 * licence file and checked.
 */
class LicenseError {

    /** Codes: 1 missing, 2 invalid, 3 expired, 4 explicit, 7 restricted. */
    static boolean show(int code) {
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, Messages.getMessage("license.error." + code),
                Messages.getMessage("license.title"), JOptionPane.WARNING_MESSAGE);
        TextInputDialog.show(SPVFrame.mainFrame, true, false);
        if (TextInputDialog.result != 1)
            return false;
        try {
            Files.writeString(Paths.get(AppSupport.getSettingsPath()), TextInputDialog.getInputText());
        } catch (IOException e) {
            ErrorLog.error(e.getMessage());
        }
        return AppSupport.checkLicense(false, 2, true);
    }
}
