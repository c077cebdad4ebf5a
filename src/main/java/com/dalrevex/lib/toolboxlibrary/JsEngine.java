/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalrevex.lib.toolboxlibrary;

public class JsEngine {
}
