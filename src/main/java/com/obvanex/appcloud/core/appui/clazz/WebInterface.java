package com.obvanex.appcloud.core.appui.clazz;

/**
 * What an API hands out for another web view; every API here hands out none.
 */
public interface WebInterface {
}
