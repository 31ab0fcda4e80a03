/*
 * Re-exports string resource ids from this package's R as public constants, each equal to the R
 * entry of the same name. The enjoy ids come in prompt, yes and not triples for three questions:
 * enjoy, rate and feedback. common_feedback_text is the body that EnjoyFeedbackYesListener sends.
 * The two report ids give BelroZoApp.sendReport its subject and its chooser title.
 */
package com.belrozo.common;

/**
 * String ids used by the enjoy prompt and the report.
 */
public final class StringIds {
    public static final int common_enjoy_prompt = R.string.common_enjoy_prompt;
    public static final int common_enjoy_yes = R.string.common_enjoy_yes;
    public static final int common_enjoy_not = R.string.common_enjoy_not;
    public static final int common_enjoy_rate_prompt = R.string.common_enjoy_rate_prompt;
    public static final int common_enjoy_rate_yes = R.string.common_enjoy_rate_yes;
    public static final int common_enjoy_rate_not = R.string.common_enjoy_rate_not;
    public static final int common_enjoy_feedback_prompt = R.string.common_enjoy_feedback_prompt;
    public static final int common_enjoy_feedback_yes = R.string.common_enjoy_feedback_yes;
    public static final int common_enjoy_feedback_not = R.string.common_enjoy_feedback_not;
    public static final int common_feedback_text = R.string.common_feedback_text;
    public static final int common_report_subject = R.string.common_report_subject;
    public static final int common_report_chooser = R.string.common_report_chooser;
}
