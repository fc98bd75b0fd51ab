package com.brabeza.calendar;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The licence file. The maker's validation of its key is not part of this program, so no key is valid.
 */
class LicenseFile {

    static int flag;

    static boolean fileExists(String path) {
        return new File(path).isFile();
    }

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
    }

    /** The maker's key check is not in the program: every key is refused. */
    static boolean isValid(String key, int product) {
        return false;
    }

    static boolean isExpired(String key) {
        return true;
    }

    static boolean isRestricted(String key) {
        return true;
    }
}
