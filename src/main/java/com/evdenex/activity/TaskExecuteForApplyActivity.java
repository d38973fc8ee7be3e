/*
 * Adds nothing to PreviewApplyExecuteActivity; it only makes that screen available under this name
 * and package.
 */
package com.evdenex.activity;

public class TaskExecuteForApplyActivity extends com.evdenex.task.preview.PreviewApplyExecuteActivity {}
