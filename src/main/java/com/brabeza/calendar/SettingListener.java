package com.brabeza.calendar;

/**
 * Told by SettingsStore when a setting changes.
 */
public interface SettingListener {

    void settingChanged(String key, String newValue, String oldValue);
}
