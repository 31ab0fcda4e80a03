/*
 * Exposes R.layout.steps_prompt_fragment as a public constant.
 */
package com.belrozo.common;

/**
 * Layout ids used by the common fragments.
 */
public final class LayoutIds {
    public static final int steps_prompt_fragment = R.layout.steps_prompt_fragment;
}
