package com.bratenor.util.base;

import com.bratenor.ext.util.base.BaseUtilExt;

/**
 * BaseUtilExt's helpers, under the name the UI imports.
 */
public class BaseUtil extends BaseUtilExt {
}
