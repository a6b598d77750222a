/*
 * Reuses FileProvider unchanged under this class name, so file content URIs are served exactly as
 * FileProvider serves them.
 */
package com.dranovel;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
