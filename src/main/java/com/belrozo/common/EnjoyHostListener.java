package com.belrozo.common;

/**
 * Marks an activity that hosts the enjoy prompt. The prompt only tests for it.
 */
public interface EnjoyHostListener {
}
