/*
 * Subclasses FileProvider without changes, so all behaviour is inherited.
 */
package com.obmevo.tipsee.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
