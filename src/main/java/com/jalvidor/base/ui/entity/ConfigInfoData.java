package com.jalvidor.base.ui.entity;

/**
 * The app's configuration as the server hands it (kept as JSON by the label screen).
 */
public class ConfigInfoData {
}
