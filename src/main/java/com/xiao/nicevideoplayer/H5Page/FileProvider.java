/*
 * Empty subclass of the support-library FileProvider that adds no behavior of its own.
 */
package com.xiao.nicevideoplayer.H5Page;

public class FileProvider extends android.support.v4.content.FileProvider{
}
