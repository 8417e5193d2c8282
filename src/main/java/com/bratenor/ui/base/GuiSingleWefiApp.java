package com.bratenor.ui.base;

import com.bratenor.infra.SingleWeFiApp;

/**
 * The app with its UI, as SingleWeFiApp.init is given it.
 */
public class GuiSingleWefiApp extends SingleWeFiApp {
}
